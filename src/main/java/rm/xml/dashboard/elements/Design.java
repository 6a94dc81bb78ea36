/*
 * Models a Design element: five attributes for gloss, needle colour and style, animation and
 * aFactor, plus optional Dial and Values children, with no text content. The addAttribute and
 * addChildren overrides route each name to a setter and reject unknown names via addErrorAndThrow.
 * getAttributes and getElements turn the stored state back into attributes and children in a fixed
 * order.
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
 * internal class for management of the Design element
 */
public class Design extends DashboardObject {

	public static final String keyAtr_aFactor = "aFactor";
	public static final String keyAtr_animation = "animation";
	public static final String keyAtr_gloss = "gloss";
	public static final String keyAtr_needleColor = "needleColor";
	public static final String keyAtr_needleStyle = "needleStyle";

	public static final String keyEle_Dial = getClassName(Dial.class);
	public static final String keyEle_Values = getClassName(Values.class);
	
	/**
	 * Boxed, so each field stays null until its attribute has been read; the int and boolean
	 * getters unbox these fields.
	 */
	private Integer aFactor;
	private Boolean animation, gloss;
	private ColorDB needleColor;
	private Integer needleStyle;

	private Dial dial;
	private Values values;
	

	// ****************** su/de/constructor **************************
	public Design(DashboardObject dashboardObj, Element dataElement, ErrorLog errorLog) throws DBSErrorException {
		super(dashboardObj, errorLog);
		super.fill(dataElement);
	}

	// ****************** abstract method implementations ************
	@Override
	public boolean isValid() {
		// Only the five attributes are passed for checking; the Dial and Values children are not
		// part of it.
		return isValid(
				new ValidObject(keyAtr_gloss, gloss),
				new ValidObject(keyAtr_animation, animation),
				new ValidObject(keyAtr_needleColor, needleColor),
				new ValidObject(keyAtr_needleStyle, needleStyle),
				new ValidObject(keyAtr_aFactor, aFactor)				
				);
	}

	@Override
	protected boolean checkVersion() {
		return true;
	}

	@Override
	protected void addAttribute(Attribute attr) throws DBSErrorException {
		if (attr.getName().equals(keyAtr_gloss)) {
			setGloss(getBoolFrom(attr));
		} else if (attr.getName().equals(keyAtr_needleColor)) {
			// The colour is parsed from the attribute by ColorDB with the true flag, the same way
			// Dial, Digit and Division read their colours.
			setNeedleColor(new ColorDB(this, attr, true, errorLog));
		} else if (attr.getName().equals(keyAtr_needleStyle)) {
			setNeedleStyle(getIntFrom(attr));
		} else if (attr.getName().equals(keyAtr_animation)) {
			setAnimation(getBoolFrom(attr));
		} else if (attr.getName().equals(keyAtr_aFactor)) {
			setaFactor(getIntFrom(attr));
		} else {
			addErrorAndThrow("Attribute not found: " + attr.getName());
		}
	}

	@Override
	protected void addChildren(Element element) throws DBSErrorException {
		// A repeated Dial or Values child replaces the one stored before, so the last occurrence
		// wins.
		if (element.getName().equals(keyEle_Dial)) {
			setDial(new Dial(this, element, getErrorLog()));
		} else if	(element.getName().equals(keyEle_Values)) {
			setValues(new Values(this, element, getErrorLog()));
		} else {
			addErrorAndThrow("Children not found: " + element.getName());
		}

	}

	// ********************* methods *********************************
	public Dial getDial() {
		return dial;
	}

	public Values getValues() {
		return values;
	}

	public boolean isGloss() {
		return gloss;
	}

	/**
	 * Reports the animation attribute; getDamping likewise reports aFactor.
	 */
	public boolean isDamped() {
		return animation;
	}

	public ColorDB getNeedleColor() {
		return needleColor;
	}

	public int getNeedleStyle() {
		return needleStyle;
	}

	public int getDamping() {
		return aFactor;
	}

	public void setDial(Dial val) {
		dial = val;
	}

	public void setValues(Values val) {
		values = val;
	}

	public void setGloss(boolean v) {
		gloss = v;
	}

	public void setAnimation(boolean v) {
		animation = v;
	}

	public void setNeedleColor(ColorDB col) {
		needleColor = col;
	}

	public void setNeedleStyle(int style) {
		needleStyle = style;
	}

	public void setaFactor(int style) {
		aFactor = style;
	}

	@Override
	public ArrayList<XMLAttribute> getAttributes() {
		ArrayList<XMLAttribute> list = new ArrayList<XMLAttribute>();
		// Booleans are written as lower-case "true" or "false". The attribute order is gloss,
		// needleColor, needleStyle, animation, aFactor, regardless of input order.
		list.add(new XMLAttribute(keyAtr_gloss, (gloss) ? "true" : "false"));
		list.add(new XMLAttribute(keyAtr_needleColor, needleColor.toBGRString(false, true)));
		list.add(new XMLAttribute(keyAtr_needleStyle, Integer.toString(needleStyle)));
		list.add(new XMLAttribute(keyAtr_animation, (animation) ? "true" : "false"));
		list.add(new XMLAttribute(keyAtr_aFactor, Integer.toString(aFactor)));
		return list;
	}

	@Override
	public ArrayList<DashboardObject> getElements() {
		ArrayList<DashboardObject> list = new ArrayList<DashboardObject>();
		// Dial always precedes Values in the output, whatever order they had in the source.
		list.add(dial);
		list.add(values);
		return list;
	}

	@Override
	public void setPCData(Element e) throws DBSErrorException {
		// Text is trimmed first, so whitespace between child elements is accepted while any other
		// text is rejected.
		String data = e.getTextTrim();
		if (data != null && !data.equals(""))
			addErrorAndThrow("no PCDATA allowed");
	}

	@Override
	public String getPCData() {
		return null;
	}

}
