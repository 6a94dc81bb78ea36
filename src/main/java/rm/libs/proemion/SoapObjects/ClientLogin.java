/*
 * Logs a user in. The public constructor stores the credentials in the login object that every
 * request shares through a static field. handleResult() saves the returned auth token in that same
 * object. Every outcome comes back as a MachineList with an error code, so callers check that code
 * instead of catching exceptions.
 */
package rm.libs.proemion.SoapObjects;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import rm.libs.proemion.Propertys.ClientLoginObject;
import rm.libs.proemion.Propertys.MachineList;

public class ClientLogin extends ProemionSoapObject {

	private static final String NAMESPACE_SOAP_OBJECT = "urn:clientLogin";
	private static final String METHOD_NAME = "clientLogin";

	private static final String requestPropertyName = "authToken";
	private static final String METHOD_URL = "/proemion-ws/ws-proemion-auth/2009/01/15/AuthService?wsdl";
	
	private static final String loginFailureMessage = "The login request used a username or password that is not recognized";

	public ClientLogin(String username, String password) {
		super(NAMESPACE_SOAP_OBJECT, METHOD_NAME, METHOD_URL);
		// Replaces the shared static login, so getClientLogin() on any request instance now
		// returns this object.
		ProemionSoapObject.setClientLogin(new ClientLoginObject(username, password));
		addProperty( super.getClientLogin() );
	}
	
	
	
	
	/**
	 * Needs credentials stored earlier by the public constructor or setClientLogin(), because
	 * addProperty() dereferences the shared login object.
	 */
	protected ClientLogin() {
		super(NAMESPACE_SOAP_OBJECT, METHOD_NAME, METHOD_URL);
		addProperty( super.getClientLogin() );
	}




	@Override
	public Object handleResult(SoapSerializationEnvelope sse) {
		try {
			SoapObject response  = (SoapObject) sse.getResponse();

			super.getClientLogin().setToken( ((SoapPrimitive) response.getProperty( requestPropertyName )).toString() );
			
			return new MachineList(MachineList.Errors.NO_ERROR, null);
		} catch(SoapFault sf) {
			
			String faultString = sf.getMessage();
			
			// A fault whose message contains the known bad-credentials text becomes LOGIN_WRONG.
			// Any other fault passes its message on as OTHER_ERROR.
			if(faultString.contains(loginFailureMessage) ) {
				return new MachineList(MachineList.Errors.LOGIN_WRONG, null);
			} else {
				return new MachineList(MachineList.Errors.OTHER_ERROR, faultString);
			}
		} catch (Exception e) {
			// Any other failure, including a missing or non-primitive authToken, is reported as
			// NO_CONNECTION.
			return new MachineList(MachineList.Errors.NO_CONNECTION, null);
		}
	}

	

}
