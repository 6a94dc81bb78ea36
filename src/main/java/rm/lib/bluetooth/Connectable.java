package rm.lib.bluetooth;

/**
 * ConnectDevice returns the address, or "" when it is null too, from getName, so null is only
 * returned by other implementations.
 */
public interface Connectable {

	/**
	 * Get address of device.
	 * @return  mac address of the device.
	 */
	public String getAddress();

	/**
	 * Name of the device, if the device-name isn't set return the second line
	 * @return  the name of the device or null.
	 */
	public String getName();

	/**
	 * Get port of device.<br>
	 * Just for remote devices.
	 * @return  the port of the device or null.
	 */
	public Integer getPort();
}
