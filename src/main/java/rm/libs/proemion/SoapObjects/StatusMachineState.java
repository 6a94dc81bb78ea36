/*
 * Asks the status service for the states of the given machines. It returns the reply's
 * machineStates element unparsed, or null on any failure. The header is added before the machine
 * list request, which fixes their order in the message.
 */
package rm.libs.proemion.SoapObjects;

import android.util.Log;

import java.util.ArrayList;
import java.util.Vector;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import rm.libs.proemion.Propertys.MachineObject;
import rm.libs.proemion.Propertys.MachineStatesRequest;
import rm.libs.proemion.Propertys.ProemionHeader;

public class StatusMachineState extends ProemionSoapStatusObject {

	private static final String METHOD_NAME = "getMachineStates";
	
	private static final String requestPropertyName = "machineStates";
	
	
	
	public StatusMachineState(ArrayList<MachineObject> alm) {
		super(METHOD_NAME);
		ProemionHeader ph = new ProemionHeader();
		addProperty(ph);
		
		// MachineStatesRequest receives the machine list and false, and urn:pst is set on it
		// before it is added as a property.
		MachineStatesRequest msr = new MachineStatesRequest(alm, false);
		msr.setNamespace("urn:pst");
		addProperty(msr);
	}




	@Override
	public SoapObject handleResult(SoapSerializationEnvelope sse) {
		
		try {
			Vector<?> response = (Vector<?>) sse.getResponse();			
			// Takes the body at index 1, past the header at index 0, and hands its machineStates
			// child to the caller as is, for the caller to parse.
			SoapObject result = (SoapObject) response.get(1);
			
			SoapObject machines = (SoapObject) result.getProperty( requestPropertyName );
			
			return machines;

		} catch(SoapFault e) {
			// a SOAP fault yields no result
		} catch(Exception e) {
			Log.e(getClass().getSimpleName() + " - handleResult", "printStackTrace5");
			e.printStackTrace();
		}
		
		return null;
		
	}
	
	
	
}
