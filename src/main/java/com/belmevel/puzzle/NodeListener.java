/*
 * Receives a node's index when that node becomes hacked or returns to idle.
 */
package com.belmevel.puzzle;

public interface NodeListener 
{
  public abstract void onActivate(int node);
  public abstract void onDeactivate(int node);
}
