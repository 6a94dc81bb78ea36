// Part of the small working stand-in for the ksoap2 library (which no registry here serves),
// written from the app's calls.
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

/**
 * POSTs the envelope to the url and parses the reply into it (HTTP 200, and HTTP 500, which
 * carries a SOAP Fault).
 */
public class HttpTransportSE {

	private static final int DEFAULT_TIMEOUT = 20000;

	private final String url;
	private final int timeout;

	public HttpTransportSE(String url) {
		this(url, DEFAULT_TIMEOUT);
	}

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
		envelope.bodyIn = null;
		byte[] request = envelope.createRequestData();

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setUseCaches(false);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			// The content type is always text/xml in this stub, even for a SOAP 1.2 envelope,
			// unlike ksoap2, which sends application/soap+xml when the envelope's version is 1.2.
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			connection.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
			connection.setFixedLengthStreamingMode(request.length);

			OutputStream os = connection.getOutputStream();
			os.write(request);
			os.close();

			int status = connection.getResponseCode();
			if (status == HttpURLConnection.HTTP_OK) {
				byte[] reply = readAll(connection.getInputStream());
				if (reply.length == 0)
					throw new HttpResponseException("HTTP " + status + " without body", status);
				envelope.parseResponse(reply);
			} else if (status == HttpURLConnection.HTTP_INTERNAL_ERROR) {
				byte[] reply = readAll(connection.getErrorStream());
				try {
					envelope.parseResponse(reply);
				} catch (XmlPullParserException e) {
					throw new HttpResponseException("HTTP " + status + " without SOAP body", status);
				}
			} else {
				readAll(connection.getErrorStream());
				throw new HttpResponseException("HTTP " + status, status);
			}
		} finally {
			connection.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in == null)
			return out.toByteArray();
		try {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
