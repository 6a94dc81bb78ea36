// Part of the small working stand-in for the ksoap2 library (which no registry here serves),
// written from the app's calls.
package org.ksoap2.transport;

/**
 * HttpTransportSE to https://host:port + file; the https URL opens an HttpsURLConnection.
 */
public class HttpsTransportSE extends HttpTransportSE {

	public HttpsTransportSE(String host, int port, String file, int timeout) {
		super("https://" + host + ":" + port + file, timeout);
	}
}
