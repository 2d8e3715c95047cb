package com.belmevel.screen;

/**
 * Names the idle and turning steps between a bright and a dark theme.
 */
public enum ThemeState
{
    IdleBright, TurningDark, IdleDark, TurningBright
}
