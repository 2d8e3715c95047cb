/*
 * Base class for one request in flight. It holds the request, the time it started, an optional
 * redirect URL and a weak reference to the owning ConnectionService. The fire methods notify the
 * request first and then the service, which drops the connection from its worker lists. When they
 * are called off the main thread and the service is a DataStateDelegate, the service call is
 * posted to the handler thread instead.
 */
package com.jalvedex.support;

import java.lang.ref.WeakReference;
import java.net.URL;

public abstract class UrlConnection {
	protected UrlRequest request;
	private URL redirectUrl;
	/**
	 * A weak reference, so the connection does not keep the service reachable; getDelegate returns
	 * null once the service is gone or cleared, and the fire methods then skip it.
	 */
	private WeakReference delegateRef;
	private long startTime;

	public UrlConnection(UrlRequest request) {
		this(request, null);
	}

	public UrlConnection(UrlRequest request, ConnectionService delegate) {
		this.request = request;
		setDelegate(delegate);
		// Set at construction; poll compares it with a 60 second cutoff to find stale TCP workers.
		startTime = System.currentTimeMillis();
	}

	public void cancel() {
	}

	public void delegateConnectionFailed(final UrlConnection connection,
			final ConnectionService delegate, final int status) {
		if (delegate != null) {
			if (!ViewUtils.isMainThread()
					&& (delegate instanceof DataStateDelegate)) {
				ViewUtils.runInHandlerThread(new Runnable() {
					public void run() {
						delegate.connectionFailed(connection, status);
					}
				});
			} else {
				delegate.connectionFailed(connection, status);
			}
		}
	}

	public void delegateConnectionFinished(final UrlConnection connection,
			final ConnectionService delegate) {
		if (delegate != null) {
			if (!ViewUtils.isMainThread()
					&& (delegate instanceof DataStateDelegate)) {
				ViewUtils.runInHandlerThread(new Runnable() {
					public void run() {
						delegate.connectionFinished(connection);
					}
				});
			} else {
				delegate.connectionFinished(connection);
			}
		}
	}

	public void fireConnectionFailed(int status) {
		request.fireRequestFailed(status);
		delegateConnectionFailed(this, getDelegate(), status);
	}

	public void fireConnectionFinished() {
		request.fireRequestFinished();
		delegateConnectionFinished(this, getDelegate());
	}

	public ConnectionService getDelegate() {
		// This returns null both after setDelegate(null) and after the referenced service has been
		// garbage-collected.
		return delegateRef != null ? (ConnectionService) delegateRef.get()
				: null;
	}

	public URL getRedirectUrl() {
		return redirectUrl;
	}

	public UrlRequest getRequest() {
		return request;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setDelegate(ConnectionService delegate) {
		if (delegate != null) {
			delegateRef = new WeakReference(delegate);
		} else {
			delegateRef = null;
		}
	}

	public void setRedirectUrl(URL redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public String toString() {
		return "UrlConnection{" + "_request=" + request + ", _redirectUri="
				+ redirectUrl + ", _startTime=" + startTime + '}';
	}
}
