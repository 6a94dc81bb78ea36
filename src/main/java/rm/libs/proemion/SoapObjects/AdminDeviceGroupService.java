/*
 * Builds the SOAP request for listing visible admin device groups: the constructor sets its
 * namespace, method name and service path, and adds a header as its only child property, so
 * transmit() sends just that header.
 */
package rm.libs.proemion.SoapObjects;

import org.ksoap2.serialization.SoapSerializationEnvelope;

import rm.libs.proemion.Propertys.ProemionHeader;

public class AdminDeviceGroupService extends ProemionSoapObject {

	
	private static final String NAMESPACE_SOAP_OBJECT = "urn:getAllVisibleAdminEntities";
	private static final String METHOD_NAME = "getAllVisibleAdminDeviceGroupsRequest";
	private static final String METHOD_URL = "/proemion-ws/ws-proemion-admin2/2009/07/16/AdminDeviceGroupService?wsdl";
	
	
	
	public AdminDeviceGroupService() {
		super(NAMESPACE_SOAP_OBJECT, METHOD_NAME, METHOD_URL);
		ProemionHeader ph = new ProemionHeader();
		addProperty(ph);
	}

	@Override
	public Object handleResult(SoapSerializationEnvelope sse) {
		return null;
	}

	
	
	
	
	
}
