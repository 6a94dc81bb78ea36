// Part of the small working stand-in for the ksoap2 library (which no registry here serves),
// written from the app's calls.
package org.ksoap2.transport;

import java.io.IOException;

/**
 * The server answered without a usable SOAP body.
 */
public class HttpResponseException extends IOException {

	private static final long serialVersionUID = 1L;

	private final int statusCode;

	public HttpResponseException(String detailMessage, int statusCode) {
		super(detailMessage);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
