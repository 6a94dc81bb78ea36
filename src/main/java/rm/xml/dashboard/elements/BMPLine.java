/*
 * Holds one line of image data as a hex string taken from the element's text and decodes it into
 * bytes, two hex digits per byte. getValues does the decoding, and getFileContent turns those
 * bytes into a string with one char per byte. getElements returns the raw hex text as a PCDATA
 * child. Attributes and child elements are not accepted.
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

public class BMPLine extends DashboardObject implements ImageLine {
	public static final String keyEle_PCDATA = getClassName(PCDATA.class);

	private String bmpLineData;

	public BMPLine(DashboardObject obj, Element ele, ErrorLog errorLog) throws DBSErrorException {
		super(obj, errorLog);
		fill(ele);
	}

	@Override
	public boolean isValid() {
		// No checks are made; any text counts as valid here.
		return true;
	}

	@Override
	protected boolean checkVersion() {
		return true;
	}

	@Override
	protected void addAttribute(Attribute atr) throws DBSErrorException {
		addErrorAndThrow("Attribute not found: " + atr.getName());
	}

	@Override
	protected void addChildren(Element ele) throws DBSErrorException {
		addErrorAndThrow("Children not found: " + ele.getName());
	}

	public String getBmpLine() {
		return bmpLineData;
	}

	@Override
	public String getFileContent() {
		byte[] bytes = getValues();
		String content = "";
		for (int i = 0; i < bytes.length; i ++) {
			// Masking with 0xFF before the char cast keeps 0xFF as U+00FF rather than letting
			// sign extension turn it into U+FFFF.
			content += (char) (bytes[i] & 0xFF);
		}
		return content;
	}

	@Override
	public byte[] getValues() {
		ArrayList<Byte> ints = new ArrayList<Byte>();
		int pos = 0;
		// Convert String hex at value position into ints
		while (pos < bmpLineData.length()) {
			ints.add(getBMPByte(pos));
			pos += 2;
		}
		// Convert the ints into a byte array
		Byte temp[] = ints.toArray(new Byte[0]);
		byte[] ret = new byte[temp.length];

		for (int i = 0; i < temp.length; i++) {
			// Unboxes each Byte; masking and casting back to byte leave the value unchanged.
			ret[i] = (byte) (temp[i] & 0xFF);
		}
		return ret;
	}

	// Parses the two hex digits starting at the given position
	private Byte getBMPByte(int start) {
		// BigInteger parses the pair as a value from 0 to 255, and byteValue keeps the low eight
		// bits, so "FF" becomes -1 as a signed byte.
		return new BigInteger(bmpLineData.substring(start, start + 2), 16).byteValue();
	}

	public void setBmpLine(String bmpLine) {
		this.bmpLineData = bmpLine;
	}

	@Override
	public ArrayList<XMLAttribute> getAttributes() {
		ArrayList<XMLAttribute> ret = new ArrayList<XMLAttribute>();
		return ret;
	}

	@Override
	public ArrayList<DashboardObject> getElements() {
		ArrayList<DashboardObject> ret = new ArrayList<DashboardObject>();
		ret.add(new PCDATA(this, getPCData(), getErrorLog()));
		return ret;
	}

	@Override
	public void setPCData(Element ele) throws DBSErrorException {
		setBmpLine(ele.getText());
	}

	@Override
	public String getPCData() {
		return bmpLineData;
	}

	@Override
	public ImageLineType getImageType() {
		return ImageLineType.BMPLINE;
	}
}
