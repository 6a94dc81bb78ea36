/*
 * Holds a unit label's font child and optional show flag read from a dashboard XML element, and
 * returns them as attributes and child elements. The constructor passes the element to the
 * inherited fill. The addAttribute, addChildren and setPCData overrides raise an error for
 * anything but a show attribute, a Font child, or blank text. Dashboards of version 5 or later
 * need both font and show to be valid, while earlier ones need only font.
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

public class Label_Unit extends DashboardObject {

	public static final String keyEle_Font = getClassName(Font.class);
	public static final String keyAtr_show = "show";

	private Font font;
	private Boolean show;

	public Label_Unit(DashboardObject dashboardObj, Element element,
			ErrorLog errLog) throws DBSErrorException {
		super(dashboardObj, errLog);
		super.fill(element);
	}

	@Override
	public boolean isValid() {

		if (getContainingDashboard().getVersion() >= 5) {
			return isValid(new ValidObject[] {
					new ValidObject(keyEle_Font, font),
					new ValidObject(keyAtr_show, show) });
		} else {
			return isValid(new ValidObject[] { new ValidObject(keyEle_Font,
					font) });
		}
	}

	@Override
	protected boolean checkVersion() {
		return true;
	}

	@Override
	protected void addAttribute(Attribute attribute) throws DBSErrorException {

		if (attribute.getName().equals(keyAtr_show))
			setShow(attribute);
		else
			addErrorAndThrow("Attribute not found: " + attribute.getName());
	}

	@Override
	protected void addChildren(Element element) throws DBSErrorException {

		if (element.getName().equals(keyEle_Font))
			setFont(new Font(this, element, getErrorLog()));
		else
			addErrorAndThrow("Children not found: " + element.getName());
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public boolean isShow() {

		// Versions below 5 ignore the stored flag, so a version 4 dashboard with show="false"
		// still yields true.
		return getContainingDashboard().getVersion() >= 5 ? show : true;

	}

	public void setShow(Attribute attribute) throws DBSErrorException {
		// Accepts only "true" or "false" in any letter case after trimming, so " TRUE " sets true
		// and "yes" raises an error.
		String tmp = attribute.getValue().trim();

		// check if it is true or false
		if (tmp.equalsIgnoreCase("true"))
			setShow(true);

		else if (tmp.equalsIgnoreCase("false"))
			setShow(false);

		else
			addErrorAndThrow("invalid updateHidden: " + tmp);

	}

	@Override
	public ArrayList<XMLAttribute> getAttributes() {

		ArrayList<XMLAttribute> attributes = new ArrayList<XMLAttribute>();

		// show stays null when no attribute was read or set, and then nothing is written.
		if (show != null)
			attributes.add(new XMLAttribute(keyAtr_show, show.toString()));

		return attributes;

	}

	@Override
	public ArrayList<DashboardObject> getElements() {

		ArrayList<DashboardObject> elements = new ArrayList<DashboardObject>();

		elements.add(font);

		return elements;
	}

	@Override
	public void setPCData(Element element) throws DBSErrorException {

		String text = element.getTextTrim();

		// Whitespace-only text trims to empty and is allowed.
		if (text != null && !text.equals(""))
			addErrorAndThrow("no PCDATA allowed");
	}

	@Override
	public String getPCData() {
		return null;
	}

}
