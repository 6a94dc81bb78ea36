package rm.xml.dashboard.elements;

import java.util.ArrayList;

import org.dom4j.Attribute;
import org.dom4j.Element;

import rm.xml.XMLAttribute;
import rm.xml.dashboard.DBSErrorException;
import rm.xml.dashboard.DashboardObject;
import rm.xml.dashboard.ErrorLog;

/**
 * extract text from CDATA section in XML file format
 * 
 */
public class MTab extends DashboardObject {

	/**
	 * MTab holds raw text from PCDATA or CDATA; it needs dashboard version 4 or later.
	 */
	public static final String keyEle_PCDATA = getClassName(PCDATA.class);
	private String mTab;

	public MTab(DashboardObject dashboardObj, Element element, ErrorLog errLog)
			throws DBSErrorException {

		super(dashboardObj, errLog);
		super.fill(element);
	}

	@Override
	public boolean isValid() {
		// no necessary objects -> always valid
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

		// A child with an empty name is ignored; every other child name aborts parsing.
		if (!element.getName().equals(""))
			addErrorAndThrow("Children not found: " + element.getName());
	}

	public String getMTab() {

		return mTab;
	}

	public void setMTab(String mTab) {

		this.mTab = mTab;
	}

	/**
	 * creating ArrayList<XMLAttribute> from attributes
	 * 
	 * @return ArrayList with attributes
	 */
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

		// Untrimmed text, so CDATA content is stored exactly as read.
		mTab = element.getText();
	}

	/**
	 * getting pc data from dashboard object in DBS file format
	 * 
	 * @return pc data of this MTab
	 */
	public String getPCData() {

		return mTab;
	}
}
