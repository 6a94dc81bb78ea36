/*
 * Models a Digit element: four attributes (background colour, colour, format, visible) and free
 * text kept verbatim, with no child elements. Attributes are routed by name to setters and the
 * text is stored by setPCData. For output, getAttributes and getElements rebuild the attributes
 * and one PCDATA child holding the same text.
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
 * internal class for management of the Digit element
 */
public class Digit extends DashboardObject {

	
	public static final String keyAtr_backgroundColor = "backgroundColor";
	public static final String keyAtr_color = "color";
	public static final String keyAtr_format = "format";
	public static final String keyAtr_visible = "visible";

	public static final String keyEle_PCDATA = getClassName(PCDATA.class);
	
	/**
	 * Both colours are parsed from their attributes by ColorDB with the true flag.
	 */
	private ColorDB backgroundColor;//Color
	private ColorDB color;
	private String format;
	/**
	 * Boxed, so it stays null until the visible attribute has been read; isVisible unboxes it.
	 */
	private Boolean visible;
	/**
	 * Element text exactly as read, surrounding whitespace included; setDigit and setPCData both
	 * write it.
	 */
	private String digitData;

	// ****************** su/de/constructor **************************
	public Digit(DashboardObject dashboardObj, Element dataElement, ErrorLog errorLog) throws DBSErrorException {
		super(dashboardObj, errorLog);
		super.fill(dataElement);
	}

	// ****************** abstract method implementations ************
	@Override
	public boolean isValid() {
		// Only the four attributes are checked; the text is not part of the validity test.
		return isValid(
				new ValidObject(keyAtr_backgroundColor, backgroundColor),
				new ValidObject(keyAtr_color, color),
				new ValidObject(keyAtr_format, format),
				new ValidObject(keyAtr_visible, visible)
				);
	}

	@Override
	protected boolean checkVersion() {
		return true;
	}

	@Override
	protected void addAttribute(Attribute attr) throws DBSErrorException {
		if (attr.getName().equals(keyAtr_backgroundColor)) {
			setBackgroundColor(new ColorDB(this, attr, true, errorLog));
		} else if (attr.getName().equals(keyAtr_color)) {
			setColor(new ColorDB(this, attr, true, errorLog));
		} else if (attr.getName().equals(keyAtr_format)) {
			// The format string is stored as given, without any parsing or check.
			setFormat(attr.getValue());
		} else if (attr.getName().equals(keyAtr_visible)) {
			setVisible(getBoolFrom(attr));
		} else {
			addErrorAndThrow("Attribute not found: " + attr.getName());
		}
	}

	@Override
	protected void addChildren(Element element) throws DBSErrorException {
		// Every child element is rejected, since the content is text only.
		addErrorAndThrow("Children not found: " + element.getName());
	}

	// ********************* methods *********************************
	public String getDigit() {
		return digitData;
	}

	public ColorDB getBackgroundColor() {
		return backgroundColor;
	}

	public ColorDB getColor() {
		return color;
	}

	public String getFormat() {
		return format;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setDigit(String val) {
		digitData = val;
	}

	public void setBackgroundColor(ColorDB col) {
		backgroundColor = col;		
	}

	public void setColor(ColorDB col) {
		color = col;		
	}

	public void setFormat(String val) {
		format = val;
	}

	public void setVisible(boolean val) {
		visible = val;
	}

	@Override
	public ArrayList<XMLAttribute> getAttributes() {
		ArrayList<XMLAttribute> list = new ArrayList<XMLAttribute>();
		list.add(new XMLAttribute(keyAtr_backgroundColor, backgroundColor.toBGRString(false, true)));
		list.add(new XMLAttribute(keyAtr_color, color.toBGRString(false, true)));
		list.add(new XMLAttribute(keyAtr_format, format));
		// Visible is written as lower-case "true" or "false"; the format value goes out unchanged.
		list.add(new XMLAttribute(keyAtr_visible,(visible) ? "true" : "false"));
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
		// Uses getText, not getTextTrim, so leading and trailing whitespace survive and are
		// written back by getElements.
		digitData = e.getText();
	}

	@Override
	public String getPCData() {
		return digitData;
	}

}
