/*
 * Card group of UserCard entries with synchronized linear lookups, by duplicate content or by
 * contact id, each returning the first match or null.
 */
package com.jalvedex.support;

public class UserCardList extends CardGroup
{
  // Finds a card with the same name and the same values from field 2 onwards.
  public synchronized UserCard existUserCard(UserCard card)
  {
    for (int i = 0; i < this.cards.size(); i++)
    {
      UserCard existing = (UserCard)this.cards.get(i);
      boolean same = StringUtils.equal(card.getName(), existing.getName());
      // Fields 0 and 1 are compared through getName, and the loop stops at the first field that
      // differs.
      for (int j = 2; (j < UserCard.vcardFieldNames.size()) && same; j++)
        same = DataCodec.same(card.ui.get(j), existing.ui.get(j), true);
      if (same)
        return existing;
    }
    return null;
  }

  public synchronized UserCard findByContactID(int contactID)
  {
    for (int i = 0; i < this.cards.size(); i++)
    {
      UserCard card = (UserCard)this.cards.get(i);
      // Cards whose contact id was never set hold 0, so a search for 0 matches the first of them.
      if (card.getContactID() == contactID)
        return card;
    }
    return null;
  }
}
