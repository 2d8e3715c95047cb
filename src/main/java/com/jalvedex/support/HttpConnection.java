/*
 * Runs one request over HttpURLConnection on an executor thread. It opens a GET or a multipart
 * POST, adds session and signature headers, and on a 200 stores the body either in the request or
 * in its save file, then reports to the request and the owning service. Failure statuses are the
 * HTTP code for a reply other than 200, -2 when reading or saving fails or is cancelled, and -1
 * for any other exception.
 */
package com.jalvedex.support;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

public final class HttpConnection extends UrlConnection implements Runnable {
	/**
	 * Checked before each read, so a cancel from another thread stops the transfer at the next
	 * chunk.
	 */
	private boolean cancelled = false;

	public HttpConnection(UrlRequest request) {
		super(request);
	}

	public HttpConnection(UrlRequest request, ConnectionService delegate) {
		super(request, delegate);
	}

	public final void cancel() {
		cancelled = true;
	}

	public final void run() {
		// A pooled 1024-byte buffer, returned through releaseBytes at the end of run.
		final byte[] buffer = StringUtils.acquireBytes(1024);
		try {
			long dataLength = 0;
			URL url = request.getUrl();
			String boundary = null;
			int responseCode;
			HttpURLConnection con;
			// A non-null postParams map makes this a multipart POST; otherwise the URL is opened
			// plainly.
			if (request.postParams != null) {
				con = MultipartWriter.createConnection(url);
				boundary = MultipartWriter.createBoundary();
				con.setRequestProperty("Content-Type",
						MultipartWriter.getContentType(boundary));
				con.setRequestProperty("Connection", "Keep-Alive");
				con.setRequestProperty("Cache-Control", "no-cache");
			} else {
				con = (HttpURLConnection) url.openConnection();
			}
			if (request.isRequireSid()) {
				if (UserSession.getInstance().getSessionKey() == null) {
					Logger.e("sid should NOT be null");
				}
				con.setRequestProperty("social-sid", UserSession.getInstance()
						.getSessionKey());
			}
			HttpUtil.addSignatureHeaders(con);
			con.setRequestProperty("Accept-Encoding", "gzip");
			// A positive request.priority is the connect timeout in milliseconds, otherwise it is
			// 45 s. A positive rank is the read timeout, otherwise it is 60 s for requests that
			// are not cacheable and 180 s for cacheable ones.
			if (request.priority > 0) {
				con.setConnectTimeout(request.priority);
			} else {
				con.setConnectTimeout(45 * 1000);
			}
			if (request.rank > 0) {
				con.setReadTimeout(request.rank);
			} else if (!request.cacheable) {
				con.setReadTimeout(60 * 1000);
			} else {
				con.setReadTimeout(180 * 1000);
			}
			if (request.postParams == null) {
				con.connect();
			} else {
				// Multipart body: 0 = string field, 1 = content url, 2 = raw bytes
				MultipartWriter w = new MultipartWriter(con.getOutputStream(),
						boundary);
				// Entries with a null key, or with a type code other than 0, 1 or 2, write
				// nothing. Both kinds of file part use the key as the field name and the file
				// name.
				for (Map.Entry param : (Set<Map.Entry>) request.postParams.entrySet()) {
					if (param.getKey() != null) {
						Pair pair = (Pair) param.getValue();
						if (((Integer) pair.first) == 0) {
							w.writeField((String) param.getKey(),
									(String) pair.second);
						} else if (((Integer) pair.first) == 1) {
							w.writeFile(
									(String) param.getKey(),
									"binary",
									(String) param.getKey(),
									BinaryFile
											.fromPriaContentUrl(
													(String) pair.second)
											.openInput());
						} else if (((Integer) pair.first) == 2) {
							w.writeFile((String) param.getKey(), "binary",
									(String) param.getKey(),
									(byte[]) pair.second);
						}
					}
				}
				w.close();
			}
			responseCode = con.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				File saveFile = request.getSaveFile();
				if (saveFile == null) {
					InputStream in = null;
					ByteArrayOutputStream out = null;
					boolean ok = false;
					try {
						in = HttpUtil.getInputStream(con);
						// The buffer is presized to the Content-Length, or to 1024 bytes when the
						// server sends none (-1).
						out = new ByteArrayOutputStream(
								con.getContentLength() == -1 ? 1024 : con
										.getContentLength());
						int count = 0;
						while (!cancelled
								&& (count = in.read(buffer, 0, buffer.length)) != -1) {
							dataLength += count;
							out.write(buffer, 0, count);
						}
						if (!cancelled) {
							ok = true;
						}
					} catch (Exception e) {
						Logger.w(e, "Failed to get data from %s", url);
					} finally {
						StreamUtils.close(in);
						StreamUtils.close(out);
					}
					if (ok) {
						// Closing a ByteArrayOutputStream has no effect, so toByteArray still
						// returns the bytes after the finally block.
						request.setData(out.toByteArray());
						request.setDataLength(dataLength);
						fireConnectionFinished();
					} else {
						request.setDataLength(-1);
						fireConnectionFailed(-2);
					}
				} else {
					// The body is written beside the target first: /x/a.png is downloaded into
					// /x/a.png.tmp and only then renamed over /x/a.png.
					File saveTempFile = new File(saveFile.getAbsolutePath()
							+ ".tmp");
					InputStream in = null;
					FileOutputStream out = null;
					boolean ok = false;
					try {
						in = HttpUtil.getInputStream(con);
						out = new FileOutputStream(saveTempFile);
						int count = 0;
						while (!cancelled
								&& (count = in.read(buffer, 0, buffer.length)) != -1) {
							out.write(buffer, 0, count);
						}
						if (!cancelled) {
							StreamUtils.deleteFile(saveFile);
							// Success depends on the rename result; if the rename fails, the old
							// file has already been deleted and the request fails with -2.
							ok = saveTempFile.renameTo(saveFile);
						}
					} catch (Exception e) {
						Logger.e(e, "Failed to save to file %s", saveFile);
					} finally {
						StreamUtils.close(in);
						StreamUtils.close(out);
						// This runs every time; after a successful rename the temp name no longer
						// exists, so it only cleans up partial downloads.
						StreamUtils.deleteFile(saveTempFile);
					}
					if (ok) {
						request.setDataLength(saveFile.length());
						fireConnectionFinished();
					} else {
						request.setDataLength(-1);
						fireConnectionFailed(-2);
					}
				}
			} else {
				Logger.w("http connection failed: " + responseCode);
				fireConnectionFailed(responseCode);
			}
		} catch (Exception e) {
			Logger.w(e, "http connection failed");
			fireConnectionFailed(-1);
		}
		StringUtils.releaseBytes(buffer);
	}
}
