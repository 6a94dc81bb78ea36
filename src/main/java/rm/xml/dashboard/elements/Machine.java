package rm.xml.dashboard.elements;

import java.util.ArrayList;

import org.dom4j.Attribute;
import org.dom4j.Element;

import rm.xml.XMLAttribute;
import rm.xml.dashboard.DBSErrorException;
import rm.xml.dashboard.DashboardObject;
import rm.xml.dashboard.ErrorLog;
import rm.xml.dashboard.ValidObject;

/**
 * Machine needs name, key and description and holds MTab children in document order.
 */
public class Machine extends DashboardObject {

	public static final String keyAtr_name = "name";
	public static final String keyAtr_key = "key";
	public static final String keyAtr_description = "description";

	public static final String keyEle_MTab = getClassName(MTab.class);

	private ArrayList<MTab> mTabs = new ArrayList<MTab>();
	private String name;
	private String key;
	private String description;

	public Machine(DashboardObject dashboardObj, Element element,
			ErrorLog errLog) throws DBSErrorException {

		super(dashboardObj, errLog);
		super.fill(element);

	}

	/**
	 * getting a Attribute from Element in DBS file format
	 * 
	 * @param Attribute
	 *            to extract
	 * @throws DBSErrorException
	 */
	protected void addAttribute(Attribute attribute) throws DBSErrorException {

		if (attribute.getName().equals(keyAtr_name))
			setName(attribute.getValue());

		else if (attribute.getName().equals(keyAtr_key))
			setKey(attribute.getValue());

		else if (attribute.getName().equals(keyAtr_description))
			setDescription(attribute.getValue());

		else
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

		if (element.getName().equals(keyEle_MTab))
			try {
				// A broken MTab is logged and skipped instead of aborting the whole Machine, so
				// parsing continues with the next child.
				addMTab(new MTab(this, element, getErrorLog()));
			} catch (Exception e) {
				addToErrorLog(element.getName() + " failed to create");
			}

		else
			addErrorAndThrow("Children not found: " + element.getName());
	}

	/**
	 * creating ArrayList<DashboardObject> from elements
	 * 
	 * @return ArrayList with elements
	 */
	public ArrayList<DashboardObject> getElements() {

		ArrayList<DashboardObject> elements = new ArrayList<DashboardObject>();

		for (MTab mTab : mTabs)
			elements.add(mTab);

		return elements;
	}

	/**
	 * creating ArrayList<XMLAttribute> from attributes
	 * 
	 * @return ArrayList with attributes
	 */
	public ArrayList<XMLAttribute> getAttributes() {

		ArrayList<XMLAttribute> attributes = new ArrayList<XMLAttribute>();

		// The attributes are always written out, even when their values are null.
		attributes.add(new XMLAttribute(keyAtr_name, name));
		attributes.add(new XMLAttribute(keyAtr_key, key));
		attributes.add(new XMLAttribute(keyAtr_description, description));

		return attributes;

	}

	/**
	 * setting extracted pc data
	 * 
	 * @param Element
	 *            to extract
	 * @throws DBSErrorException
	 */
	public void setPCData(Element element) throws DBSErrorException {

		String text = element.getTextTrim();

		if (text != null && !text.equals(""))
			addErrorAndThrow("no PCDATA allowed");
	}

	/**
	 * getting pc data from dashboard object in DBS file format
	 * 
	 * @return null, no pc data allowed
	 */
	public String getPCData() {

		return null;
	}

	/**
	 * check if this object contains necessary attributes
	 * 
	 * @return true when all necessary parameters not null
	 */
	public boolean isValid() {

		// All three attributes must be present for the Machine to be valid; having no MTabs is
		// allowed.
		return isValid(new ValidObject[] {
				new ValidObject(keyAtr_name, name),
				new ValidObject(keyAtr_key, key),
				new ValidObject(keyAtr_description, description)});

	}

	/**
	 * check if this object has the right version for this host object
	 * 
	 * @return true if the dashboard version is supported
	 */
	protected boolean checkVersion() {
		return getContainingDashboard().getVersion() >= 4 ? true : false;
	}

	public ArrayList<MTab> getMTabs() {

		// Returns the live list, so changes made by the caller change this Machine.
		return mTabs;
	}

	public String getName() {

		return name;
	}

	public String getKey() {

		return key;
	}

	public String getDescription() {

		return description;

	}

	/**
	 * Stores the given list itself; a null list makes a later addMTab throw.
	 */
	public void setMTabs(ArrayList<MTab> mTabs) {

		this.mTabs = mTabs;
	}

	public void addMTab(MTab mTab) {

		this.mTabs.add(mTab);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setDescription(String description) {
		this.description = description;

	}

}
