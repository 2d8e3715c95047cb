/*
 * Whether a Route restarts at its first marker or walks back at its end.
 */
package com.belmevel.actor;

enum RouteType {
    kForwardBackward,
    kForward;

}
