// Part of the small working stand-in for the ksoap2 library (which no registry here serves),
// written from the app's calls.
package org.ksoap2;

import java.io.IOException;

/**
 * A SOAP Fault received in the reply body; getMessage() returns the faultstring.
 */
public class SoapFault extends IOException {

	private static final long serialVersionUID = 1L;

	public String faultcode;
	public String faultstring;

	public SoapFault(String faultcode, String faultstring) {
		// never null, so callers may match on getMessage() directly
		super(faultstring == null ? "" : faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring == null ? "" : faultstring;
	}

	@Override
	public String getMessage() {
		return faultstring;
	}
}
