package rm.lib.bluetooth;

/**
 * Proemion specific error-handling
 * 
 */
public class RM_Error {
	/**
	 * Current error state
	 */
	private boolean error;
	/**
	 * Current error message
	 */
	private String message;

	/**
	 * Creates new RM_Error
	 */
	public RM_Error() {
		error = false;
		message = "";
	}

	/**
	 * Creates new RM_Error
	 * @param message 	Set the error message
	 */
	public RM_Error(String message) {
		// Null or empty text means no error, so isError is false and the message is "".
		if (message == null) {
			error = false;
			this.message = "";
		}else if (message.length() == 0) {
			error = false;
			this.message = "";
		}else {
			error = true;
			this.message = message;
		}
	}

	/**
	 * Creates new RM_Error
	 * @param error 	Set if there is a error-state
	 */
	public RM_Error(boolean error) {
		this.error = error;
		if (this.error)
			this.message = "ERROR NOT SPECIFIED";
		else
			this.message = "";
	}

	/**
	 * Creates new RM_Error
	 * @param error 	Set if there is a error-state
	 * @param message	If <i>error </i>true sets this the error message
	 */
	public RM_Error(boolean error, String message) {
		this.error =  error;
		// A message passed with error false is dropped; with error true a null message is kept as
		// null.
		if (this.error)
			this.message = message;
		else
			this.message = "";
	}

	/**
	 * Current error state of the object
	 * @return  the value of the private variable error
	 */
	public boolean isError() {
		return error;
	}

	/**
	 * Current error message of the object<br>
	 * If there is a error return the error message.<br>
	 * else return an empty message.
	 * @return  the value of the private variable message
	 */
	public String getMessage() {
		// Returns "" whenever error is false, whatever message holds.
		if (error)
			return message;
		else
			return "";
	}

}
