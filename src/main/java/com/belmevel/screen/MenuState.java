package com.belmevel.screen;

/**
 * Steps of the main menu's one-time rating prompt.
 */
enum MenuState
{
    PreState, RatingState, NormalState
}
