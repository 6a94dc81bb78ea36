/*
 * Declares a single callback for decoded CAN message frames.
 */
package rm.lib.bytemode;

public interface CallbackObjectDictionary {

	public abstract void CanMessageReceived(BmcCanMessage bmcCanmessage);

}
