package com.jalvedex.support;

final class NoOpRequestListener
  implements RequestListener
{
  @Override
  public final void requestFailed(HttpRequest request, int i)
  {
  }

  @Override
  public final void requestFinished(HttpRequest request)
  {
  }
}
