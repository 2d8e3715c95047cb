package com.jalvedex.support;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SignatureException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The URL of one of Amazon's co-branded payment pipelines (AmazonParams.cbuiEndpoint), with its
 * parameters and a version 2 signature (HmacSHA256) made with the secret key. Subclasses name
 * the pipeline and check its mandatory parameters.
 */
public abstract class PipelineRequest {
	/**
	 * The TreeMap keeps the parameters sorted by name, which the version 2 signature needs: the
	 * signed query and the sent query list them in the same order. Adding a name again replaces
	 * its value.
	 */
	private final Map parameters = new TreeMap();
	private final String secretKey;

	/**
	 * The fixed parameters go in first, so a subclass that adds one of these names replaces it.
	 */
	protected PipelineRequest(String pipelineName, String accessKey, String secretKey) {
		this.secretKey = secretKey;
		addParameter("callerKey", accessKey);
		addParameter("pipelineName", pipelineName);
		addParameter("version", "2009-01-09");
		addParameter("signatureVersion", "2");
		addParameter("signatureMethod", "HmacSHA256");
	}

	public final void addParameter(String key, String value) {
		parameters.put(key, value);
	}

	/**
	 * The signed URL: the parameters sorted by name, then the signature of
	 * "GET\nhost\npath\nquery".
	 */
	public final String getUrl() throws MalformedURLException, SignatureException,
			UnsupportedEncodingException {
		// Validation runs first, so a missing mandatory parameter throws before anything is
		// encoded or signed.
		validateParameters(parameters);
		URL endpoint = new URL(AmazonParams.cbuiEndpoint);
		StringBuilder query = new StringBuilder();
		for (Iterator iterator = parameters.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			query.append(urlEncode((String) entry.getKey())).append('=')
					.append(urlEncode((String) entry.getValue()));
			if (iterator.hasNext())
				query.append('&');
		}
		// An endpoint with no path is signed with "/" as its path.
		String path = endpoint.getPath().length() == 0 ? "/" : endpoint.getPath();
		String stringToSign = "GET\n" + endpoint.getHost().toLowerCase() + "\n" + path + "\n" + query;
		// The signature is appended after the signed query and is not part of it. It is
		// URL-encoded because its Base64 text can hold '+', '/' and '='.
		return AmazonParams.cbuiEndpoint + "?" + query + "&signature="
				+ urlEncode(sign(stringToSign));
	}

	private String sign(String data) throws SignatureException {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA256"));
			return Base64Util.encode(mac.doFinal(data.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new SignatureException("Failed to generate signature: " + e.getMessage(), e);
		}
	}

	private static String urlEncode(String value) throws UnsupportedEncodingException {
		// This turns URLEncoder's form encoding into percent-encoding: space becomes %20, '*'
		// becomes %2A and '~' stays bare. For example, "a b*~" gives "a%20b%2A~". A null value is
		// encoded as empty.
		return URLEncoder.encode(value == null ? "" : value, "UTF-8").replace("+", "%20")
				.replace("*", "%2A").replace("%7E", "~");
	}

	/**
	 * Throws when a mandatory parameter of the pipeline is missing.
	 */
	protected abstract void validateParameters(Map parameters);
}
