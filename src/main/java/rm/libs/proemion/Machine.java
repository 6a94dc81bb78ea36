/*
 * Holds a machine's devices in a list that is created lazily. The list stays null until addDevice
 * or setDevices supplies one, and getDeviceCount treats null as zero.
 */
package rm.libs.proemion;

import java.io.Serializable;
import java.util.ArrayList;

import rm.libs.proemion.Propertys.MachineObject;

public class Machine extends MachineObject implements Serializable
{
	private static final long serialVersionUID = 2995709643095086882L;
	
	private ArrayList<Device> devices;;
	
	protected Machine(String name, String pk)
	{
		super(name, pk);
	}

	protected Machine(MachineObject machineObject) {
		super(machineObject.getName(), machineObject.getPk());
	}

	public int getDeviceCount()
	{
		return (devices == null)
				? 0
				: devices.size();
	}
		
	public ArrayList<Device> getAllDevices()
	{
		// May return null when no devices have been added or set.
		return devices;
	}

	public Device getDevice(int index)
	{
		// Returns null only when the list is empty or null, and an index out of range still throws
		// from ArrayList.get.
		return (getDeviceCount() > 0)
				?	devices.get(index)
				: 	null;
	}


	public void setDevices(ArrayList<Device> devices) {
		this.devices = devices;
	}
	
	public void addDevice(Device device)
	{		
		if (devices == null)	devices = new ArrayList<Device>();
		devices.add(device);
	}
}
