/*
 * Represents an element that carries no data: it has no attributes, children or text. Its hooks
 * accept input without storing it, and its writers return empty lists and null text. Its one rule
 * is the version check, which passes only when the containing dashboard is version 5 or above.
 */
package rm.xml.dashboard.elements;

import java.util.ArrayList;

import org.dom4j.Attribute;
import org.dom4j.Element;

import rm.xml.XMLAttribute;
import rm.xml.dashboard.DBSErrorException;
import rm.xml.dashboard.DashboardObject;
import rm.xml.dashboard.ErrorLog;

public class CANMonitor extends DashboardObject {
	
	public CANMonitor(DashboardObject dashboardObj, Element element, ErrorLog errorLog) throws DBSErrorException {
		super(dashboardObj, errorLog);
	}
	
	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	protected boolean checkVersion() {
		// Version 4 fails, while versions 5 and 6 pass.
		return getContainingDashboard().getVersion() >= 5;
	}

	@Override
	protected void addAttribute(Attribute attribute) throws DBSErrorException {
	}

	@Override
	protected void addChildren(Element element) throws DBSErrorException {
	}

	@Override
	public ArrayList<XMLAttribute> getAttributes() {
		ArrayList<XMLAttribute> attributes = new ArrayList<XMLAttribute>();
		return attributes;
	}

	@Override
	public ArrayList<DashboardObject> getElements() {
		ArrayList<DashboardObject> elements = new ArrayList<DashboardObject>();
		return elements;
	}

	@Override
	public void setPCData(Element element) throws DBSErrorException {
	}

	@Override
	public String getPCData() {
		// No text content is written for this element.
		return null;
	}

}
