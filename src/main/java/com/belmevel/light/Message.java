/*
 * Marker type with no members, for objects passed to MessageListener.dispatch.
 */
package com.belmevel.light;

public interface Message {

}
