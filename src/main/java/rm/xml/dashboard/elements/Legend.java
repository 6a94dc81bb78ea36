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
 * extract visible, top and left options from attributes and the legend text
 * from pc data in XML file format
 * 
 */
public class Legend extends DashboardObject {

	/**
	 * Legend takes visible, top and left as attributes and its text as PCDATA.
	 */
	public static final String keyAtr_visible = "visible";
	public static final String keyAtr_top = "top";
	public static final String keyAtr_left = "left";

	public static final String keyEle_PCDATA = getClassName(PCDATA.class);

	private Boolean visible;
	private Integer top;
	private Integer left;
	private String legendData;

	public Legend(DashboardObject dashboardObj, Element element,
			ErrorLog errLog) throws DBSErrorException {

		super(dashboardObj, errLog);
		super.fill(element);
	}

	/**
	 * check if this object contains necessary attributes
	 * 
	 * @return true when all necessary parameters not null
	 */
	public boolean isValid() {

		// All three attributes are required; the legend text is not checked.
		return isValid(new ValidObject[] {
				new ValidObject(keyAtr_visible, visible),
				new ValidObject(keyAtr_top, top),
				new ValidObject(keyAtr_left, left) });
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

		if (attribute.getName().equals(keyAtr_visible))
			setVisible(getBoolFrom(attribute));

		else if (attribute.getName().equals(keyAtr_top))
			setTop(getIntFrom(attribute));

		else if (attribute.getName().equals(keyAtr_left))
			setLeft(getIntFrom(attribute));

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

		addErrorAndThrow("Children not found: " + element.getName());
	}

	/**
	 * get Legend description
	 * 
	 * @return legend data
	 */
	public String getLegend() {

		return legendData;
	}

	/**
	 * get Legend visible state
	 * 
	 * @return true if Legend is visible on the dashboard
	 */
	public boolean isVisible() {

		// The getters unbox, so calling them before the attribute was set throws
		// NullPointerException.
		return visible;
	}

	/**
	 * get Legend top position
	 * 
	 * @return legend top position
	 */
	public int getTop() {

		return top;

	}

	/**
	 * get Legend left position
	 * 
	 * @return legend left position
	 */
	public int getLeft() {

		return left;
	}

	public void setLegend(String data) {

		legendData = data;
	}

	public void setVisible(boolean visible) {

		this.visible = visible;
	}

	public void setTop(int top) {

		this.top = top;
	}

	public void setLeft(int left) {

		this.left = left;
	}

	/**
	 * creating ArrayList<XMLAttribute> from attributes
	 * 
	 * @return ArrayList with attributes
	 */
	public ArrayList<XMLAttribute> getAttributes() {

		ArrayList<XMLAttribute> attributes = new ArrayList<XMLAttribute>();

		// Written back in lower case as "true" or "false"; this also unboxes and needs all three
		// attributes set.
		attributes.add(new XMLAttribute("visible", visible ? "true" : "false"));
		attributes.add(new XMLAttribute("top", getStringFrom(top.intValue())));
		attributes.add(new XMLAttribute("left", getStringFrom(left.intValue())));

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

		// Untrimmed text is kept so that blanks in the legend survive a round trip.
		legendData = element.getText();

	}

	/**
	 * getting pc data from dashboard object in DBS file format
	 * 
	 * @return pc data of this Legend
	 */
	public String getPCData() {

		return legendData;
	}

}
