/*
 * Asks for one device, given by its key, to be switched to a DeviceMode, and reads the server's
 * acknowledgement from the reply. The constructor adds the header first and the mode-change
 * payload second, so they are serialized in that order. handleResult() then reads the
 * acknowledgement from the second response element.
 */
package rm.libs.proemion.SoapObjects;

import android.util.Log;

import java.util.Vector;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import rm.libs.proemion.Propertys.PdChangeDeviceModeObject;
import rm.libs.proemion.Propertys.ProemionHeader;

public class ChangeDeviceModeToRequest extends ProemionSoapObject {

	private static final String NAMESPACE_SOAP_OBJECT = "urn:changeDeviceModeTo";
	private static final String METHOD_NAME = "changeDeviceModeToRequest";
	private static final String requestPropertyName = "acknowledge";
	/**
	 * Public constant for callers to compare with the text of the returned primitive; this class
	 * does not compare it itself.
	 */
	public static final String requestValidMessage = "ACK";
	
	
	private static final String runtimeUrl = "/proemion-ws/ws-proemion-device/2012/03/13/DeviceService?wsdl";
	
	
	public ChangeDeviceModeToRequest(String devicePK, PdChangeDeviceModeObject.DeviceMode mCorpsMode) {
		super(NAMESPACE_SOAP_OBJECT, METHOD_NAME, runtimeUrl);
		ProemionHeader ph = new ProemionHeader();
		addProperty(ph);
		
		PdChangeDeviceModeObject dgdo = new PdChangeDeviceModeObject(devicePK, mCorpsMode);
		
		addProperty(dgdo);
	}




	@Override
	public SoapPrimitive handleResult(SoapSerializationEnvelope sse) {

		try {
			// The response vector holds the header at index 0, which receiveResult() reads for the
			// token, and the body with the acknowledgement at index 1. Any other shape throws and
			// ends in the null return.
			Vector<?> response = (Vector<?>) sse.getResponse();			
			SoapObject result = (SoapObject) response.get(1);
			
			return (SoapPrimitive) result.getProperty( requestPropertyName );
			
		} catch(SoapFault e) {
			// a SOAP fault yields no result
		} catch(Exception e) {
			Log.e(getClass().getSimpleName() + " - handleResult", "printStackTrace");
			e.printStackTrace();
		}
		
		return null;
		
	}
	
	
	
	
}
