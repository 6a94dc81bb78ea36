/*
 * Key and name of one machine, read from a SOAP object's machinePk and machineName properties or
 * given as two strings.
 */
package rm.libs.proemion.Propertys;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class MachineObject implements Serializable {
	
	private static final long serialVersionUID = -3170419528516470912L;
	private static final String machinePKTag = "machinePk";
	private static final String machineNameTag = "machineName";
	
	private String pk;
	private String name;
	
	public MachineObject(SoapObject so) {
		// Only the key is trimmed here; the name keeps its spaces.
		pk = so.getProperty(machinePKTag).toString().trim();
		name = so.getProperty(machineNameTag).toString();
	}
	/**
	 * The name comes first, opposite to the field order; both are trimmed, so a null argument
	 * throws a NullPointerException.
	 */
	public MachineObject(String nameArg, String pkArg){
		pk = pkArg.trim();
		name = nameArg.trim();
	}
	
	public String getName() {
		return name;
	}
	public String getPk() {
		return pk;
	}
}
