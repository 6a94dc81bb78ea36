package rm.lib.bluetooth;

import java.io.Serializable;

/**
 * Implementation of mobile phone and computer for the bluetooth use.
 *
 */
public class ConnectDevice implements Serializable, Connectable  {
	/**
	 * Fixed so that serialized instances stay readable while the field layout is unchanged.
	 */
	private static final long serialVersionUID = 9191384057274602571L;
	/**
	 * Device name, can be null
	 */
	private String name;
	/**
	 * Mac Address of the device.
	 */
	private String address;
	/**
	 * Port, can be null.
	 */
	private Integer port;

	/**
	 * New ConnectDevice
	 * @param connectionName	the name for the devive
	 * @param address			the mac address
	 */
	public ConnectDevice (String connectionName, String address) {
		this.name = connectionName;
		this.address = address;
		this.port = null;
	}

	/**
	 * New ConnectDevice
	 * @param address			the mac address
	 */
	public ConnectDevice (String address) {
		this.name = null;
		this.address = address;
		this.port = null;
	}

	/**
	 * New ConnectDevice
	 * @param connectionName	the name for the devive
	 * @param address			mac address
	 * @param port				port for the device
	 */
	public ConnectDevice (String connectionName, String address, int port) {
		this.name = connectionName;
		this.address = address;
		// The int is autoboxed, so a device built with a port never holds a null port until
		// setPort(null) is called.
		this.port = port;
	}

	/**
	 * New ConnectDevice
	 * @param address			the mac address
	 * @param port				port for the device
	 */
	public ConnectDevice (String address, int port) {
		this.name = null;
		this.address = address;
		this.port = port;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * (overrides {@link Connectable#getName()}<br>
	 * Name of the device, if the device-name isn't set return the second line<br>
	 * Set with the constructor or {@link #setConnectionName(String)}
	 * @return  the name of the device or the second line.
	 */
	@Override
	public String getName() {
		// With no name set, the address plus port is shown instead, e.g. "00:11:22:33:44:55:5"
		// when port is 5; with no address and no name the result is "".
		return name != null ? name : getSecondLine(true);
	}

	/**
	 * The secondLine of the device information<br>
	 * If deviceName isn't set it's the first line.<br>
	 * Contains the address and the port of the device.
	 * @param withPort	If true the result contains the port
	 * @return			The second line of the device information.
	 */
	public String getSecondLine(boolean withPort){
		// Returns an empty string, never null, when the address is null; the port is only appended
		// when an address exists.
		String out ="";
		if (address != null) {
			out += address;
			if(withPort && port != null)
				out += ":" +port;
		}
		return out;
	}
	/**
	 * (overrides {@link Connectable#getAddress()}<br>
	 * Get mac address of device.<br>
	 * @return  mac address of the device.
	 */
	@Override
	public String getAddress() {
		return address;
	}
	
	/**
	 * (overrides {@link Connectable#getPort()}<br>
	 * Get port of device.<br>
	 * Set by constructor or {@link #setPort(Integer)}.
	 * @return  the port of the device or null.
	 */
	@Override
	public Integer getPort() {
		return port;
	}

	/**
	 * Set port of the device.
	 * @param port		the new port
	 */
	public void setPort(Integer port) {
		this.port = port;
	}

	/**
	 * Set name of the device.
	 * @param name		the new name
	 */
	public void setConnectionName (String name) {
		this.name = name;
	}

	/**
	 * Compares the device with an other device.<br>
	 * Return true if all values of *this* and *other* are equal.
	 * <ul>
	 * 	<li>Name</li>
	 * 	<li>Address</li>
	 * 	<li>Port</li>
	 * </ul>
	 * @param other		the other object
	 * @return 			true if equal.
	 */
	@Override
	public boolean equals(Object other) {
		// An object compared with itself is equal; hashCode is not overridden, so hash-based
		// collections do not use this comparison.
		if(this == other)
			return true;
		if(other == null)
			return false;

		if (other instanceof ConnectDevice) {
			ConnectDevice toComp = (ConnectDevice) other;

			// Each field is compared null-safe; two devices that differ only in name are not
			// equal.
			return (name == null ? toComp.name == null : name.equals(toComp.name))
					&& (address == null ? toComp.address == null : address.equals(toComp.address)) 
					&& (port == null ? toComp.port == null : port.equals(toComp.port));
		}
		return false;
	}

}
