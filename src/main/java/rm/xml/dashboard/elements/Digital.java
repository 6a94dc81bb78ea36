/*
 * Models a Digital element: on and off colours, a showText flag, and optional OnText and OffText
 * children, with no text content. Unlike the colour attributes of the sibling elements, its
 * colours are read as plain decimal integers and written back with toIntString. Attribute names
 * dispatch to setters that take the raw Attribute, and children are parsed into OnText and OffText
 * objects.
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
 * internal class for management of the Digital element
 */
public class Digital extends DashboardObject {
	
	public static final String keyAtr_offColor = "offColor";
	public static final String keyAtr_onColor = "onColor";
	public static final String keyAtr_showText = "showText";

	public static final String keyEle_OnText = getClassName(OnText.class);
	public static final String keyEle_OffText = getClassName(OffText.class);
	
	private ColorDB offColor, onColor;
	private Boolean showText;
	
	private OnText onText;
	private OffText offText;

	// ****************** su/de/constructor **************************
	public Digital(DashboardObject dashboardObj, Element dataElement, ErrorLog errorLog) throws DBSErrorException {
		super(dashboardObj, errorLog);
		super.fill(dataElement);
	}

	// ****************** abstract method implementations ************
	@Override
	public boolean isValid() {
		// The check spans both children and all three attributes.
		return isValid(
				new ValidObject(keyEle_OnText, onText),
				new ValidObject(keyEle_OffText, offText),
				new ValidObject(keyAtr_onColor, onColor),
				new ValidObject(keyAtr_offColor, offColor),
				new ValidObject(keyAtr_showText, showText)				
				);		
	}

	@Override
	protected boolean checkVersion() {
		return true;
	}

	@Override
	protected void addAttribute(Attribute attr) throws DBSErrorException {
		if (attr.getName().equals(keyAtr_onColor)) {
			// These setters receive the whole attribute and do their own parsing, rather than
			// going through getBoolFrom or the ColorDB attribute constructor.
			setOnColor(attr);
		} else if (attr.getName().equals(keyAtr_offColor)) {
			setOffColor(attr);
		} else if (attr.getName().equals(keyAtr_showText)) {
			setShowText(attr);
		} else {
			addErrorAndThrow("Attribute not found: " + attr.getName());
		}
	}

	@Override
	protected void addChildren(Element element) throws DBSErrorException {
		if (element.getName().equals(keyEle_OnText)) {
			// A repeated OnText or OffText child replaces the earlier one.
			setOnText(new OnText(this, element, getErrorLog()));
		} else if	(element.getName().equals(keyEle_OffText)) {
			setOffText(new OffText(this, element, getErrorLog()));
		} else {
			addErrorAndThrow("Children not found: " + element.getName());
		}

	}

	// ********************* methods *********************************
	public OnText getOnText() {
		return onText;
	}

	public OffText getOffText() {
		return offText;
	}

	public ColorDB getOnColor() {
		return onColor;
	}

	public ColorDB getOffColor() {
		return offColor;
	}

	/**
	 * Returns the boxed value, so it is null when no showText attribute has been read.
	 */
	public Boolean isShowText() {
		return showText;
	}
	
	public void setOnText(OnText val) {
		onText = val;
	}

	public void setOffText(OffText val) {
		offText = val;
	}

	public void setOnColor(Attribute color) throws DBSErrorException  {
		try {
			String data = color.getValue();

			// An empty value counts as colour 0; any other value must parse as a decimal integer.
			// So "255" yields 255, while "FF" or "#FF" is reported as "invalid color" through
			// addErrorAndThrow.
			if (data.length() == 0)
				data = "0";				
			onColor = new ColorDB(this, Integer.parseInt(data), getErrorLog());
		} catch (NumberFormatException ex) {
			addErrorAndThrow("invalid color: " + color.getValue());
		}		
	}

	public void setOffColor(Attribute color) throws DBSErrorException {
		try {
			String data = color.getValue();
			if (data.length() == 0)
				data = "0";				
			offColor = new ColorDB(this, Integer.parseInt(data), getErrorLog());
		} catch (NumberFormatException ex) {
			addErrorAndThrow("invalid color: " + color.getValue());
		}		
	}

	public void setShowText(String val) {
		// Boolean.parseBoolean never fails: "true" in any letter case gives true, and every other
		// string, empty included, gives false.
		showText = Boolean.parseBoolean(val);
	}

	public void setShowText(Attribute attr) {
		setShowText(attr.getValue());
	}

	@Override
	public ArrayList<XMLAttribute> getAttributes() {
		ArrayList<XMLAttribute> list = new ArrayList<XMLAttribute>();
		// Colours go out as integers via toIntString, matching how setOnColor and setOffColor read
		// them.
		list.add(new XMLAttribute(keyAtr_onColor, onColor.toIntString()));
		list.add(new XMLAttribute(keyAtr_offColor, offColor.toIntString()));
		list.add(new XMLAttribute(keyAtr_showText,(showText) ? "true" : "false"));
		return list;
	}

	@Override
	public ArrayList<DashboardObject> getElements() {
		ArrayList<DashboardObject> list = new ArrayList<DashboardObject>();
		// OnText is always listed before OffText.
		list.add(onText);
		list.add(offText);
		return list;
	}

	@Override
	public void setPCData(Element e) throws DBSErrorException {
		// Trimmed text must be empty, so whitespace around the children is tolerated.
		String data = e.getTextTrim();
		if (data != null && !data.equals(""))
			addErrorAndThrow("no PCDATA allowed");
	}

	@Override
	public String getPCData() {
		return null;
	}

}
