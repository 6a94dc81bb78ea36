/*
 * Asks the diagnosis service about one device, given by its key, and returns the raw response
 * body. The header is added before the diagnosis payload. Callers read the returned SoapObject
 * with the public RESPONSE_ key names; this class never reads them itself.
 */
package rm.libs.proemion.SoapObjects;

import android.util.Log;

import java.util.Vector;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import rm.libs.proemion.Propertys.GetDiagnosisObject;
import rm.libs.proemion.Propertys.ProemionHeader;

public class GetDiagnosisRequest extends ProemionSoapObject {

	private static final String NAMESPACE_SOAP_OBJECT = "urn:getDiagnosis";
	private static final String METHOD_NAME = "getDiagnosis";
	
	private static final String runtimeUrl = "/proemion-ws/ws-proemion-diag/2009/01/15/DiagService?wsdl";

	
	public static final String RESPONSE_DOMAIN = "domain";
	public static final String RESPONSE_PORT = "port";
	public static final String RESPONSE_REALTIME_TOKEN = "authToken";
	
	public GetDiagnosisRequest(String pk) {
		super(NAMESPACE_SOAP_OBJECT, METHOD_NAME, runtimeUrl);
		ProemionHeader ph = new ProemionHeader();
		addProperty(ph);
		
		GetDiagnosisObject ddo = new GetDiagnosisObject(pk); 
		addProperty(ddo);
	}

	@Override
	public SoapObject handleResult(SoapSerializationEnvelope sse) {

		try {
			// Index 1 of the response vector is the body; index 0 is the header, whose token
			// receiveResult() has already taken. Any failure, a fault included, yields null.
			Vector<?> response = (Vector<?>) sse.getResponse();
			
			return (SoapObject) response.get(1);
		} catch(SoapFault e) {
			// a SOAP fault yields no result
		} catch(Exception e) {
			Log.e(getClass().getSimpleName() + " - handleResult", "printStackTrace");
			e.printStackTrace();
		}
		
		return null;
		
	}
	
	
	
	
}
