package rm.lib.bluetooth.CommunicationServices;

import android.content.BroadcastReceiver;

import rm.lib.bluetooth.ConnectDevice;
import rm.lib.bluetooth.DeviceSearchHandler;
import rm.libs.proemion.ProemionHandler;
import rm.libs.proemion.Propertys.PdChangeDeviceModeObject;
import rm.libs.proemion.TargetListInterface;

/**
 * A link to a CAN gateway (Bluetooth, WLAN/Ethernet or GSM) as RM_Connect and the device lists
 * use it. Connection states: 0 none, 1 listen, 2 connecting, 3 connected.
 */
public interface RM_CommunicationInterface {

	enum ConnectionType {
		BLUETOOTH, WLAN, GSM
	}

	/**
	 * Ends a running connection and connects to the given device. The result is reported to the
	 * handler as a state change (message 10011).
	 */
	void connect(ConnectDevice device,boolean secure);

	/**
	 * Ends the connection (or a connect in progress) and reports state 0.
	 */
	void stopCommunication();

	/**
	 * @return the connection state, 3 = connected
	 */
	int getCommunicationState();

	/**
	 * Sends a byte-mode frame to the device.
	 */
	void write(byte[] out);

	/**
	 * @return false if the byte-mode checksum of received frames must not be checked
	 */
	boolean hasBytemodeChecksum();

	/**
	 * The base service ignores the port, so only services that override this use it.
	 */
	void setPort(int port);

	/**
	 * In the base service a null handler is replaced by one that ignores every callback.
	 */
	void setDeviceSearchHandler(DeviceSearchHandler handler);

	boolean isSearchingForDevices();

	void stopSearchingForDevices();

	void startSearchingForDevices();

	/**
	 * @return the receiver for the search broadcasts, always the same instance, or null if the
	 * service uses none
	 */
	BroadcastReceiver getBroadcastReceiver();

	/**
	 * @return the actions the broadcast receiver is registered for, never null
	 */
	String[] getBroadcastReceiverFilter();

	ConnectionType getConnectionType();

	/**
	 * Bluetooth gives its paired devices here, as an empty list when there is no adapter.
	 */
	TargetListInterface getPairedDevices();

	/**
	 * The base service does nothing for these two calls; only services that override them act on
	 * them.
	 */
	void changeDeviceMode(String devicePk,PdChangeDeviceModeObject.DeviceMode deviceMode);

	void setLogin(String user,String password,boolean secure,ProemionHandler handler);
}
