/*
 * Name–value attribute built on XMLObject; an enum value is stored as its string form.
 */
package rm.xml;

public class XMLAttribute extends XMLObject{

	public XMLAttribute(String name, String value) {
		super(name, value);
	}
	
	public XMLAttribute(String name, Enum<?> value) {
		super(name, value+"");
	}

}
