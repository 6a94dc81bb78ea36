package rm.libs.proemion;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

import rm.libs.proemion.Propertys.DeviceObject;

public class Device extends DeviceObject implements Serializable
{   
	/**
	 * Automatic Serial 
	 */
	private static final long serialVersionUID = -6357862213481601549L;
	
	State state;
	
	public Device(String name, String pk)
	{
		super(name, pk);
	}	
	
	public Device(String name)
	{
		super(name, "");
	}
	
	protected Device(DeviceObject deviceObject)
	{
		super(deviceObject.getName(), deviceObject.getPk());
	}
	
	/**
	 * Gets the state. Might be null, if no state was set so far
	 * @return The current state or null, if no state was set so far
	 */
	public State getState()
	{
		return state;
	}
	
	public void setState(State state)
	{
		this.state = state;
	}
	
	/**
	 * Here the mean of the data returns RM-SYS Nomenclature (Online, Offline.. etc)
	 * @return All possible States, including UNKNOWN (for unavailable data)
	 */
	public State.States getRMsysState()	{		
		// Checks run in priority order, realtime-linked before realtime before online; throws if
		// no state was set.
		return 	(state.isUnknown())
				?	State.States.MODE_UNKNOWN
				:	(state.isRealTimeLinked())
					? 	State.States.REALTIME_LINKED
					:	(state.isRealtime())
						?	State.States.MODE_REALTIME
						:	(state.isOnline())	
							?	State.States.ONLINE
							:	(state.isOffline())	
								?	State.States.OFFLINE
								:	State.States.MODE_UNKNOWN
								;
	}
	
	/**
	 * Replaces any earlier state with one parsed from the SOAP device state.
	 */
	public void setState(SoapObject soCurDeviceState)
	{
		this.state = new State(soCurDeviceState);
	}
}
