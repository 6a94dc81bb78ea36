/*
 * Requests the visible runtime machines, sending only the header. Each child of the reply's
 * machines element becomes a MachineObject. The list is created before the try, so the method
 * never returns null and a failure leaves it empty or partial.
 */
package rm.libs.proemion.SoapObjects;

import android.util.Log;

import java.util.ArrayList;
import java.util.Vector;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import rm.libs.proemion.Propertys.MachineObject;
import rm.libs.proemion.Propertys.ProemionHeader;

public class RuntimeVisibleMachinesRequest extends ProemionSoapRuntimeObject {


	private static final String METHOD_NAME = "getAllVisibleRuntimeMachinesRequest";
	private static final String requestPropertyName = "machines";

	
	public RuntimeVisibleMachinesRequest() {
		super(METHOD_NAME);
		ProemionHeader ph = new ProemionHeader();
		addProperty(ph);
	}



	@Override
	public ArrayList<MachineObject> handleResult(SoapSerializationEnvelope sse) {
		
		ArrayList<MachineObject> machines = new ArrayList<MachineObject>();  
		
		try {
			Vector<?> response = (Vector<?>) sse.getResponse();			
			// The body sits at index 1 of the response vector, after the header at index 0.
			SoapObject result = (SoapObject) response.get(1);
			
			SoapObject machine = (SoapObject) result.getProperty( requestPropertyName );
			
			// Machines appended before an exception stay in the list. For example, a failure on
			// the fourth child still returns the first three.
			for (int i = 0; i < machine.getPropertyCount(); i++) {
				machines.add( new MachineObject( (SoapObject) machine.getProperty(i) ) );
			}

		} catch(SoapFault e) {
			// a SOAP fault yields the machines read so far
		} catch(Exception e) {
			Log.e(getClass().getSimpleName() + " - handleResult", "printStackTrace4");
			e.printStackTrace();
		}
		
		return machines;
		
	}


}
