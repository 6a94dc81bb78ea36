/*
 * Models a Docked element whose only content is a boolean in its text; attributes and named
 * children are rejected. The text is converted by getBoolFrom on input and written back as "True"
 * or "False" in one PCDATA child.
 */
package rm.xml.dashboard.elements;

import java.util.ArrayList;

import org.dom4j.Attribute;
import org.dom4j.Element;

import rm.xml.XMLAttribute;
import rm.xml.dashboard.DBSErrorException;
import rm.xml.dashboard.DashboardObject;
import rm.xml.dashboard.ErrorLog;

/**
 * internal class for management of the Docked element
 */
public class Docked extends DashboardObject {

	public static final String keyEle_PCDATA = getClassName(PCDATA.class);
	
	// ******************* private ***********************************
	private Boolean dockedData;

	// ****************** su/de/constructor **************************
	public Docked(DashboardObject dashboardObj, Element dataElement, ErrorLog errorLog) throws DBSErrorException {
		super(dashboardObj, errorLog);
		super.fill(dataElement);
	}

	// ****************** abstract method implementations ************
	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	protected boolean checkVersion() {
		return true;
	}

	@Override
	protected void addAttribute(Attribute attr) throws DBSErrorException {
		addErrorAndThrow("Attribute not found: " + attr.getName());
	}

	@Override
	protected void addChildren(Element element) throws DBSErrorException {
		// Only a child with an empty name is let through; every named child is rejected.
		if (!element.getName().equals(""))
			addErrorAndThrow("Children not found: " + element.getName());
	}

	// ********************* methods *********************************
	public boolean isDocked() {
		// Unboxes dockedData, which is boxed and stays null until text has been read.
		return dockedData;
	}

	public void setDocked(boolean val) {
		dockedData = val;
	}

	/**
	 * Conversion is left to the inherited getBoolFrom, which is declared to throw
	 * DBSErrorException.
	 */
	public void setDocked(String data) throws DBSErrorException {
		setDocked(getBoolFrom(data));
	}

	@Override
	public ArrayList<XMLAttribute> getAttributes() {
		ArrayList<XMLAttribute> list = new ArrayList<XMLAttribute>();
		return list;
	}

	@Override
	public ArrayList<DashboardObject> getElements() {
		ArrayList<DashboardObject> list = new ArrayList<DashboardObject>();
		list.add(new PCDATA(this, getPCData(), getErrorLog()));
		return list;
	}

	@Override
	public void setPCData(Element e) throws DBSErrorException {
		setDocked(e.getText());
	}

	@Override
	public String getPCData() {
		// Writes capitalised "True" or "False", unlike the lower-case booleans the other elements
		// write in attributes.
		return (dockedData) ? "True" : "False";
	}

}
