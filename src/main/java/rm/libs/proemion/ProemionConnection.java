/*
 * Callback contract for raw incoming messages, identified by frame handle, and for decoded frames.
 */
package rm.libs.proemion;

public interface ProemionConnection
{	
	public abstract void receiveMessage(int frameHandle, byte[] message);
	
	public abstract void handleProemionEvent(ProemionFrame frame);

}
