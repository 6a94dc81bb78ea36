/*
 * Holds one integer parsed from the text of its element. Attributes and named child elements are
 * rejected. The value is written back as a single PCDATA child, never as an attribute.
 */
package rm.xml.dashboard.elements;

import java.util.ArrayList;

import org.dom4j.Attribute;
import org.dom4j.Element;

import rm.xml.XMLAttribute;
import rm.xml.dashboard.DBSErrorException;
import rm.xml.dashboard.DashboardObject;
import rm.xml.dashboard.ErrorLog;

public class FirstByte extends DashboardObject {

	public static final String keyEle_PCDATA = DashboardObject.getClassName(PCDATA.class);

	private int firstByte;

	public FirstByte(DashboardObject parentDBObj, Element element, ErrorLog errorLog) throws DBSErrorException {
		super(parentDBObj, errorLog);
		fill(element);
	}

	/**
	 * Builds the object directly from a value, without parsing an element and without an error
	 * log.
	 */
	public FirstByte(DashboardObject parentDBObj, int firstByte) {
		super(parentDBObj);
		this.firstByte = firstByte;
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
		// Only a child whose name is empty gets through; every named child is reported and thrown.
		if (!element.getName().equals("")) {
			addErrorAndThrow("Children not found: " + element.getName());
		}
	}

	public int getFirstByte() {
		return firstByte;
	}

	public void setFirstByte(int firstByte) {
		this.firstByte = firstByte;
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
		try {
			// The text is parsed untrimmed, so surrounding whitespace makes parseInt fail. Any
			// failure becomes the logged error that is thrown.
			firstByte = Integer.parseInt(element.getText());
		} catch (Exception e) {
			addErrorAndThrow("invalid FirstByte: " + element.getText());
		}
	}

	@Override
	public String getPCData() {
		// Prefixes a zero, so 5 becomes "05" and 12 becomes "012". parseInt reads "012" back as
		// 12, which keeps the round trip through setPCData.
		return "0" + firstByte;
	}
}
