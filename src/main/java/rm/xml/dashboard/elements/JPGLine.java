/*
 * Holds one line of JPEG image data as a hex string taken from the element text, and decodes it
 * into bytes. Parsing accepts neither attributes nor child elements. For output, getElements wraps
 * the same text in a PCDATA child. getFileContent builds on getValues to turn the bytes into a
 * string.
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

public class JPGLine extends DashboardObject implements ImageLine {

	public static final String keyEle_PCDATA = getClassName(PCDATA.class);

	private String jpgLineData;

	public JPGLine(DashboardObject dashboardObj, Element element,
			ErrorLog errorLog) throws DBSErrorException {
		super(dashboardObj, errorLog);
		super.fill(element);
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

	public String getJpgLine() {
		return jpgLineData;
	}

	public void setJpgLine(String jpgLine) {
		this.jpgLineData = jpgLine;
	}

	public ArrayList<XMLAttribute> getAttributes() {
		ArrayList<XMLAttribute> attributes = new ArrayList<XMLAttribute>();
		return attributes;
	}

	/**
	 * A new PCDATA object is created on each call.
	 */
	public ArrayList<DashboardObject> getElements() {
		ArrayList<DashboardObject> elements = new ArrayList<DashboardObject>();
		elements.add(new PCDATA(this, getPCData(),
				getErrorLog()));
		return elements;
	}

	public void setPCData(Element element) throws DBSErrorException {
		// getText keeps surrounding whitespace, and getValues does not strip it.
		jpgLineData = element.getText();
	}

	public String getPCData() {
		return jpgLineData;
	}

	@Override
	public ImageLineType getImageType() {
		return ImageLineType.JPGLINE;
	}

	/**
	 * Each byte becomes one char without sign extension, so 0xFF maps to U+00FF.
	 */
	@Override
	public String getFileContent() {
		byte[] bytes = getValues();
		String bmpFile = "";
		for (int i = 0; i < bytes.length; i++)
			bmpFile += (char) (bytes[i] & 0xFF);
		return bmpFile;
	}

	/**
	 * Reads two hex digits per byte: "0aFF" gives 10 then 255, and byteValue keeps the low eight
	 * bits, so 255 becomes -1. An odd length makes substring throw, and a non-hex pair such as one
	 * containing a space makes BigInteger throw NumberFormatException.
	 */
	@Override
	public byte[] getValues() {
		ArrayList<Byte> ints = new ArrayList<Byte>();
		for (int i = 0; i < jpgLineData.length(); i += 2) {
			ints.add(new BigInteger(jpgLineData.substring(i, i + 2), 16)
					.byteValue());
		}
		Byte[] bytes = ints.toArray(new Byte[] {});

		byte[] output = new byte[bytes.length];

		for (int i = 0; i < bytes.length; i++) {
			output[i] = (byte) (0xFF & bytes[i]);
		}
		return output;
	}

}
