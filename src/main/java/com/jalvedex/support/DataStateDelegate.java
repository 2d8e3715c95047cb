package com.jalvedex.support;

/**
 * Marker: callbacks for an object of this type (request results, channel commands, connection
 * events) are delivered on the handler thread.
 */
public interface DataStateDelegate {
}
