/*
 * Declares an empty final class with no members.
 */
package com.belmevel.effects;

public final class Marker
{
}
