/*
 * A request delegate that ignores both the finished and the failed callback.
 */
package com.jalvedex.support;

final class NoOpRequestListener
  implements UrlRequestDelegate
{
  @Override
  public final void requestFailed(UrlRequest request, int statusCode)
  {
  }

  @Override
  public final void requestFinished(UrlRequest request)
  {
  }
}
