package com.belmevel.puzzle;

/**
 * Used internally.
 */
enum NodeState {
  Idle,
  BeingHacked, 
  Hacked
}
