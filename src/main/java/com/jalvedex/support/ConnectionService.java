/*
 * Queues URL requests and runs them either as HTTP connections on a pool of four threads or as TCP
 * requests sent over the message channel. Callers add requests at the front or back of the queue.
 * Each call to poll fails expired requests with 408, answers cacheable ones from cache where
 * possible, and moves the rest into at most four HTTP and two TCP workers. It also fails or
 * requeues TCP workers older than a minute. Workers report back through connectionFinished and
 * connectionFailed, and TCP replies arrive as command 400 in handleServerResponse, matched to
 * their worker by URL. The queue and both worker lists are shared across threads and guarded by
 * this object's monitor.
 */
package com.jalvedex.support;

import com.jalvedex.Papaya;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class ConnectionService implements ServerResponseHandler {
	/**
	 * Requests waiting for a worker, in the order poll scans them; the insert methods put requests
	 * at the front and the append methods at the back.
	 */
	private LinkedList pendingRequests;

	/**
	 * Running HttpConnection workers; poll adds new ones only while there are fewer than four.
	 */
	private ArrayList httpWorkers;

	/**
	 * TcpConnection workers that are waiting for their reply in handleServerResponse; poll adds
	 * new ones only while there are fewer than two.
	 */
	private ArrayList tcpWorkers;

	private ThreadPoolExecutor executor;

	public ConnectionService() {
		pendingRequests = new LinkedList();
		httpWorkers = new ArrayList(4);
		tcpWorkers = new ArrayList(4);
		// Four threads, the same as the cap on HTTP workers, so each submitted connection can
		// start without waiting for a thread.
		executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(4);
		// Subscribes to command 400 so that replies to requests sent by TcpConnection.sendRequest
		// are delivered to handleServerResponse.
		Papaya.messageChannel.registerCmds(this, 400);
	}

	public synchronized void appendRequest(UrlRequest request) {
		try {
			pendingRequests.add(request);
		} catch (Exception e) {
			Logger.e(e, "Failed to appendRequest: " + request);
		}
	}

	public synchronized void appendRequests(List pendingRequests) {
		try {
			// Null entries are skipped and the others keep their relative order at the back of the
			// queue.
			for (int i = 0; i < pendingRequests.size(); i++) {
				UrlRequest request = (UrlRequest) pendingRequests.get(i);
				if (request != null) {
					this.pendingRequests.addLast(request);
				}
			}
		} catch (Exception e) {
			Logger.e(e, "Failed to appendRequests");
		}
	}

	/**
	 * Called from worker threads; changes the lists under the monitor, as the rest of the service
	 * does.
	 */
	public synchronized void connectionFailed(UrlConnection connection, int errorCode) {
		try {
			Logger.w("connection failed %d, %s", errorCode, connection);
			// Removing from both lists covers either kind of connection without checking its type;
			// remove does nothing for a list that does not hold it.
			httpWorkers.remove(connection);
			tcpWorkers.remove(connection);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void connectionFinished(UrlConnection connection) {
		try {
			httpWorkers.remove(connection);
			tcpWorkers.remove(connection);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean encapsuleHttpInTcp() {
		return true;
	}

	public synchronized boolean existInQueue(URL url) {
		boolean result = false;
		try {
			// Running workers are checked before the queue, and both checks compare URLs through
			// HttpUtil.urlEquals.
			if (existInWorker(url)) {
				result = true;
			} else {
				for (int i = 0; i < pendingRequests.size(); i++) {
					UrlRequest request = (UrlRequest) pendingRequests.get(i);
					if (HttpUtil.urlEquals(request.getUrl(), url)) {
						result = true;
						break;
					}
				}
			}
		} catch (Exception e) {
			Logger.w(e, "Failed in existQueue");
		}
		return result;
	}

	public synchronized boolean existInWorker(URL url) {
		try {
			for (int i = 0; i < httpWorkers.size(); i++) {
				HttpConnection worker = (HttpConnection) httpWorkers.get(i);
				if (HttpUtil.urlEquals(worker.getRequest().getUrl(), url)) {
					return true;
				}
			}
			for (int i = 0; i < tcpWorkers.size(); i++) {
				TcpConnection worker = (TcpConnection) tcpWorkers.get(i);
				if (HttpUtil.urlEquals(worker.getRequest().getUrl(), url)) {
					return true;
				}
			}
		} catch (Exception e) {
			Logger.w(e, "Failed in existInWorker");
		}
		return false;
	}

	public void handleServerResponse(Vector args) {
		// Args layout for command 400: [1] is the URL string as sent, [2] is an optional redirect
		// URL, [3] is the status code and [4] is the body bytes.
		if (StringUtils.intValue(args.get(0)) == 400) {
			final String url = (String) args.get(1);
			String redirect = (String) args.get(2);
			int statusCode = StringUtils.intValue(args.get(3));
			byte data[] = (byte[]) args.get(4);
			Logger.d("url %s, redirect %s, status %d, data %s", url, redirect,
					statusCode, data);
			// The fire methods on the matched worker call back into connectionFinished or
			// connectionFailed; on this thread that re-enters the same monitor, which Java allows.
			synchronized (this) {
				try {
					TcpConnection worker = null;
					for (int i = 0; i < tcpWorkers.size(); i++) {
						TcpConnection w = (TcpConnection) tcpWorkers.get(i);
						// The reply is matched by comparing its URL with the worker's
						// URL.toString(), the same string that sendRequest put on the channel.
						if (url.equals(w.getRequest().getUrl().toString())) {
							worker = w;
							break;
						}
					}
					if (worker != null) {
						// A reply that is not 200, or that has no data, fails the worker with the
						// server's status code.
						if (statusCode == HttpURLConnection.HTTP_OK
								&& data != null) {
							if (redirect != null) {
								worker.setRedirectUrl(HttpUtil.createURL(
										redirect, null));
							}
							worker.getRequest().setData(data);
							worker.fireConnectionFinished();
						} else {
							worker.fireConnectionFailed(statusCode);
						}
					} else {
						Logger.w("can't find related url %s", url);
					}
				} catch (Exception e) {
					Logger.w(e, "error occurred");
				}
			}
		}
	}

	public synchronized void insertRequest(UrlRequest request) {
		try {
			pendingRequests.add(0, request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void insertRequests(List pendingRequests) {
		try {
			// Walking backwards with addFirst keeps the batch in its own order at the front:
			// inserting [x, y] into [a] gives [x, y, a].
			for (int i = pendingRequests.size() - 1; i >= 0; i--) {
				UrlRequest request = (UrlRequest) pendingRequests.get(i);
				if (request != null) {
					this.pendingRequests.addFirst(request);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void onClose() {
		// The delegates are cleared so that HTTP workers still running after close no longer
		// report back to this service.
		for (int i = 0; i < httpWorkers.size(); i++) {
			HttpConnection connection = (HttpConnection) httpWorkers.get(i);
			try {
				connection.setDelegate(null);
			} catch (Exception e) {
			}
			try {
				connection.getRequest().setDelegate(null);
			} catch (Exception e) {
			}
		}
		httpWorkers.clear();
		try {
			if (executor != null) {
				// shutdownNow interrupts any running HTTP workers and discards those not yet
				// started.
				executor.shutdownNow();
			}
			executor = null;
		} catch (Exception e) {
			Logger.w(e, "failed to shutdown the httpservice");
		}
	}

	public void poll() {
		synchronized (this) {
			try {
				// Expired requests are failed only after the scan, so their callbacks run once the
				// queue iterator is no longer in use.
				List expired = new ArrayList();
				for (Iterator it = pendingRequests.iterator(); it.hasNext();) {
					UrlRequest request = (UrlRequest) it.next();
					if (request.isExpired()) {
						it.remove();
						expired.add(request);
					}
				}
				for (int i = 0; i < expired.size(); i++)
					((UrlRequest) expired.get(i)).fireRequestFailed(408);
				// When there is no session key, requests that require a sid stay queued until a
				// later poll.
				String sid = UserSession.getInstance().getSessionKey();
				// Also with an empty queue, so the sweep of stale TCP workers below still runs.
				if (!pendingRequests.isEmpty() || !tcpWorkers.isEmpty()) {
					// The scan resumes at idx because the requests before it have already been
					// skipped. For example, with [A(type 1), B(type 0), C(type 0)], A is skipped
					// and B is taken at 1; the next scan starts at 1 and takes C; the scan after
					// that finds nothing and sets idx to -1.
					int idx = 0;
					while ((httpWorkers.size() < 4) && !pendingRequests.isEmpty()
							&& idx != -1) {
						UrlRequest req = null;
						for (int i = idx; i < pendingRequests.size(); i++) {
							UrlRequest request = (UrlRequest) pendingRequests
									.get(i);
							// This loop skips requests of any connection type other than 0,
							// requests that need a missing sid, and cacheable requests whose URL a
							// worker is already fetching.
							if ((encapsuleHttpInTcp() && (request
									.getConnectionType() != 0))
									|| ((sid == null) && request
											.isRequireSid())
									|| (request
											.isCacheable() && existInWorker(request
											.getUrl()))) {
								continue;
							}
							idx = i;
							req = request;
							pendingRequests.remove(i);
							break;
						}
						// If nothing is eligible, the loop ends even though the queue may still
						// hold requests.
						if (req == null) {
							idx = -1;
						} else {
							// Cache check
							if (req.isCacheable() && req.findRequestInCache()) {
								req.fireRequestFinished();
							} else {
								submitHttpConnection(req);
							}
						}
					}
					// Cutoff for the sweep: a TCP worker that started more than 60 seconds ago
					// counts as stale.
					final long timeout = System.currentTimeMillis() - 60 * 1000;
					for (Iterator it = tcpWorkers.iterator(); it.hasNext();) {
						TcpConnection connection = (TcpConnection) it.next();
						if (connection.getStartTime() < timeout) {
							it.remove();
							// The worker is already out of tcpWorkers. Its request is put back at
							// the front if its type is 0, and failed with 408 otherwise.
							tcpConnectionFailed(connection);
						}
					}
					if (encapsuleHttpInTcp()) {
						idx = 0;
						// Start of the scan for any request when the http workers are all busy
						int fallbackIdx = 0;
						// Up to two TCP workers. They take type-1 requests first, and any URL that
						// a worker is already fetching is skipped.
						while ((tcpWorkers.size() < 2) && !pendingRequests.isEmpty()
								&& idx != -1) {
							UrlRequest req = null;
							for (int i = idx; i < pendingRequests.size(); i++) {
								UrlRequest request = (UrlRequest) pendingRequests
										.get(i);
								if ((request
										.getConnectionType() != 1)
										|| ((sid == null) && request
												.isRequireSid())
										|| existInWorker(request.getUrl())) {
									continue;
								}
								idx = i;
								req = request;
								pendingRequests.remove(i);
								break;
							}
							// When no type-1 request qualifies and all four HTTP workers are busy,
							// the first request of any type that passes the sid check and is not
							// already being fetched goes over TCP instead.
							if ((req == null) && (httpWorkers.size() == 4)) {
								for (int i = fallbackIdx; i < pendingRequests.size(); i++) {
									UrlRequest request = (UrlRequest) pendingRequests
											.get(i);
									if ((sid == null) && request.isRequireSid()) {
										continue;
									}
									if (!existInWorker(request.getUrl())) {
										fallbackIdx = i;
										req = request;
										pendingRequests.remove(i);
										break;
									}
								}
							}
							if (req == null) {
								idx = -1;
							} else {
								// Cache check
								if (req.isCacheable() && req.findRequestInCache()) {
									req.fireRequestFinished();
								} else {
									submitPotpConnection(req);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				Logger.w(e, "error occurred in web cache loop");
			}
		}
	}

	/**
	 * Queued requests are matched with equals, while running workers are matched by identity of
	 * their request; only the first match is removed.
	 */
	public boolean removeRequest(UrlRequest request) {
		if (request == null) {
			return false;
		}
		synchronized (this) {
			try {
				if (pendingRequests.contains(request)) {
					pendingRequests.remove(request);
					return true;
				}
				for (int i = 0; i < httpWorkers.size(); i++) {
					HttpConnection connection = (HttpConnection) httpWorkers
							.get(i);
					if (connection.getRequest() == request) {
						httpWorkers.remove(i);
						return true;
					}
				}
				for (int i = 0; i < tcpWorkers.size(); i++) {
					TcpConnection worker = (TcpConnection) tcpWorkers.get(i);
					if (worker.getRequest() == request) {
						tcpWorkers.remove(i);
						return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	void submitHttpConnection(UrlRequest req) {
		HttpConnection connection = new HttpConnection(req, this);
		// The connection joins the list before it is submitted. Its callback from a pool thread
		// needs this monitor, which poll holds, so the removal always comes after the add.
		httpWorkers.add(connection);
		executor.submit(connection);
	}

	void submitPotpConnection(UrlRequest req) {
		TcpConnection worker = new TcpConnection(req, this);
		tcpWorkers.add(worker);
		// The worker stays in tcpWorkers until handleServerResponse completes it or the 60 second
		// sweep in poll removes it.
		worker.sendRequest();
	}

	void tcpConnectionFailed(TcpConnection connection) {
		UrlRequest request = connection.getRequest();
		if ((request.getConnectionType() == 0)
				|| !encapsuleHttpInTcp()) {
			insertRequest(request);
		} else {
			connection.fireConnectionFailed(408);
		}
	}
}
