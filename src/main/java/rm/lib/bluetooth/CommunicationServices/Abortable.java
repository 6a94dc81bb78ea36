package rm.lib.bluetooth.CommunicationServices;

/**
 * Something running in the background that can be told to stop, e.g. a device scan. The
 * communication service aborts every registered Abortable when the communication is stopped.
 */
public interface Abortable {

	/**
	 * Asks the task to stop as soon as possible.
	 */
	void abort();
}
