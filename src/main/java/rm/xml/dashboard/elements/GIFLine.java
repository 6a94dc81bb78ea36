/*
 * Holds one line of image data as hexadecimal text taken from its element. getValues decodes the
 * text two hex digits at a time into bytes. getFileContent turns those bytes into a string with
 * one char per byte. Attributes and child elements are rejected, and the text is written back as a
 * single PCDATA child.
 */
package rm.xml.dashboard.elements;

import java.math.BigInteger;
import java.util.ArrayList;

import org.dom4j.Attribute;
import org.dom4j.Element;

import rm.xml.XMLAttribute;
import rm.xml.dashboard.DBSErrorException;
import rm.xml.dashboard.DashboardObject;
import rm.xml.dashboard.ErrorLog;

public class GIFLine extends DashboardObject implements ImageLine {

	public static final String keyEle_PCDATA = DashboardObject.getClassName(PCDATA.class);

	private String gifLineData;

	public GIFLine(DashboardObject parentDBObj, Element element, ErrorLog errorLog) throws DBSErrorException {
		super(parentDBObj, errorLog);
		fill(element);
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	protected boolean checkVersion() {
		return true;
	}

	@Override
	protected void addAttribute(Attribute attribute) throws DBSErrorException {
		addErrorAndThrow("Attribute not found: " + attribute.getName());
	}

	@Override
	protected void addChildren(Element element) throws DBSErrorException {
		addErrorAndThrow("Children not found: " + element.getName());
	}

	public String getGifLine() {
		return gifLineData;
	}

	public void setGifLine(String gifLine) {
		gifLineData = gifLine;
	}

	@Override
	public ArrayList<XMLAttribute> getAttributes() {
		ArrayList<XMLAttribute> attributes = new ArrayList<>();
		return attributes;
	}

	@Override
	public ArrayList<DashboardObject> getElements() {
		ArrayList<DashboardObject> elements = new ArrayList<>();
		elements.add(new PCDATA(this, getPCData(), getErrorLog()));
		return elements;
	}

	@Override
	public void setPCData(Element element) throws DBSErrorException {
		// The text is kept untrimmed, so any whitespace inside it reaches the hex decoding in
		// getValues.
		gifLineData = element.getText();
	}

	@Override
	public String getPCData() {
		return gifLineData;
	}

	@Override
	public ImageLineType getImageType() {
		return ImageLineType.GIFLINE;
	}

	/**
	 * Maps each byte to the char of its unsigned value, so bytes of 0x80 and above become chars in
	 * 0x80..0xFF.
	 */
	@Override
	public String getFileContent() {
		byte[] bytes = getValues();
		String bmpFile = "";
		for (int i = 0; i < bytes.length; i++) {
			// The result has exactly one char per decoded byte.
			bmpFile += (char) (bytes[i] & 0xFF);
		}
		return bmpFile;
	}

	@Override
	public byte[] getValues() {
		ArrayList<Byte> ints = new ArrayList<>();

		// two hex digits per byte
		for (int i = 0; i < gifLineData.length(); i += 2) {
			ints.add(new BigInteger(gifLineData.substring(i, i + 2), 16).byteValue());
		}

		Byte[] bytes = ints.toArray(new Byte[ints.size()]);
		byte[] output = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			// Unboxes each Byte. Masking and casting back leaves the byte value as it was.
			output[i] = (byte) (bytes[i] & 0xFF);
		}
		return output;
	}
}
