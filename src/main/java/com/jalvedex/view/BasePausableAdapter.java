package com.jalvedex.view;

import android.widget.BaseAdapter;

/**
 * A BaseAdapter that is a PausableAdapter: notifyDataSetChanged does nothing while paused, and
 * setPaused(false) makes up for the changes missed.
 */
public abstract class BasePausableAdapter extends BaseAdapter implements PausableAdapter {

  private boolean paused;

  @Override
  public boolean isPaused() {
    return paused;
  }

  @Override
  public void notifyDataSetChanged() {
    if (!paused)
      super.notifyDataSetChanged();
  }

  @Override
  public void setPaused(boolean paused) {
    this.paused = paused;
    // Unpausing always notifies once, even if nothing changed while paused, because missed changes
    // are not tracked.
    if (!paused)
      notifyDataSetChanged();
  }
}
