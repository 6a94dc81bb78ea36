package rm.xml.dashboard;

/**
 * Gets thrown when the "<?xml ...>" header is missing in a file.
 */
public class NoHeaderException extends Exception
{

	/**
	 * Fixed so serialized forms stay compatible.
	 */
	private static final long serialVersionUID = -6584483892877452807L;

	public NoHeaderException(String message)
	{
		super(message);
	}
}
