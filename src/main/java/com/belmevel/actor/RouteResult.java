/*
 * Outcome of one Route.step call, which Keeper.update branches on.
 */
package com.belmevel.actor;

public enum RouteResult {
    Normal,
    ExtraEnd,
    ExtraBack,
    RouteNone;

}
