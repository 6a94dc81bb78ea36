package rm.xml.dashboard.elements;

import java.util.ArrayList;

import org.dom4j.Attribute;
import org.dom4j.Element;

import rm.xml.XMLAttribute;
import rm.xml.dashboard.DBSErrorException;
import rm.xml.dashboard.DashboardObject;
import rm.xml.dashboard.ErrorLog;

/**
 * Locked holds a boolean read from PCDATA; it takes no attributes and no children.
 */
public class Locked extends DashboardObject {

	public static final String keyEle_PCDATA = getClassName(PCDATA.class);

	private Boolean lockedData;

	

	public Locked(DashboardObject dashboardObj, Element element, ErrorLog errLog)
			throws DBSErrorException {

		super(dashboardObj, errLog);
		super.fill(element);
	}

	@Override
	public boolean isValid() {
		return true;
	}

	/**
	 * check if this object has the right version for this host object
	 * 
	 * @return true if the dashboard version is supported
	 */
	protected boolean checkVersion() {
		return true;
	}

	/**
	 * getting a Attribute from Element in DBS file format
	 * 
	 * @param Attribute
	 *            to extract
	 * @throws DBSErrorException
	 */
	protected void addAttribute(Attribute attribute) throws DBSErrorException {

		addErrorAndThrow("Attribute not found: " + attribute.getName());

	}

	/**
	 * getting a sub-Element in DBS file format
	 * 
	 * @param Element
	 *            to extract
	 * @throws DBSErrorException
	 */
	protected void addChildren(Element element) throws DBSErrorException {

		addErrorAndThrow("Children not found: " + element.getName());
	}

	public boolean isLocked() {
		// Throws NullPointerException if no PCDATA was ever parsed or set.
		return lockedData;
	}

	public void setLocked(boolean bool) {

		lockedData = bool;

	}

	public void setLocked(String str) throws DBSErrorException {

		lockedData = getBoolFrom(str);

	}

	@Override
	public ArrayList<XMLAttribute> getAttributes() {

		ArrayList<XMLAttribute> attributes = new ArrayList<XMLAttribute>();

		return attributes;

	}

	/**
	 * creating ArrayList<DashboardObject> from elements
	 * 
	 * @return ArrayList with elements
	 */
	public ArrayList<DashboardObject> getElements() {

		ArrayList<DashboardObject> elements = new ArrayList<DashboardObject>();

		elements.add(new PCDATA(this, getPCData(), getErrorLog()));

		return elements;
	}

	/**
	 * setting extracted pc data
	 * 
	 * @param Element
	 *            to extract
	 * @throws DBSErrorException
	 */
	public void setPCData(Element element) throws DBSErrorException {

		// Converted through getBoolFrom, which may reject text that is not a boolean.
		setLocked(element.getText());

	}

	/**
	 * getting pc data from dashboard object in DBS file format
	 * 
	 * @return pc data of this Locked
	 */
	public String getPCData() {

		// Written in capitalised form "True"/"False", unlike Legend, which uses lower case; unset
		// data throws here.
		return lockedData ? "True" : "False";
	}

}
