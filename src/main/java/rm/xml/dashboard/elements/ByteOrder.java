/*
 * Holds a single byte-order flag for a dashboard element whose text content is a number, and
 * rejects any attribute. fill reads the element through the inherited hooks, and setPCData turns
 * the text into the flag. getPCData and getElements write the flag back as "01" or "00" inside a
 * PCDATA child. The second constructor sets the flag directly without parsing any text.
 */
package rm.xml.dashboard.elements;

import java.util.ArrayList;

import org.dom4j.Attribute;
import org.dom4j.Element;

import rm.xml.XMLAttribute;
import rm.xml.dashboard.DBSErrorException;
import rm.xml.dashboard.DashboardObject;
import rm.xml.dashboard.ErrorLog;

public class ByteOrder extends DashboardObject {

	public enum ByteOrders {
		LSBFirst, MSBFirst
	}

	public static final String keyEle_PCDATA = getClassName(PCDATA.class);
	/**
	 * true means least significant byte first; every getter and setter works on this one field,
	 * and getPCData encodes it.
	 */
	private boolean byteOrderLSBFirst;

	public ByteOrder(DashboardObject dashboardObj, Element element, ErrorLog errorLog) throws DBSErrorException {
		super(dashboardObj, errorLog);
		super.fill(element);
	}
	
	public ByteOrder(DashboardObject dashboardObj, boolean byteOrderLSBFirst) {
		super(dashboardObj);
		this.byteOrderLSBFirst = byteOrderLSBFirst;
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
		// Only a child whose name is the empty string passes; any named child is reported and
		// thrown.
		if (!element.getName().equals("")) {
			addErrorAndThrow("Children not found: " + element.getName());
		}
	}

	public ByteOrders getByteOrder() {
		return byteOrderLSBFirst ? ByteOrders.LSBFirst : ByteOrders.MSBFirst;
	}

	public void setByteOrder(ByteOrders byteOrder) {
		switch (byteOrder) {
		case LSBFirst:
			byteOrderLSBFirst = true;
			break;
		case MSBFirst:
			byteOrderLSBFirst = false;
			break;
		}
	}
	
	public void setLSBFirst() {
		this.byteOrderLSBFirst = true;
	}
	
	public void setMSBFirst() {
		this.byteOrderLSBFirst = false;
	}

	@Override
	public ArrayList<XMLAttribute> getAttributes() {
		ArrayList<XMLAttribute> attributes = new ArrayList<XMLAttribute>();
		return attributes;
	}

	@Override
	public ArrayList<DashboardObject> getElements() {
		ArrayList<DashboardObject> elements = new ArrayList<DashboardObject>();
		elements.add(new PCDATA(this, getPCData(), getErrorLog()));
		return elements;
	}

	@Override
	public void setPCData(Element element) throws DBSErrorException {
		try {
			// The text is parsed as a decimal int: "00" gives 0, so MSB first, while "01" or any
			// other nonzero value such as "7" gives LSB first.
			int byteOrder = Integer.parseInt(element.getText());
			if (byteOrder == 0) {
				byteOrderLSBFirst = false;
			} else {
				byteOrderLSBFirst = true;
			}
		} catch (Exception e) {
			// Non-numeric text such as "LSB" makes parseInt fail and lands here.
			addErrorAndThrow("invalid " + getClassName(this) + ": "
					+ element.getText());
		}
	}

	@Override
	public String getPCData() {
		// Always two digits, so a parsed "7" is written back as "01".
		return byteOrderLSBFirst ? "01" : "00";
	}
}
