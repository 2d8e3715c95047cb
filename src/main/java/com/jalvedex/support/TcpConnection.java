/*
 * Sends a request as command 400 over the shared message channel with its URL and the session key;
 * ConnectionService.handleServerResponse completes it when the reply arrives.
 */
package com.jalvedex.support;

import com.jalvedex.Papaya;

public final class TcpConnection extends UrlConnection {
	public TcpConnection(UrlRequest request) {
		super(request);
	}

	public TcpConnection(UrlRequest request, ConnectionService delegate) {
		super(request, delegate);
	}

	public final void cancel() {
	}

	public final void sendRequest() {
		if (Logger.verbose) {
			Logger.d("send 400 type: %d %s", getRequest().getConnectionType(),
					getRequest());
		}
		Papaya.messageChannel.send(400, getRequest().getUrl().toString(), null,
				UserSession.getInstance().getSessionKey());
	}
}
