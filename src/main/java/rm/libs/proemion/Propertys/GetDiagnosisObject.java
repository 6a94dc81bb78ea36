/*
 * Builds the SOAP getDiagnosis request body in namespace urn:pdt. It carries exactly one string
 * property: the device key, sent under the element name objectId. ksoap asks only for index 0
 * because getPropertyCount is fixed at 1. Any other index gives back a text message as value and
 * name instead of throwing.
 */
package rm.libs.proemion.Propertys;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import rm.libs.proemion.SoapObjects.ProemionSoapProperty;

public class GetDiagnosisObject extends ProemionSoapProperty
		implements KvmSerializable {

	//SOAP specifics
	private final static String namespaceActionFinalStatic = "urn:pdt";
	private final static String methodNameFinalStatic = "getDiagnosis";
	
	private final static String devicePkPropertyName = "objectId";
	
	private String namespace;
	
	private String devicePK;
	
	public GetDiagnosisObject(String pk){
		super(namespaceActionFinalStatic, methodNameFinalStatic);
		devicePK = pk;
		setNamespace(namespaceActionFinalStatic);
	}
	
	@Override
	public int getPropertyCount() {
		// Fixed at 1, so ksoap serializes only the device key.
		return 1;
	}

	@Override
	public Object getProperty(int index) {
		String ret;
		
		switch(index){
		case 0:
			ret = devicePK;
			break;
		default:
			// An index out of range yields a descriptive string rather than null or an exception.
			ret = "GetDiagnosisObject: Property " + index + " not found";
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
		default:
			info.name = "GetDiagnosisObject: Property " + index + " not found";
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch(index){
		case 0:
			// Any index other than 0 is silently ignored.
			devicePK = value.toString();
			break;
		}
	}
	
	public void setNamespace(String namespaceArg){
		namespace = namespaceArg;
	}
}
