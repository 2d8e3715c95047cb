package com.jalvedex.view;

/**
 * One entry of an action list (a card group's header buttons, a chat screen's menu): an id the
 * listener switches on, a label, and data the listener needs (the ImAccount of an IM action). A
 * disabled action is shown but does nothing.
 */
public class Action {

  public int id;
  public String label;
  public Object data;
  /**
   * New actions start enabled. The menu leaves out any action set to false.
   */
  public boolean enabled = true;

  public Action(int id, Object data, String label) {
    this.id = id;
    this.data = data;
    this.label = label;
  }
}
