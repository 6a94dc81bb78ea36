/*
 * Checked exception whose only content is the given error text as its message.
 */
package rm.xml.dashboard;

public class DBSErrorException extends Exception {
	private static final long serialVersionUID = -5739691498166753805L;

	public DBSErrorException(String fehlertext) {
		super(fehlertext);
	}
}
