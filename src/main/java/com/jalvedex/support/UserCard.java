/*
 * Represents a user or contact card whose data lives in the ui map, keyed by integer fields: 0 and
 * 1 for family and given name, 4 to 9 for phone numbers, 13 to 15 for e-mails, 100 for the user id
 * and -1 for a type. The accessors derive the display name, phone list, e-mail and a relative time
 * label from that map, and compareTo puts the current user first. Online state is counted:
 * updateOnline raises or lowers a counter, which sets state to 1 while it is positive and to 0
 * when it reaches zero.
 */
package com.jalvedex.support;

import android.graphics.drawable.Drawable;

import com.jalvedex.Papaya;
import com.jalvedex.social.PPYUser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class UserCard extends ChatCard
  implements PPYUser
{
  /**
   * Labels are indexed like the ui keys 0 to 20, and the list's size also limits which fields
   * UserCardList compares.
   */
  public static final List vcardFieldNames = Arrays.asList(new String[] { "Family Name*", "Given Name*", "Company", "Title", "Telephone", "Telephone(Home)", "Telephone(Work)", "Mobile*", "Mobile(Home)", "Mobile(Work)", "Fax", "Fax(Home)", "Fax(Work)", "Email", "Email(Home)", "Email(Work)", "URL", "URL(Home)", "URL(Work)", "Birthday", "Note" });
  public int contactID;
  /**
   * Counts online notifications; setState(0) resets it.
   */
  private int onlineCount;
  public String miniblog;
  public long miniblogTime = 0L;
  protected HashMap ui;

  public UserCard()
  {
    // Starts with an empty map; the user-id constructor fills it.
    this.ui = new HashMap(0);
  }

  public UserCard(int userID, String givenName)
  {
    this();
    setUserID(userID);
    // The family name is empty, so getName shows just the given name.
    this.ui.put(Integer.valueOf(0), "");
    this.ui.put(Integer.valueOf(1), givenName);
  }

  public UserCard(HashMap ui)
  {
    // Uses the caller's map directly and does not create one of its own.
    this.ui = ui;
  }

  // True only when every character lies above the Latin-1 range.
  private static boolean isAsicII(String text)
  {
    for (int i = 0; i < text.length(); i++)
    {
      // For example, "Li" returns false at its first character, while a name made only of CJK
      // characters returns true.
      if (text.charAt(i) <= 255)
        return false;
    }
    return true;
  }

  // The current user's card sorts before all others.
  @Override
  public int compareTo(ChatCard other)
  {
    // Two cards of the current user are ordered as other cards are.
    if (getUserID() == AppServices.currentUser.getUserID())
      return (other instanceof UserCard) && (((UserCard)other).getUserID() == AppServices.currentUser.getUserID()) ? super.compareTo(other) : -1;
    // The other card belongs to the current user, so this card sorts after it.
    if ((other instanceof UserCard) && (((UserCard)other).getUserID() == AppServices.currentUser.getUserID()))
      return 1;
    return super.compareTo(other);
  }

  public int getContactID()
  {
    return this.contactID;
  }

  @Override
  public Drawable getDefaultDrawable()
  {
    // User id 0 means a contact without an account, so it gets the contacts icon.
    return getUserID() == 0 ? Papaya.getDrawable("contacts") : Papaya.getBitmapDrawable("avatar_unknown");
  }

  public String getMiniblog()
  {
    return this.miniblog;
  }

  public long getMiniblogTime()
  {
    return this.miniblogTime;
  }

  public String getName()
  {
    String familyName = (String)this.ui.get(Integer.valueOf(0));
    String givenName = (String)this.ui.get(Integer.valueOf(1));
    if (familyName == null)
      familyName = "";
    if (givenName == null)
      givenName = "";
    // Family names outside Latin-1 go first without a separator.
    String name = ((familyName.length() > 0) && (isAsicII(familyName)) ? familyName + givenName : givenName + " " + familyName).trim();
    if (name.length() == 0)
      name = "[New]";
    return name;
  }

  @Override
  public String getNickname()
  {
    return getName();
  }

  @Override
  public CharSequence getSubtitle()
  {
    return this.miniblog;
  }

  @Override
  public String getTimeLabel()
  {
    if (this.miniblogTime <= 0L)
      return null;
    // miniblogTime is in seconds, to match the clock divided by 1000; for example, a period of
    // 7200 gives "2 hour" plus the plural suffix and "ago".
    long period = System.currentTimeMillis() / 1000L - this.miniblogTime;
    if (period < 1L)
      return Papaya.getString("currently");
    if (period < 60L)
      return Papaya.getString("moment");
    if (period < 3600L)
    {
      int minutes = (int)period / 60;
      return String.valueOf(minutes) + ' ' + Papaya.getString("minute") + (minutes == 1 ? "" : Papaya.getString("plural")) + ' ' + Papaya.getString("ago");
    }
    if (period < 86400L)
    {
      int hours = (int)period / 3600;
      return String.valueOf(hours) + ' ' + Papaya.getString("hour") + (hours == 1 ? "" : Papaya.getString("plural")) + ' ' + Papaya.getString("ago");
    }
    // 2592000 seconds is 30 days; past that, months are counted in 30-day blocks.
    if (period < 2592000L)
    {
      int days = (int)period / 3600 / 24;
      return String.valueOf(days) + ' ' + Papaya.getString("day") + (days == 1 ? "" : Papaya.getString("plural")) + ' ' + Papaya.getString("ago");
    }
    int months = (int)period / 3600 / 24 / 30;
    return String.valueOf(months) + ' ' + Papaya.getString("month") + (months == 1 ? "" : Papaya.getString("plural")) + ' ' + Papaya.getString("ago");
  }

  @Override
  public String getTitle()
  {
    return getName();
  }

  public int getType()
  {
    Object type = this.ui.get(Integer.valueOf(-1));
    // A missing type entry gives 0.
    return type != null ? StringUtils.intValue(type, 0) : 0;
  }

  public HashMap getUI()
  {
    return this.ui;
  }

  @Override
  public int getUserID()
  {
    // The user id is read from key 100, where setUserID writes it.
    return StringUtils.intValue(this.ui.get(Integer.valueOf(100)), 0);
  }

  // First non-empty e-mail field, or "~" if there is none.
  public String getEmail()
  {
    String email = (String)this.ui.get(new Integer(13));
    if ((email == null) || (email.length() == 0))
      email = (String)this.ui.get(new Integer(14));
    if ((email == null) || (email.length() == 0))
      email = (String)this.ui.get(new Integer(15));
    return (email == null) || (email.length() == 0) ? "~" : email;
  }

  // Non-empty telephone and mobile numbers (fields 4 to 9), or null if there are none.
  public String[] getPhoneNumbers()
  {
    int count = 0;
    // The first pass counts non-empty numbers to size the array exactly, and the second fills it
    // in field order, so telephones come before mobiles.
    for (int j = 4; j <= 9; j++)
    {
      if ((this.ui.get(new Integer(j)) != null) && (((String)this.ui.get(new Integer(j))).length() > 0))
        count++;
    }
    if (count == 0)
      return null;
    String[] numbers = new String[count];
    int index = 0;
    for (int n = 4; n <= 9; n++)
    {
      if ((this.ui.get(new Integer(n)) != null) && (((String)this.ui.get(new Integer(n))).length() > 0))
      {
        numbers[index] = ((String)this.ui.get(new Integer(n)));
        index++;
      }
    }
    return numbers;
  }

  public String getFirstPhoneNumber()
  {
    String[] numbers = getPhoneNumbers();
    // Returns "" when there are no numbers.
    return (numbers == null) || (numbers.length == 0) ? "" : numbers[0];
  }

  public boolean hasUserId()
  {
    return getUserID() > 0;
  }

  @Override
  public boolean isGrayScaled()
  {
    // Only cards that have a user id and are in state 0 are shown in gray.
    return (getUserID() != 0) && (this.state == 0);
  }

  public void setContactID(int contactID)
  {
    this.contactID = contactID;
  }

  public void setMiniblog(String miniblog)
  {
    this.miniblog = miniblog;
  }

  public void setMiniblogTime(long miniblogTime)
  {
    this.miniblogTime = miniblogTime;
  }

  @Override
  public void setState(int state)
  {
    super.setState(state);
    if (state == 0)
      this.onlineCount = 0;
  }

  public void setUI(HashMap ui)
  {
    this.ui = ui;
  }

  public void setUserID(int userID)
  {
    this.ui.put(Integer.valueOf(100), Integer.valueOf(userID));
  }

  public void updateOnline(boolean online)
  {
    if (online)
      this.onlineCount = (1 + this.onlineCount);
    else if (this.onlineCount > 0)
      this.onlineCount = (this.onlineCount - 1);
    // Any positive count marks the card online and zero marks it offline; a decrement at zero
    // changes nothing.
    if ((this.onlineCount > 0) && (this.state != 1))
      this.state = 1;
    if (this.onlineCount == 0)
      this.state = 0;
  }
}
