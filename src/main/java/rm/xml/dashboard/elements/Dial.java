/*
 * Models a Dial element with one colour attribute and optional Font and Digit children, and allows
 * no text. Attributes and children are matched by name and stored through setters, and unknown
 * names are rejected via addErrorAndThrow. The output getters rebuild the colour attribute and the
 * two children.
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
 * internal class for management of the Dial element
 */
public class Dial extends DashboardObject {

	public static final String keyAtr_color = "color";

	public static final String keyEle_Font = getClassName(Font.class);
	public static final String keyEle_Digit = getClassName(Digit.class);
	
	private ColorDB color;
	
	private Digit digit;
	private Font font;

	// ****************** su/de/constructor **************************
	public Dial(DashboardObject dashboardObj, Element dataElement, ErrorLog errorLog) throws DBSErrorException {
		super(dashboardObj, errorLog);
		super.fill(dataElement);
	}

	// ****************** abstract method implementations ************
	@Override
	public boolean isValid() {
		// The check covers the Digit and Font children as well as the colour attribute.
		return isValid(
				new ValidObject(keyAtr_color, color),
				new ValidObject(keyEle_Digit, digit),
				new ValidObject(keyEle_Font, font)
				);
	}

	@Override
	protected boolean checkVersion() {
		return true;
	}

	@Override
	protected void addAttribute(Attribute attr) throws DBSErrorException {
		if (attr.getName().equals(keyAtr_color)) {
			setColor(new ColorDB(this, attr, true, errorLog));
		} else {
			addErrorAndThrow("Attribute not found: " + attr.getName());
		}
	}

	@Override
	protected void addChildren(Element element) throws DBSErrorException {
		// Each matching child is parsed at once with the shared error log; a repeated Font or
		// Digit overwrites the earlier one.
		if (element.getName().equals(keyEle_Font)) {
			setFont(new Font(this, element, getErrorLog()));
		} else if	(element.getName().equals(keyEle_Digit)) {
			setDigit(new Digit(this, element, getErrorLog()));
		} else {
			addErrorAndThrow("Children not found: " + element.getName());
		}

	}

	// ********************* methods *********************************
	public Font getFont() {
		return font;
	}

	public Digit getDigit() {
		return digit;
	}

	public ColorDB getColor() {
		return color;
	}

	public void setFont(Font val) {
		font = val;
	}

	public void setDigit(Digit val) {
		digit = val;
	}
	public void setColor(ColorDB col) {
		color = col;
	}

	@Override
	public ArrayList<XMLAttribute> getAttributes() {
		ArrayList<XMLAttribute> list = new ArrayList<XMLAttribute>();
		// Written with toBGRString(false, true), the form Design, Digit and Division also use for
		// their colours.
		list.add(new XMLAttribute(keyAtr_color, color.toBGRString(false, true)));
		return list;
	}

	@Override
	public ArrayList<DashboardObject> getElements() {
		ArrayList<DashboardObject> list = new ArrayList<DashboardObject>();
		// Font is always listed before Digit, independent of source order.
		list.add(font);
		list.add(digit);
		return list;
	}

	@Override
	public void setPCData(Element e) throws DBSErrorException {
		// Trimmed text must be empty, so only whitespace may sit between the children.
		String data = e.getTextTrim();
		if (data != null && !data.equals(""))
			addErrorAndThrow("no PCDATA allowed");
	}

	@Override
	public String getPCData() {
		return null;
	}

}
