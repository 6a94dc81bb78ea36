/*
 * Parses a dom4j element holding three color attributes (background, color1, color2) plus free
 * text, and reports them back as XMLAttribute and child-object lists. Each attribute becomes a
 * ColorDB with this object as parent and the shared error log. The element's raw text is kept as a
 * string and exposed as a single PCDATA child. Any other attribute, or any child element at all,
 * goes to addErrorAndThrow.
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

public class AColor extends DashboardObject {

	public static final String keyAtr_background = "background";
	public static final String keyAtr_color1 = "color1";
	public static final String keyAtr_color2 = "color2";
	public static final String keyEle_PCDATA = getClassName(PCDATA.class);

	/**
	 * Raw element text, untrimmed; getaColor and getPCData both return this same field.
	 */
	private String aColorData;
	private ColorDB background;
	private ColorDB color1;
	private ColorDB color2;

	public AColor(DashboardObject obj, Element ele, ErrorLog errorLog) throws DBSErrorException {
		super(obj, errorLog);
		fill(ele);
	}

	@Override
	public boolean isValid() {
		// All three colors must be present, each reported under its attribute name.
		return isValid(new ValidObject(keyAtr_background, background), new ValidObject(keyAtr_color1, color1), new ValidObject(keyAtr_color2, color2));

	}

	@Override
	protected boolean checkVersion() {
		return true;
	}

	@Override
	protected void addAttribute(Attribute atr) throws DBSErrorException {
		if (atr.getName().equals(keyAtr_background)) {
			setBackground(new ColorDB(this, atr, true, errorLog));
		} else if (atr.getName().equals(keyAtr_color1)) {
			setColor1(new ColorDB(this, atr, true, errorLog));
		} else if (atr.getName().equals(keyAtr_color2)) {
			setColor2(new ColorDB(this, atr, true, errorLog));
		} else {
			addErrorAndThrow("Attribute not found: " + atr.getName());
		}
	}

	@Override
	protected void addChildren(Element ele) throws DBSErrorException {
		addErrorAndThrow("Children not found: " + ele.getName());
	}

	public String getaColor() {
		return aColorData;
	}

	public void setaColor(String aColor) {
		this.aColorData = aColor;
	}

	public ColorDB getBackground() {
		return background;
	}

	public void setBackground(ColorDB background) {
		this.background = background;
	}

	public ColorDB getColor1() {
		return color1;
	}

	public void setColor1(ColorDB color1) {
		this.color1 = color1;
	}

	public ColorDB getColor2() {
		return color2;
	}

	public void setColor2(ColorDB color2) {
		this.color2 = color2;
	}

	@Override
	public ArrayList<XMLAttribute> getAttributes() {
		ArrayList<XMLAttribute> ret = new ArrayList<XMLAttribute>();
		// All three colors are written with toBGRString(false, true), in the fixed order
		// background, color1, color2.
		ret.add(new XMLAttribute(keyAtr_background, this.background.toBGRString(false, true)));
		ret.add(new XMLAttribute(keyAtr_color1, this.color1.toBGRString(false, true)));
		ret.add(new XMLAttribute(keyAtr_color2, this.color2.toBGRString(false, true)));
		return ret;
	}

	@Override
	public ArrayList<DashboardObject> getElements() {
		ArrayList<DashboardObject> ret = new ArrayList<DashboardObject>();
		// A new PCDATA node wrapping the stored text is built on each call rather than kept as a
		// field.
		ret.add(new PCDATA(this, getPCData(), getErrorLog()));
		return ret;
	}

	@Override
	public void setPCData(Element ele) throws DBSErrorException {
		// getText keeps surrounding whitespace, unlike the classes that trim their text only in
		// order to reject it.
		setaColor((ele.getText()));
	}

	@Override
	public String getPCData() {
		return aColorData;
	}
}
