package com.jalvedex.support;

/**
 * Mutable holder of two untyped values; fields are public and may be null.
 */
public final class Pair
{
  public Object first;
  public Object second;

  public Pair()
  {
  }

  public Pair(Object paramObject1, Object paramObject2)
  {
    this.first = paramObject1;
    this.second = paramObject2;
  }

  public static Pair make(Object paramObject1, Object paramObject2)
  {
    return new Pair(paramObject1, paramObject2);
  }

  @Override
  public final String toString()
  {
    // Prints first as "a" and second as "b".
    return "Pair{a=" + this.first + ", b=" + this.second + "}";
  }
}
