package rm.xml;

/**
 * Turns readable text into XML text through a table of {@link XMLChar}.
 */
public class XMLCharTransformer {
	/**
	 * Each character is replaced in a single pass, so the output is never escaped twice and the
	 * table order does not matter.
	 */
	private static final XMLChar[] XML_CHARS = {
		new XMLChar('&', "&amp;"),
		new XMLChar('<', "&lt;"),
		new XMLChar('>', "&gt;"),
		new XMLChar('"', "&quot;"),
		new XMLChar('\'', "&apos;")
	};
	
	/**
	 * @param readable text, may be null
	 * @return the escaped text, "" for null
	 */
	public String toXML(String readable) {
		if (readable == null) {
			return "";
		}
		StringBuilder xml = new StringBuilder(readable.length());
		for (int i = 0; i < readable.length(); i++) {
			char c = readable.charAt(i);
			String replacement = null;
			for (XMLChar xmlChar : XML_CHARS) {
				// For example, "a<b" becomes "a&lt;b". If a character were listed twice, the last
				// entry would win.
				if (xmlChar.getReadable() == c) {
					replacement = xmlChar.getXML();
				}
			}
			if (replacement != null) {
				xml.append(replacement);
			} else {
				xml.append(c);
			}
		}
		return xml.toString();
	}
}
