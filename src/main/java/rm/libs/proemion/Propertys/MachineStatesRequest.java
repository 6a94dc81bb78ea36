/*
 * Builds the SOAP psMachineStatesRequest body with two properties. Index 0 is a nested
 * MachineListSoapObject that writes one machinePk element per machine, taken from each machine's
 * getPk. Index 1 is the includeStatusInfo flag. setNamespace passes the namespace down to the
 * nested list, so parent and child are serialized in the same namespace. The token is taken from
 * the client login returned by getClientLogin.
 */
package rm.libs.proemion.Propertys;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import rm.libs.proemion.SoapObjects.ProemionSoapProperty;

public class MachineStatesRequest extends ProemionSoapProperty implements KvmSerializable{
	
	//SOAP specifics
	private final static String namespaceActionFinalStatic = "urn:pst";
	private final static String methodNameFinalStatic = "psMachineStatesRequest";
	
	private String namespace;
	
	public enum Positions{
		/**
		 * The type stored here is what getPropertyInfo reports: a vector for the machine list, and
		 * a string for the flag.
		 */
		MACHINES(0, "machines", PropertyInfo.VECTOR_CLASS),
		INCLUDE_STATUS_INFO(1, "includeStatusInfo", PropertyInfo.STRING_CLASS),
		LAST_ENTRY(2, "ERROR DO NOT USE LAST ENTRY", null);
		
		private int indexM;
		private String xmlNameM;
		private Object propertyTypeM;
		
		public int getIndex(){
			return indexM;
		}
		public String getName(){
			return xmlNameM;
		}
		public Object getType(){
			return propertyTypeM;
		}
		@SuppressWarnings("unused")
		private Positions(int index, String name, Object type){
			indexM = index;
			xmlNameM = name;
			propertyTypeM = type;
		}
	}
	
	private boolean includeStatusInfo = false;
	/**
	 * Holds the text written by setProperty; getProperty serves machineList and includeStatusInfo
	 * instead.
	 */
	private String[] data = new String[Positions.LAST_ENTRY.getIndex()];
	private final Positions[] positions = new Positions[Positions.LAST_ENTRY.getIndex()];
	private MachineListSoapObject machineList;
	
	public MachineStatesRequest(ArrayList<MachineObject> machines, boolean includeStats) {
		super(namespaceActionFinalStatic, methodNameFinalStatic);
		// Builds the slot-to-constant lookup, skipping LAST_ENTRY, whose index 2 is outside the
		// array.
		for(Positions position : Positions.values()){
			if(position.getIndex() < Positions.LAST_ENTRY.getIndex())
				positions[position.getIndex()] = position;
		}
		
		// The machines are copied into the nested object's own Vector. Later changes to the
		// caller's list do not change the request, but the MachineObject instances are shared.
		machineList = new MachineListSoapObject(machines);
		includeStatusInfo = includeStats;
		
		// Must run after machineList is created, because setNamespace also calls
		// machineList.setNamespace.
		setNamespace(namespaceActionFinalStatic);
	}

	@Override
	public Object getProperty(int index) {
		Object returnObject;
		
		if(index == Positions.MACHINES.getIndex())
			returnObject = machineList;
		else if(index == Positions.INCLUDE_STATUS_INFO.getIndex()){
			// Returned as a boxed Boolean, while getPropertyInfo types it as a string.
			returnObject = includeStatusInfo;
		}
		else{
			returnObject = null;
		}
		
		return returnObject;
	}
	public Object getProperty(Positions index){
		return index.getIndex();
	}

	@Override
	public int getPropertyCount() {
		// Always 2: both properties are sent even when the machine list is empty.
		int ret = Positions.LAST_ENTRY.getIndex();
		return ret;
	}
	
	private int getArrayIndex(int reqIndex){
		// Identity mapping, because every property is always present.
		return reqIndex;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		getPropertyInfo(positions[getArrayIndex(index)], properties, info);
	}
	public void getPropertyInfo(Positions index, Hashtable properties, PropertyInfo info){
		info.type = index.getType();
		info.name = index.getName();
		info.namespace = namespace;
	}

	@Override
	public void setProperty(int index, Object value) {
		setProperty(positions[getArrayIndex(index)], value);
	}
	public void setProperty(Positions index, Object value){
		data[index.getIndex()] = value.toString();
	}
	
	public String getToken(){
		return getClientLogin().getToken();
	}
	
	public void setNamespace(String namespace){
		this.namespace = namespace;
		machineList.setNamespace(namespace);
	}
	
	/**
	 * Wraps the machine list so that each machine becomes one property of the machines element.
	 */
	public class MachineListSoapObject extends ProemionSoapProperty implements KvmSerializable{
		private final static String namespaceActionFinalStatic = "urn:pst";
		private final static String methodNameFinalStatic = "blahblub";

		Vector<MachineObject> machines = new Vector<MachineObject>();
		
		private String namespace;
		
		public MachineListSoapObject(ArrayList<MachineObject> machinesList) {
			super(namespaceActionFinalStatic, methodNameFinalStatic);
			for(int count = 0; count < machinesList.size(); count++)
				machines.add(machinesList.get(count));
			// At this point namespace is always null, so it defaults to urn:pst. The outer
			// setNamespace then overwrites it.
			if(namespace == null)
				namespace = namespaceActionFinalStatic;
		}

		@Override
		public Object getProperty(int index) {
			// The value at index n is the n-th machine's pk; an index outside 0..size-1 throws
			// from Vector.get.
			return machines.get(index).getPk();
		}

		@Override
		public int getPropertyCount() {
			return machines.size();
		}

		@Override
		public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
			// Every entry gets the same description, so all machines are written as repeated
			// machinePk elements.
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "machinePk";
			info.namespace = namespace;

		}

		@Override
		public void setProperty(int index, Object value) {
			// value must be a MachineObject, or the cast throws ClassCastException.
			machines.set(index, (MachineObject)value);
		}
		
		public void setNamespace(String namespace){
			this.namespace = namespace;
		}

	}
}
