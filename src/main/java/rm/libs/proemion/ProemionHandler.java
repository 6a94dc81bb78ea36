/*
 * Declares an abstract Android Handler that is also a DeviceSearchHandler, with progress codes for
 * the web service, connect, login and token transmission steps.
 */
package rm.libs.proemion;

import android.os.Handler;

import rm.lib.bluetooth.DeviceSearchHandler;

public abstract class ProemionHandler extends Handler implements DeviceSearchHandler {
	
	public enum ProgressType {
		PROG_WEBSERVICE_CNT,
		PROG_WEBSERVICE_ACTIVE,
		PROG_WEBSERVICE_INACTIVE,
		PROG_CONNECT_CNT,
		PROG_CONNECT_ACTIVE,
		PROG_CONNECT_INACTIVE,
		PROG_LOGIN_CNT,
		PROG_LOGIN_ACTIVE,
		PROG_LOGIN_INACTIVE,
		PROG_TRANSMIT_TOKEN_CNT,
		PROG_TRANSMIT_TOKEN_ACTIVE,
		PROG_TRANSMIT_TOKEN_INACTIVE;
	}

}
