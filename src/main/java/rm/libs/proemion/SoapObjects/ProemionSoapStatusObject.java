/*
 * Shared parent for requests to the status service: subclasses pass only a method name, and this
 * class supplies the status namespace and path.
 */
package rm.libs.proemion.SoapObjects;

public abstract class ProemionSoapStatusObject extends ProemionSoapObject {

	private static final String NAMESPACE_SOAP_OBJECT = "urn:pStatusGetStatus";
	
	protected static final String runtimeUrl = "/proemion-ws/ws-proemion-status/2009/07/16/StatusService?wsdl";
	
	public ProemionSoapStatusObject(String method) {
		super(NAMESPACE_SOAP_OBJECT, method, runtimeUrl);
	}
		
	protected String getRuntimeUrl() {
		return runtimeUrl;
	}

	
	
}
