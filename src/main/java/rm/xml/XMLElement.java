/*
 * Name–value element that passes both parts unchanged to XMLObject.
 */
package rm.xml;

public class XMLElement extends XMLObject{

	public XMLElement(String name, String value) {
		super(name, value);
	}

}
