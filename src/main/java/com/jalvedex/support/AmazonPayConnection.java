/*
 * Sends a signed payment call to the endpoint in AmazonParams and follows it until the transaction
 * has a final status. The constructor builds the Pay parameters through initRequest, which signs
 * them and rewrites the request URL. run blocks and sleeps: it POSTs that URL and parses the XML
 * reply. It then reports the transaction once to the update-status URL, and either reports success
 * to the success URL or re-signs a GetTransactionStatus call and polls again. Every outcome
 * reaches the user as a dialog posted through ViewUtils whose OK button finishes the activity;
 * requestFinished handles the reply to the success report.
 */
package com.jalvedex.support;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.jalvedex.view.CustomDialog;
import com.jalvedex.view.MaskLoadingView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SignatureException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public final class AmazonPayConnection extends UrlConnection implements
		UrlRequestDelegate, Runnable {
	/**
	 * Parameters of the current call, including Signature; replaced by initRequest and cleared
	 * before each status poll.
	 */
	private Map params = new HashMap();
	private URL url;
	private HttpURLConnection connection;
	private XmlResponseHandler xmlHandler = new XmlResponseHandler();
	private HashMap responseXml;
	MaskLoadingView loadingView = null;
	/**
	 * Counts resends after a 500 or 503 reply. It is never reset, so at most five resends happen
	 * over the object's lifetime.
	 */
	private int count = 0;
	/**
	 * Counts status polls after a non-Success reply; once it reaches ten, run shows the failure
	 * dialog instead of polling.
	 */
	private int retryCount = 0;
	private UrlRequest successRequest;
	/**
	 * True until the first 200 reply has been reported to the update-status URL.
	 */
	private boolean statusSent = true;
	private UrlRequestDelegate statusListener = new SaveIdCallback();
	Activity activity = null;

	public AmazonPayConnection(PayRequest request, MaskLoadingView loading,
			Activity activity) {
		super(request);
		this.loadingView = loading;
		this.activity = activity;
		// Signs the Pay call now, so the Timestamp that is signed is the construction time. The
		// empty transaction id is ignored for Pay.
		initRequest("Pay", "");
	}

	private void addRequiredParametersToRequest(Map parameters)
			throws SignatureException {
		// Order matters: every other parameter must be in the map before signParameters reads it,
		// and Signature is put last so it is not part of the signed string. Because
		// SignatureVersion is fixed at "2", signing always takes the HmacSHA256 branch.
		parameters.put("Version", "2008-09-17");
		parameters.put("SignatureVersion",
				"2");
		parameters.put("Timestamp",
				getFormattedTimestamp());
		parameters.put("AWSAccessKeyId",
				AmazonParams.awsAccessKeyId);
		String signature = signParameters(parameters,
				AmazonParams.awsSecretKey);
		parameters.put("Signature", signature);
	}

	/*
	 * SignatureVersion 0 string_to_sign = concat(Action, Timestamp)
	 */
	private String calculateStringToSignV0(Map parameters) {
		StringBuilder data = new StringBuilder();
		data.append(parameters.get("Action")).append(
				parameters.get("Timestamp"));
		return data.toString();
	}

	/*
	 * SignatureVersion 1 string_to_sign = concat(Key, Value) of every
	 * parameter, sorted by Key, CaseInsensitive
	 */
	private String calculateStringToSignV1(Map parameters) {
		StringBuilder data = new StringBuilder();
		Map sorted = new TreeMap(String.CASE_INSENSITIVE_ORDER);
		sorted.putAll(parameters);
		for (Iterator iterator = sorted.entrySet().iterator(); iterator
				.hasNext();) {
			Entry entry = (Entry) iterator.next();
			data.append(entry.getKey()).append(entry.getValue());
		}
		return data.toString();
	}

	/*
	 * SignatureVersion 2 string_to_sign = ... POST ... Host: host\n Path:
	 * path\n sort(Query Parameters, CaseSensitive)
	 */
	private String calculateStringToSignV2(Map parameters)
			throws SignatureException {
		// Builds newline-separated lines: the method, the endpoint host, the encoded path and the
		// sorted query. For an endpoint with no path, the third line is "/".
		StringBuilder data = new StringBuilder();
		data.append("POST");
		data.append("\n");

		URI endpoint = null;
		try {
			// The endpoint is lowercased before parsing, so host and path enter the signed string
			// in lower case. A malformed endpoint surfaces as SignatureException.
			endpoint = new URI(AmazonParams.serviceEndpoint.toLowerCase());
		} catch (URISyntaxException e) {
			throw new SignatureException(
					"URI Syntax Exception thrown while constructing string to sign",
					e);
		}

		data.append(endpoint.getHost());
		data.append("\n");
		String uri = endpoint.getPath();
		if ((uri == null) || (uri.length() == 0)) {
			uri = "/";
		}
		data.append(urlEncode(uri, true));
		data.append("\n");
		// A TreeMap with no comparator sorts keys by ordinal String order, which is case
		// sensitive. For example, "AWSAccessKeyId" sorts before "Action" because 'W' (0x57) is
		// below 'c' (0x63). No & follows the last pair.
		Map sorted = new TreeMap();
		sorted.putAll(parameters);
		for (Iterator iterator = sorted.entrySet().iterator(); iterator
				.hasNext();) {
			Entry entry = (Entry) iterator.next();
			data.append(urlEncode((String) entry.getKey(), false));
			data.append("=");
			data.append(urlEncode((String) entry.getValue(), false));
			if (iterator.hasNext()) {
				data.append("&");
			}
		}
		return data.toString();
	}

	private Map convertPay(PayRequest request, String action,
			String transactionId) {
		Map parameters = new HashMap();
		// Only the exact action "Pay" builds payment fields; any other action builds a status
		// query for transactionId.
		if (action.equals("Pay")) {
			parameters.put("Action", "Pay");
			parameters.put("SenderTokenId", request.getSenderTokenId());
			parameters.put("TransactionAmount.CurrencyCode",
					request.getCurrencyCode());
			parameters.put("TransactionAmount.Value",
					request.getTransactionAmount());
			parameters.put("CallerReference", request.getCallerReference());
		} else {
			parameters.put("Action", "GetTransactionStatus");
			parameters.put("TransactionId", transactionId);
		}
		return parameters;
	}

	private String getFormattedTimestamp() {
		// Formats the current time in UTC as ISO 8601 with milliseconds and a literal Z. A new
		// formatter is made on each call, so none is shared between threads.
		SimpleDateFormat df = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		return df.format(new Date());
	}

	// 将响应内容读取为字符串
	private String getResponsBodyAsString(InputStream in) throws IOException {
		try {
			Reader reader = new InputStreamReader(in, "UTF-8");
			StringBuilder buf = new StringBuilder();
			char[] cbuf = new char[1024];
			int n;
			while ((n = reader.read(cbuf)) > 0) {
				buf.append(cbuf, 0, n);
			}
			return buf.toString();
		} finally {
			in.close();
		}
	}

	@Override
	public final void requestFailed(UrlRequest request, int errorCode) {
		Logger.w("failed to get dada");
		ViewUtils.runInHandlerThread(new Runnable() {
			public void run() {
				new CustomDialog.Builder(activity)
						.setTitle("Warning")
						.setMessage("Get Papayas Failed!")
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										activity.finish();
									}
								}).show();
			}
		});
	}

	@Override
	public final void requestFinished(UrlRequest request) {
		Logger.w("updatestatus  %s",
				StringUtils.utf8String(request.getData(), null));
		String xml = StringUtils.utf8String(request.getData(), null);
		// Only a reply body of exactly "1" shows the success dialog. Null, empty or any other text
		// shows nothing and leaves the activity open.
		if (xml != null && xml.equals("1")) {
			ViewUtils.runInHandlerThread(new Runnable() {
				public void run() {
					new CustomDialog.Builder(activity)
							.setTitle("Confirm")
							.setMessage(
									"Pay Success!\nPapayas:  "
											+ AmazonParams.papayaAmount)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											activity.finish();
										}
									}).show();
				}
			});
		}
	}

	public final void run() {
		try {
			connection = null;
			// Nothing is written to the output stream; the signed parameters travel in url as
			// initRequest built it.
			connection = (HttpURLConnection) url.openConnection();
			if (connection instanceof HttpURLConnection) {
				connection.setRequestMethod("POST");
			}
			connection
					.addRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset="
									+ "UTF-8".toLowerCase());
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			if (connection != null) {
				connection.connect();
			}
			final int statuscode = connection.getResponseCode();
			Logger.w("statuscode  %s ************* %s", statuscode,
					connection.getResponseCode());
			if (statuscode == 200) {
				InputStream in = HttpUtil.getInputStream(connection);

				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					XMLReader xmlReader = parser.getXMLReader();
					// External entities are disabled before parsing. responseXml is the map
					// xmlHandler produced, and the code below reads its TransactionId, RequestId
					// and TransactionStatus keys.
					xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					xmlReader.setContentHandler(xmlHandler);
					xmlReader.parse(new InputSource(in));
					responseXml = xmlHandler.getXML();
					if (Logger.debugEnabled) {
						Logger.d("fffffffffffff %s ", responseXml.toString());
					}
				} catch (Exception e) {
					Logger.w("Amazon payment response xml parase error");
					e.printStackTrace();
				} finally {
					in.close();
				}

				// Reports the transaction at most once. SaveIdCallback receives that request's
				// result, and clearing statusSent keeps later polls from reporting again.
				if (statusSent) {
					HashMap update = new HashMap();
					update.put("call_ref", AmazonParams.callerReference);
					update.put("transactionID", responseXml.get("TransactionId")
							.toString());
					update.put("requestID", responseXml.get("RequestId")
							.toString());
					update.put("status",
							responseXml.get("TransactionStatus").toString());
					String string_url = HttpUtil.compositeUrl(
							AmazonParams.updateStatusUrl, update);
					UrlRequest update_request = new UrlRequest(
							HttpUtil.createURL(string_url), false);
					update_request.setDelegate(statusListener);
					update_request.start(true);
					statusSent = false;
				}
			}
			if (statuscode == 200) {
				Logger.i("TransanctionStatus  %s ",
						responseXml.get("TransactionStatus"));
				// A "Success" status goes to the success URL with this object as delegate, so
				// requestFinished or requestFailed ends the flow. Any other status starts a poll.
				if ("Success".equals(responseXml.get("TransactionStatus")
						.toString())) {
					HashMap success = new HashMap();
					success.put("call_ref", AmazonParams.callerReference);
					success.put("status",
							responseXml.get("TransactionStatus").toString());
					success.put("transactionID",
							responseXml.get("TransactionId").toString());
					success.put("requestID", responseXml.get("RequestId")
							.toString());

					String url_string = HttpUtil.compositeUrl(
							AmazonParams.successUrl, success);
					if (Logger.debugEnabled) {
						Logger.d("Success   URL %s", url_string);
					}
					successRequest = new UrlRequest(
							HttpUtil.createURL(url_string), false);
					successRequest.setDelegate(this);
					successRequest.start(true);
					Logger.i("successful payment");
				} else {
					// Each poll builds a fresh PayRequest at the service endpoint and re-signs it
					// with a new timestamp. It waits 2 s and then calls run again on the same
					// thread. Ten polls add up to 20 s of sleep before the failure dialog.
					if (retryCount < 10) {
						request = null;
						url = null;
						connection = null;
						params.clear();
						request = new PayRequest();
						request.setUrl(new URL(AmazonParams.serviceEndpoint));
						((PayRequest) request)
								.setCallerReference(AmazonParams.callerReference);
						initRequest("GetTransactionStatus",
								responseXml.get("TransactionId").toString());
						Thread.sleep(2000);
						retryCount++;
						run();
					} else {
						ViewUtils.runInHandlerThread(new Runnable() {
							public void run() {
								new CustomDialog.Builder(activity)
										.setTitle("Warning")
										.setMessage("Pay Failed!")
										.setPositiveButton(
												"OK",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														activity.finish();
													}
												}).show();

							}
						});
					}
				}

			} else if ((statuscode == 500 || statuscode == 503) && count < 5) {
				Thread.sleep(2000);
				count++;
				run();
				Logger.w("resent connection !!");
			} else {
				// Any other code hides the loading view and then shows the failure dialog; both
				// are posted through ViewUtils in that order.
				ViewUtils.runInHandlerThread(new Runnable() {
					public void run() {
						if (loadingView != null) {
							loadingView.setVisibility(View.INVISIBLE);
							loadingView = null;
						}
					}
				});
				ViewUtils.runInHandlerThread(new Runnable() {
					public void run() {
						new CustomDialog.Builder(activity)
								.setTitle("Warning")
								.setMessage("Pay Failed!")
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												activity.finish();
											}
										}).show();
					}
				});
				Logger.w("failed payment!!");
			}
		} catch (Exception e) {
			// Any exception thrown above, such as an I/O error or a missing reply field, ends in
			// the failure dialog and a log entry.
			ViewUtils.runInHandlerThread(new Runnable() {
				public void run() {
					new CustomDialog.Builder(activity)
							.setTitle("Warning")
							.setMessage("Pay Failed!")
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											activity.finish();
										}
									}).show();
				}
			});
			Logger.e(e, "AmazonPayConnetcion  %s", e.getMessage());
			e.printStackTrace();
		}
	}

	private void initRequest(String action, String transactionId) {
		try {
			// Starts from the request's current URL, so a poll must set the endpoint on its new
			// PayRequest before calling this, as run does.
			url = request.getUrl();
			params = convertPay((PayRequest) request, action, transactionId);
			if (Logger.debugEnabled) {
				Logger.d("url %s", url.toString());
			}
			addRequiredParametersToRequest(params);
			// HttpUtil.compositeUrl combines the base URL with the signed parameters. The result
			// is kept here and also set on the request, so run opens it.
			String string_url = HttpUtil.compositeUrl(url.toString(), params);
			url = HttpUtil.createURL(string_url);
			request.setUrl(url);
		} catch (SignatureException e) {
			Logger.e("initA error %s", e.getMessage());
			e.printStackTrace();
		}
	}

	private String sign(String data, String awsSecretKey, String algorithm)
			throws SignatureException {
		try {
			// Any failure, from an unknown algorithm to a bad key, is rethrown as
			// SignatureException.
			Mac mac = Mac.getInstance(algorithm);
			mac.init(new SecretKeySpec(awsSecretKey.getBytes(), algorithm));
			byte[] signature = mac.doFinal(data.getBytes("UTF-8"));
			return Base64Util.encode(signature);
		} catch (Exception e) {
			throw new SignatureException("Failed to generate signature: "
					+ e.getMessage(), e);
		}
	}

	private String signParameters(Map parameters, String key)
			throws SignatureException {
		String signatureVersion = (String) parameters.get("SignatureVersion");
		String algorithm = "HmacSHA1";
		String stringToSign = null;
		if ("0".equals(signatureVersion)) {
			stringToSign = calculateStringToSignV0(parameters);
		} else if ("1".equals(signatureVersion)) {
			stringToSign = calculateStringToSignV1(parameters);
		} else if ("2".equals(signatureVersion)) {
			// Version 2 puts SignatureMethod in before the string to sign is built, so that
			// parameter is signed too.
			algorithm = "HmacSHA256";
			parameters.put("SignatureMethod", algorithm);
			stringToSign = calculateStringToSignV2(parameters);
		} else {
			// A missing SignatureVersion, or any value other than 0, 1 or 2, is rejected.
			throw new SignatureException("Invalid Signature Version specified");
		}
		return sign(stringToSign, key, algorithm);
	}

	private String urlEncode(String value, boolean path) {
		try {
			// URLEncoder gives form encoding, and the replaces turn it into percent encoding. For
			// example, "a b*~" becomes "a+b*%7E" and then "a%20b%2A~". A literal + in the input
			// was already encoded as %2B, so the first replace does not touch it.
			String encoded = URLEncoder.encode(value, "UTF-8")
					.replace("+", "%20").replace("*", "%2A")
					.replace("%7E", "~");
			if (path) {
				// For paths, slashes are restored: "/a b" becomes "/a%20b" rather than "%2Fa%20b".
				encoded = encoded.replace("%2F", "/");
			}
			return encoded;
		} catch (UnsupportedEncodingException e) {
			// The platform always supports UTF-8, so this wrap is not expected to run.
			throw new RuntimeException(e);
		}
	}

}
