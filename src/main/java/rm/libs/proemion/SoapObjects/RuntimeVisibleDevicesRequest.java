/*
 * Requests the visible runtime devices, sending only the header. Each child of the reply's devices
 * element becomes a DeviceObject. The returned list is never null, though it may be empty or
 * partial.
 */
package rm.libs.proemion.SoapObjects;

import android.util.Log;

import java.util.ArrayList;
import java.util.Vector;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import rm.libs.proemion.Propertys.DeviceObject;
import rm.libs.proemion.Propertys.ProemionHeader;

public class RuntimeVisibleDevicesRequest extends ProemionSoapRuntimeObject {


	private static final String METHOD_NAME = "getAllVisibleRuntimeDevicesRequest";
	private static final String requestPropertyName = "devices";

	
	public RuntimeVisibleDevicesRequest() {
		super(METHOD_NAME);
		ProemionHeader ph = new ProemionHeader();
		addProperty(ph);
	}



	@Override
	public ArrayList<DeviceObject> handleResult(SoapSerializationEnvelope sse) {
		
		ArrayList<DeviceObject> devices = new ArrayList<DeviceObject>();
		try {
			Vector<?> response = (Vector<?>) sse.getResponse();			
			// Index 1 of the response vector holds the body; index 0 is the header already read
			// for the token.
			SoapObject result = (SoapObject) response.get(1);
			
			SoapObject machine = (SoapObject) result.getProperty( requestPropertyName );
			
			// If a failure happens midway, the items already built are kept. For example, if the
			// third child is not a SoapObject, the two devices before it stay in the returned
			// list.
			for (int i = 0; i < machine.getPropertyCount(); i++) {
				devices.add( new DeviceObject( (SoapObject) machine.getProperty(i) ) );
			}

		} catch(SoapFault e) {
			// a SOAP fault yields the devices read so far
		} catch(Exception e) {
			Log.e(getClass().getSimpleName() + " - handleResult", "printStackTrace3");
			e.printStackTrace();
		}
		
		return devices;
		
	}
	
	
	
	
}
