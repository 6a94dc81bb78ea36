/*
 * Pairs one readable character with its XML text form; both constructors store the same two fields
 * and differ only in argument order.
 */
package rm.xml;

/**
 * Maps a readable character to its XML representation
 */
public class XMLChar {
	private char readableChar;
	private String XMLchar;
	
	public XMLChar(char readable, String xml) {
		this.readableChar	= readable;
		this.XMLchar 		= xml;
	}
	
	public XMLChar(String xml, char readable) {
		this.readableChar	= readable;
		this.XMLchar 		= xml;
	}
	
	public char getReadable() {
		return readableChar;
	}
	
	public String getXML() {
		return XMLchar;
	}
}
