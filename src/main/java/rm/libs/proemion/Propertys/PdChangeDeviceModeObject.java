/*
 * Builds the SOAP pdChangeDeviceModeToRequest body in namespace urn:pdt with two string
 * properties: the device key as devicePk at index 0 and the requested mode as deviceMode at index
 * 1. The mode is held as a DeviceMode enum whose toString gives the text sent on the wire.
 * setProperty turns that text back into the enum.
 */
package rm.libs.proemion.Propertys;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import rm.libs.proemion.SoapObjects.ProemionSoapProperty;

public class PdChangeDeviceModeObject extends ProemionSoapProperty
		implements KvmSerializable {

	//SOAP specifics
	private final static String namespaceActionFinalStatic = "urn:pdt";
	private final static String methodNameFinalStatic = "pdChangeDeviceModeToRequest";
	
	private final static String devicePkPropertyName = "devicePk";
	private final static String deviceModePropertyName = "deviceMode";
	
	private String namespace;

	/**
	 * toString returns the SOAP text instead of the constant name; both getProperty and
	 * setProperty depend on this.
	 */
	public static enum DeviceMode{
		REALTIME ("realtime"),
		FILETRANSFER ("fileTransfer");
		private String soapString;
		
		@SuppressWarnings("unused")
		private DeviceMode(String string){
			soapString = string;
		}
		public String toString() {
			return soapString;
		}
	}
	
	private String devicePK;
	private DeviceMode deviceMode;
	
	public PdChangeDeviceModeObject(String pk, DeviceMode mode) {
		super(namespaceActionFinalStatic, methodNameFinalStatic);
		devicePK = pk;
		deviceMode = mode;
		setNamespace(namespaceActionFinalStatic);
	}

	@Override
	public int getPropertyCount() {
		// Fixed at 2, so ksoap asks only for indexes 0 and 1.
		return 2;
	}

	@Override
	public Object getProperty(int index) {
		String ret;
		
		switch(index){
		case 0:
			ret = devicePK;
			break;
		case 1:
			// Requires a non-null mode, because toString is called on it.
			ret = deviceMode.toString();
			break;
		default:
			// An index out of range yields a descriptive string rather than an exception.
			ret = "PdChangeDeviceModeObject: Property " + index + " not found";
		}
		
		return ret;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		info.type = PropertyInfo.STRING_CLASS;
		info.namespace = namespace;
		
		switch(index){
		case 0:
			info.name = devicePkPropertyName;
			break;
		case 1:
			info.name = deviceModePropertyName;
			break;
		default:
			info.name = "PdChangeDeviceModeObject: Property " + index + " not found";
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch(index){
		case 0:
			devicePK = value.toString();
			break;
		case 1:
			String stringVal = value.toString();
			// Both sides are trimmed, so " realtime " matches REALTIME; text that matches neither
			// mode leaves deviceMode unchanged.
			if(DeviceMode.REALTIME.toString().trim().equals(stringVal.trim()))
				deviceMode = DeviceMode.REALTIME;
			else if(DeviceMode.FILETRANSFER.toString().trim().equals(stringVal.trim()))
				deviceMode = DeviceMode.FILETRANSFER;
			break;
		}
	}
	
	public void setNamespace(String namespaceArg){
		namespace = namespaceArg;
	}

}
