/*
 * Holds two untyped, publicly mutable values; make is shorthand for the two-argument constructor,
 * and toString labels them a and b.
 */
package com.jalvedex.support;

public final class Pair
{
  public Object first;
  public Object second;

  public Pair()
  {
  }

  public Pair(Object first, Object second)
  {
    this.first = first;
    this.second = second;
  }

  public static Pair make(Object first, Object second)
  {
    return new Pair(first, second);
  }

  @Override
  public final String toString()
  {
    return "Pair{a=" + this.first + ", b=" + this.second + "}";
  }
}
