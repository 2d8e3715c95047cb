package com.jalvedex;

/**
 * Marker for classes whose names must survive code shrinking, because they are created by name
 * (StringUtils.newSubClassInstance) or subclassed by the host app.
 */
public interface PPYKeepClass {
}
