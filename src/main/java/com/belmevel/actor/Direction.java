/*
 * Which way a Route walks its markers: forward from the start or back from the end.
 */
package com.belmevel.actor;

enum Direction {
    kFromStart,
    kFromEnd;

}
