/*
 * Outbound sink that takes each finished frame for transmission.
 */
package rm.lib.bytemode;

public interface SendSerialsInterface {
	public abstract void SendMessage(byte[] s8TxFrame);
}
