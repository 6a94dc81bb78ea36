/*
 * An ArrayList of Machine that also carries the outcome of the request that filled it: an Errors
 * value and a message. The message is never null, because every constructor and setErrorMessage
 * turn null into "". The list constructors leave the error at NO_ERROR. The error constructor
 * makes an empty list with capacity 0 and records the given failure.
 */
package rm.libs.proemion.Propertys;

import java.util.ArrayList;
import java.util.Collection;

import rm.libs.proemion.Machine;
import rm.libs.proemion.TargetListInterface;

public class MachineList extends ArrayList<Machine> implements TargetListInterface{
	
	private static final long serialVersionUID = -4547495198837982284L;

	public MachineList() {
		errorMessage = "";
	}

	public MachineList(int capacity) {
		super(capacity);
		errorMessage = "";
	}

	public MachineList(Collection<Machine> c) {
		super(c);
		errorMessage = "";
	}

	public MachineList(Errors errorArg, String errorMessageArg) {
		// An error result starts with no machines.
		this(0);
		error = errorArg;
		if(errorMessageArg == null)
			errorMessage = "";
		else
			errorMessage = errorMessageArg;
	}

	public static enum Errors{ NO_ERROR, LOGIN_WRONG, STOPPED, OTHER_ERROR, NO_CONNECTION;}
	/**
	 * Field initializers run before the constructor bodies, so success lists default to NO_ERROR.
	 */
	private Errors error = Errors.NO_ERROR;
	private String errorMessage = "";

	public void setError(Errors error) {
		this.error = error;
	}

	public Errors getError() {
		return error;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		// Null becomes "", so callers can use the message without a null check.
		if(errorMessage == null)
			this.errorMessage = "";
		else
			this.errorMessage = errorMessage;
	}
	
}
