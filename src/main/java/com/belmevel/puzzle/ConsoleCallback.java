/*
 * Curtain callback that opens or closes the console's gate cell and sets the console's locked flag
 * to match.
 */
package com.belmevel.puzzle;

import com.belmevel.effects.Callback;

final class ConsoleCallback implements Callback {

  final Console owner; 
  ConsoleCallback(final Console owner){this.owner = owner;}
  @Override
  public final void onOpened() {
    owner.board.openGate(owner.row, owner.col);
    owner.locked = false;
  }

  @Override
  public final void onClosed() {
    owner.board.closeGate(owner.row, owner.col);
    owner.locked = true;
  }
}
