package rm.xml.dashboard.elements;

import java.util.ArrayList;

import org.dom4j.Attribute;
import org.dom4j.Element;

import rm.xml.XMLAttribute;
import rm.xml.dashboard.DBSErrorException;
import rm.xml.dashboard.DashboardObject;
import rm.xml.dashboard.ErrorLog;

public class Lng extends DashboardObject {
	/**
	 * Lng holds a single language string read from PCDATA; it needs dashboard version 4 or later.
	 */
	public static final String keyEle_PCDATA = getClassName(PCDATA.class);

	private String lng;

	public Lng(DashboardObject dashboardObj, Element element, ErrorLog errLog)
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
		return getContainingDashboard().getVersion() >= 4 ? true : false;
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

		// A child with an empty name is passed over; any other child aborts parsing.
		if (!element.getName().equals(""))
			addErrorAndThrow("Children not found: " + element.getName());
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String str) {
		lng = str;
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

		// The value goes out as a PCDATA child even when it is null.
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

		// Untrimmed text is kept, so surrounding whitespace ends up in the value.
		lng = element.getText();

	}

	/**
	 * getting pc data from dashboard object in DBS file format
	 * 
	 * @return pc data of this Lng
	 */
	public String getPCData() {

		return lng;
	}

}
