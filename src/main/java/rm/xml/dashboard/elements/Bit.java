/*
 * Holds one integer parsed from the element's text, with no attributes and no named children
 * allowed. It can also be built directly from an int, without an element or error log. On output
 * the value goes back as a single PCDATA child.
 */
package rm.xml.dashboard.elements;

import java.util.ArrayList;

import org.dom4j.Attribute;
import org.dom4j.Element;

import rm.xml.XMLAttribute;
import rm.xml.dashboard.DBSErrorException;
import rm.xml.dashboard.DashboardObject;
import rm.xml.dashboard.ErrorLog;

public class Bit extends DashboardObject {
	public static final String keyEle_PCDATA = getClassName(PCDATA.class);

	private int bit;

	public Bit(DashboardObject obj, Element ele, ErrorLog errorLog) throws DBSErrorException {
		super(obj, errorLog);
		fill(ele);
	}

	/**
	 * Builds from a value alone: no element is read and no error log is passed to the superclass.
	 */
	public Bit(DashboardObject obj, int bitValue) {
		super(obj);
		this.bit = bitValue;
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
	protected void addAttribute(Attribute atr) throws DBSErrorException {
		addErrorAndThrow("Attribute not found: " + atr.getName());
	}

	@Override
	protected void addChildren(Element ele) throws DBSErrorException {
		if (!ele.getName().equals("")) {
			addErrorAndThrow("Children not found: " + ele.getName());
		}
	}

	public int getBit() {
		return bit;
	}

	public void setBit(int bit) {
		this.bit = bit;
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
		setPCData(ele.getText());
	}

	private void setPCData(String elementText) throws DBSErrorException {
		// Blank or whitespace-only text gives 0; any other text must parse as an int, or it goes
		// to addErrorAndThrow.
		if (elementText.trim().length() == 0) {
			bit = 0;
		} else {
			try {
				bit = Integer.parseInt(elementText);
			} catch (NumberFormatException e) {
				addErrorAndThrow("invalid " + getClassName(this) + ": " + elementText);
			}
		}
	}

	@Override
	public String getPCData() {
		// A literal "0" is prefixed, so a bit of 5 is written as "05".
		return "0" + bit;
	}

}
