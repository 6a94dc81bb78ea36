package rm.libs.proemion;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

import rm.libs.proemion.Propertys.DeviceObject;
import rm.libs.proemion.Propertys.MachineList;
import rm.libs.proemion.Propertys.MachineObject;

public abstract class MachineBuilder
{
	/**
	 * Builds a MachineList (list of machines that includes a list ob devices) from the given soap-objects.
	 * @param statusResponse (result from the GetStatus SOAP-Call)
	 * @param machineObjects (known machines)
	 * @param deviceObjects (known devices)
	 * @return Complete MachineList with all machines (incl. devices for each machine)
	 */
	public static MachineList BuildMachinelist(SoapObject statusResponse, ArrayList<MachineObject> machineObjects, ArrayList<DeviceObject> deviceObjects)
	{
		MachineList machines = new MachineList();
		
		for(MachineObject		machineObject	:	machineObjects)
		{
			Machine	machine = new Machine(machineObject);

			//Find devices for that machine
			for (int j = 0; j < statusResponse.getPropertyCount(); j++) {
				SoapObject	objectCurMachine = (SoapObject) statusResponse.getProperty(j);
				// Property 0 of each status entry is the machine key and property 1 its device
				// list.
				String machinePk = objectCurMachine.getPropertyAsString(0);
				if (machine.getPk().equals(machinePk))	{
					SoapObject	soDevices = (SoapObject) objectCurMachine.getProperty(1);

					ArrayList<Device> devicesForMachine	=	new ArrayList<Device>(soDevices.getPropertyCount());
					
					for (int k = 0; k < soDevices.getPropertyCount(); k++)
					{
						SoapObject	soCurDevice		= (SoapObject) soDevices.getProperty(k);
						String devicePk		= soCurDevice.getPropertyAsString(0);

						for (int l = 0;  l < deviceObjects.size(); l++){
							// Keys are compared after trimming whitespace; a duplicate known
							// device adds the device twice.
							if (deviceObjects.get(l).getPk().trim().equals(devicePk.trim()))	
							{
								Device device = new Device(deviceObjects.get(l));
								// Property 1 of each device entry carries its state.
								device.setState((SoapObject)soCurDevice.getProperty(1));
								devicesForMachine.add(device);
							}
						}
					}
					machine.setDevices(devicesForMachine);					
					machines.add(machine);
					// Only the first status entry matching a machine is used.
					break;
				}
			}
		}
		
		return machines;
	}
}
