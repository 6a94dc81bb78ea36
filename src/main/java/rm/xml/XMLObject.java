package rm.xml;

/**
 * Named value of an XML attribute or element.
 */
public abstract class XMLObject {
	private String name;
	private String value;
	
	/**
	 * Both values are stored as given, including null.
	 */
	protected XMLObject(String name, String value) {
		this.name	= name;
		this.value	= value;
	}
	
	public String getName() {
		return name;
	}
	
	public String getValue() {
		return value;
	}
}
