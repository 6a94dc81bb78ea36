package rm.lib.bluetooth;

/**
 * Listener for the status messages of a scan.
 *
 */
public interface ScanListener {

	/**
	 * The callback takes NodeScan.ListenerMessages, not this enum.
	 */
	public enum ListenerMessages {SCAN_STARTED, SCAN_STOPPED, SCAN_ABORTED, SCANNING_NEXT_FILTER
	}

	void MessageComplete(NodeScan.ListenerMessages Message);

	void scanningID(int id);

}
