package rm.lib.bluetooth;

import rm.libs.proemion.ProemionConnectResult;
import rm.libs.proemion.ProemionHandler;
import rm.libs.proemion.TargetListInterface;

/**
 * Callbacks for a device search; deviceFound is called per device and devicesFound with the
 * complete list, followed by searchEnded.
 */
public interface DeviceSearchHandler {
	/**
	 * The callback for progress of the search:<br>
	 * Returns search process is active, or inactive
	 * @param type		PROG_TRANSFER_ACTIVE, PROG_TRANSFER_INACTIVE,<br>
	 * 				PROG_NODESCAN_ACTIVE, PROG_NODESCAN_INACTIVE
	 * @param progress	0
	 */
	public void progressReceived(ProemionHandler.ProgressType type, int progress);
	
	/**
	 * hast just one parameter:<br>
	 * error reason:<br>
	 * CE_CLOSED - 1,<br>
	 * CE_ACCESS_ERROR - 2<br>
	 * @param error	the error reason
	 */
	public void errorWhileSearching(ProemionConnectResult.ConnectionError error);
	
	/**
	 * Called after search for devices<br>
	 * a device found.<br>
	 * @param device	the found device
	 */
	public void deviceFound (ConnectDevice device);

	/**
	 * Called after the search for devices.
	 * @param devicelist	This contains a list with all found devices
	 */
	public void devicesFound(TargetListInterface devicelist);

	/**
	 * The callback after the search:<br>
	 *	Returns the search process has ended.
	 */
	public void searchEnded();
	
}
