/*
 * Models a Division element: count and width integers, a colour attribute, and verbatim text, with
 * no child elements allowed. Attributes are parsed by name into fields and the text is kept as
 * read. Output rebuilds the three attributes plus a single PCDATA child holding that text.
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

/**
 * internal class for management of the Division element
 */
public class Division extends DashboardObject {
	
	public static final String keyAtr_color = "color";
	public static final String keyAtr_count = "count";
	public static final String keyAtr_width = "width";

	public static final String keyEle_PCDATA = getClassName(PCDATA.class);
	
	/**
	 * Boxed, so each stays null until its attribute has been read; getCount and getWidth unbox
	 * them.
	 */
	private Integer count, width;
	private ColorDB color;
	private String divisionData;


	// ****************** su/de/constructor **************************
	public Division(DashboardObject dashboardObj, Element dataElement, ErrorLog errorLog) throws DBSErrorException {
		super(dashboardObj, errorLog);
		super.fill(dataElement);
	}

	// ****************** abstract method implementations ************
	@Override
	public boolean isValid() {
		// The check covers the three attributes only, not the text.
		return isValid(
				new ValidObject(keyAtr_count, count),
				new ValidObject(keyAtr_width, width),
				new ValidObject(keyAtr_color, color)				
				);
	}

	@Override
	protected boolean checkVersion() {
		return true;
	}

	@Override
	protected void addAttribute(Attribute attr) throws DBSErrorException {
		if (attr.getName().equals(keyAtr_count)) {
			// Both integers are converted by the inherited getIntFrom and written back by
			// getStringFrom in getAttributes.
			setCount(getIntFrom(attr));
		} else if (attr.getName().equals(keyAtr_width)) {
			setWidth(getIntFrom(attr));
		} else if (attr.getName().equals(keyAtr_color)) {
			setColor(new ColorDB(this, attr, true, errorLog));
		} else {
			addErrorAndThrow("Attribute not found: " + attr.getName());
		}
	}

	@Override
	protected void addChildren(Element element) throws DBSErrorException {
		// Any child element is rejected because the content is text only.
		addErrorAndThrow("Children not found: " + element.getName());
	}

	// ********************* methods *********************************
	public String getDivision() {
		return divisionData;
	}

	public int getCount() {
		return count;
	}

	public int getWidth() {
		return width;
	}

	public ColorDB getColor() {
		return color;
	}

	/**
	 * Sets the same field setPCData fills, so the value appears as the element text on output.
	 */
	public void setDivision(String val) {
		divisionData = val;
	}

	public void setCount(int val) {
		count = val;
	}

	public void setWidth(int val) {
		width = val;
	}

	public void setColor(ColorDB col) {
		color = col;
	}
	@Override
	public ArrayList<XMLAttribute> getAttributes() {
		ArrayList<XMLAttribute> list = new ArrayList<XMLAttribute>();
		// Output order is count, width, color, independent of the order in the source.
		list.add(new XMLAttribute(keyAtr_count, getStringFrom(count)));
		list.add(new XMLAttribute(keyAtr_width, getStringFrom(width)));
		list.add(new XMLAttribute(keyAtr_color, color.toBGRString(false, true)));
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
		// getText keeps surrounding whitespace, so the text is written back exactly as read.
		divisionData = e.getText();
	}

	@Override
	public String getPCData() {
		return divisionData;
	}

}
