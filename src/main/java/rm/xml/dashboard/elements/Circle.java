/*
 * Models a circle element with four integer attributes (start, end, arcStart, arcEnd) and free
 * text content. fill routes each attribute to its setter through addAttribute and stores the text
 * unchanged in setPCData, while any child is reported and thrown. getAttributes and getElements
 * write the four values and the text back, and isValid is given all four fields.
 */
package rm.xml.dashboard.elements;

import java.util.ArrayList;

import org.dom4j.Attribute;
import org.dom4j.Element;

import rm.xml.XMLAttribute;
import rm.xml.dashboard.DBSErrorException;
import rm.xml.dashboard.DashboardObject;
import rm.xml.dashboard.ErrorLog;
import rm.xml.dashboard.ValidObject;

public class Circle extends DashboardObject {

	public static final String keyEle_PCDATA = getClassName(PCDATA.class);
	public static final String keyAtr_start = "start";
	public static final String keyAtr_end = "end";
	public static final String keyAtr_arcStart = "arcStart";
	public static final String keyAtr_arcEnd = "arcEnd";

	private String circleData;
	/**
	 * Boxed so that a missing attribute stays null, which the isValid check can see.
	 */
	private Integer start;
	private Integer end;
	private Integer arcStart;
	private Integer arcEnd;

	public Circle(DashboardObject dashboardObj, Element element, ErrorLog errorLog) throws DBSErrorException {
		super(dashboardObj, errorLog);
		super.fill(element);
	}

	@Override
	public boolean isValid() {
		return isValid(new ValidObject[] {
			new ValidObject(keyAtr_start,start), 
			new ValidObject(keyAtr_end,end), 
			new ValidObject(keyAtr_arcStart,arcStart), 
			new ValidObject(keyAtr_arcEnd,arcEnd)});
	}
	
	@Override
	protected boolean checkVersion() {
		return true;
	}

	@Override
	protected void addAttribute(Attribute attribute) throws DBSErrorException {
		// Names must match exactly, case included, so "Start" falls through to the error.
		if (attribute.getName().equals(keyAtr_start)) {
			setStart(getIntFrom(attribute));
		} else if (attribute.getName().equals(keyAtr_end)) {
			setEnd(getIntFrom(attribute));
		} else if (attribute.getName().equals(keyAtr_arcStart)) {
			setArcStart(getIntFrom(attribute));
		} else if (attribute.getName().equals(keyAtr_arcEnd)) {
			setArcEnd(getIntFrom(attribute));
		} else {
			addErrorAndThrow("Attribute not found: " + attribute.getName());
		}
	}

	@Override
	protected void addChildren(Element element) throws DBSErrorException {
		addErrorAndThrow("Children not found: " + element.getName());
	}

	/**
	 * Gets circle data
	 * 
	 * @return circle data
	 */
	public String getCircle() {
		return circleData;
	}

	public void setCircle(String circle) {
		this.circleData = circle;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public int getArcStart() {
		return arcStart;
	}

	public void setArcStart(int arcStart) {
		this.arcStart = arcStart;
	}

	public int getArcEnd() {
		return arcEnd;
	}

	public void setArcEnd(int arcEnd) {
		this.arcEnd = arcEnd;
	}

	@Override
	public ArrayList<XMLAttribute> getAttributes() {
		ArrayList<XMLAttribute> attributes = new ArrayList<XMLAttribute>();
		// Values are written in a fixed order: start, end, arcStart, arcEnd.
		attributes.add(new XMLAttribute(keyAtr_start, getStringFrom(start)));
		attributes.add(new XMLAttribute(keyAtr_end, getStringFrom(end)));
		attributes.add(new XMLAttribute(keyAtr_arcStart, Integer.toString(arcStart)));
		attributes.add(new XMLAttribute(keyAtr_arcEnd, getStringFrom(arcEnd)));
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
		// Text is stored as is, untrimmed, and getPCData returns it unchanged.
		circleData = element.getText();
	}

	@Override
	public String getPCData() {
		return circleData;
	}
}
