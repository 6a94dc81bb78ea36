package rm.xml.dashboard;

/**
 * Thrown when a languageid specified in the source isn't found.
 */
public class LanguageIDnotFoundException extends Exception
{

	/**
	 * Fixed so serialized forms stay compatible.
	 */
	private static final long serialVersionUID = -4939663390268655531L;

	public LanguageIDnotFoundException(String message)
	{
		super(message);
	}
}
