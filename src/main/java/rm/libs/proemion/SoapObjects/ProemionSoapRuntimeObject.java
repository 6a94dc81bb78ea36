/*
 * Shared parent for requests to the runtime-entities service: subclasses pass only a method name,
 * and this class supplies the namespace and service path.
 */
package rm.libs.proemion.SoapObjects;

public abstract class ProemionSoapRuntimeObject extends ProemionSoapObject {

	private static final String NAMESPACE_SOAP_OBJECT = "urn:getAllVisibleRuntimeEntities";
	
	protected static final String runtimeUrl = "/proemion-ws/ws-proemion-admin2/2009/07/16/RuntimeEntitiesService?wsdl";
	
	public ProemionSoapRuntimeObject(String method) {
		super(NAMESPACE_SOAP_OBJECT, method, runtimeUrl);
	}
		
	protected String getRuntimeUrl() {
		return runtimeUrl;
	}

	
	
}
