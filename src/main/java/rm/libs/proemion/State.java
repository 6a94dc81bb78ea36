/*
 * Holds one boolean flag per machine status or mode, filled from the state strings in a SOAP
 * object and read through isState and its shorthands. States gives each flag its array index and
 * its name in the service's replies, and parseState matches those names ignoring case and
 * surrounding spaces. The flag array is an instance field, so it is written out with the object
 * when it is serialized.
 */
package rm.libs.proemion;

import android.util.Log;

import java.io.IOException;
import java.io.Serializable;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

public class State implements Serializable {

	private static final long serialVersionUID = 5402944838614112801L;
	/**
	 * Sized by the sentinel's index, 7, giving one slot per real state; the sentinel has no slot,
	 * so isState on it throws ArrayIndexOutOfBoundsException.
	 */
	boolean states[] = new boolean[State.States.LAST_ENTRY_DO_NOT_USE.getIndex()];

	/**
	 * The default has only MODE_UNKNOWN set.
	 */
	private State() {

		for (int i=0; i<states.length; i++)
			states[i] = false;

		states[State.States.MODE_UNKNOWN.getIndex()] = true;
	}


	public State(SoapObject stateszwsp) {
		this();


		// Flags go into a temporary array that replaces the default only if every property parses;
		// one unknown name keeps the MODE_UNKNOWN-only default. Example: "state.online" and
		// "mode.realtime" set slots 0 and 4 and leave MODE_UNKNOWN false.
		boolean statesTmp[] = new boolean[State.States.LAST_ENTRY_DO_NOT_USE.getIndex()];

		for (int i=0; i<statesTmp.length; i++)
			statesTmp[i] = false;

		int i = 0;

		try
		{
			for (i=0; i< stateszwsp.getPropertyCount(); i++) {
				statesTmp[States.parseState(stateszwsp.getPropertyAsString(i)).getIndex()] = true;
			}


			states = statesTmp;
		}
		catch (States.StateParseException spe)
		{
			Log.e("rm.libs.proemion.State - State(SoapObject)", "Invalid State: " + stateszwsp.getPropertyAsString(i));
		}


	}


	/**
	 * @return Flag, ob der angegebene Zustand gesetzt ist
	 */
	public boolean isState(State.States state) {
		return states[state.getIndex()];
	}
	
	public boolean isOnline() {
		return isState(States.ONLINE);
	}
	
	public boolean isOffline() {
		return isState(States.OFFLINE);
	}
	
	/**
	 * @return Flag, ob der Maschinenmodus (Proemion-POV) "Filetransfer" ist
	 */
	public boolean isFileTransfer() {
		return isState(States.MODE_FILE_TRANSFER);
	}
	
	/**
	 * @return Flag, ob der Maschinenmodus (Proemion-POV) "Realtime" ist
	 */
	public boolean isRealtime() {
		return isState(States.MODE_REALTIME);
	}

	/**
	 * @return Flag, ob der Maschinenmodus (Proemion-POV) "Realtime_linked" ist
	 */
	public boolean isRealTimeLinked() {
		return isState(States.REALTIME_LINKED);
	}
	
	/**
	 * @return Flag, ob der Maschinenmodus (Proemion-POV) "Mixed" ist
	 */
	public boolean isMixed() {
		return isState(States.MODE_MIXED);
	}
	
	/**
	 * @return Flag, ob der Maschinenmodus (Proemion-POV) "Unbekannt" ist
	 */
	public boolean isUnknown() {
		return isState(States.MODE_UNKNOWN);
	}
	
	public enum States {
		ONLINE						(0,  "state.online"),
		OFFLINE						(1,  "state.offline"),
		MODE_UNKNOWN			(2,  "mode.unknown"),
		MODE_FILE_TRANSFER(3,  "mode.filetransfer"),
		MODE_REALTIME			(4,  "mode.realtime"),
		REALTIME_LINKED		(5,  "state.realtime.client-connected"),
		MODE_MIXED				(6,  "mode.mixed"),

		LAST_ENTRY_DO_NOT_USE(7, "ERROR DO NOT USE THIS");

		private int indexM;
		private String nameM;

		public String getName() {
			return nameM;
		}
		
		public int getIndex() {
			return indexM;
		}
		
		// Konstruktor
		private States(int index, String name) {
			this.indexM = index;
			this.nameM = name;
		}

		/**
		 * Example: " Mode.Realtime " is trimmed and upper-cased to MODE.REALTIME and matches
		 * MODE_REALTIME; a null argument throws NullPointerException rather than
		 * StateParseException.
		 */
		public static States parseState(String state) throws StateParseException {
			for (States states : values())
				if (states.getName().toUpperCase(Locale.US).equals(state.toUpperCase(Locale.US).trim()))
					return states;


			throw new StateParseException("Not a valid State: " + state);
		}


		/**
		 * Checked exception, caught only by the State constructor.
		 */
		private static class StateParseException extends IOException {

			private static final long serialVersionUID = -9154165476444640693L;


			public StateParseException(String message)
			{
				super(message);
			}

		}

	}
	
	


}
