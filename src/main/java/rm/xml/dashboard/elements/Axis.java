/*
 * Parses an axis element that has no attributes and four kinds of child element, Positioning,
 * Range, AColor and ALabel, each built as a nested DashboardObject with this axis as parent. Any
 * attribute, any unknown child, or any non-blank text goes to addErrorAndThrow. isValid requires
 * all four children, and getElements returns them in that same order.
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

public class Axis extends DashboardObject {
	public static final String keyEle_Positioning = getClassName(Positioning.class);
	public static final String keyEle_Range = getClassName(Range.class);
	public static final String keyEle_AColor = getClassName(AColor.class);
	public static final String keyEle_ALabel = getClassName(ALabel.class);

	private Positioning positioning;
	private Range range;
	private AColor aColor;
	private ALabel aLabel;

	public Axis(DashboardObject obj, Element ele, ErrorLog errorLog) throws DBSErrorException {
		super(obj, errorLog);
		fill(ele);
	}

	@Override
	public boolean isValid() {
		// All four children must be present, each reported under its key name.
		return isValid(new ValidObject(keyEle_Positioning, positioning), new ValidObject(keyEle_Range, range), new ValidObject(keyEle_AColor, aColor), new ValidObject(keyEle_ALabel, aLabel));
	}

	@Override
	protected boolean checkVersion() {
		return true;
	}

	@Override
	protected void addAttribute(Attribute atr) throws DBSErrorException {
		// The axis takes no attributes, so any attribute is an error, and getAttributes always
		// returns an empty list.
		addErrorAndThrow("allows no Attribute! found: " + atr.getName());
	}

	@Override
	protected void addChildren(Element ele) throws DBSErrorException {
		// Children are matched against literal tag names rather than the keyEle constants; a
		// repeated tag replaces the earlier child, since the setters overwrite.
		if (ele.getName().equals("Positioning")) {
			setPositioning(new Positioning(this, ele, getErrorLog()));
		} else if (ele.getName().equals("Range")) {
			setRange(new Range(this, ele, getErrorLog()));
		} else if (ele.getName().equals("AColor")) {
			setaColor(new AColor(this, ele, getErrorLog()));
		} else if (ele.getName().equals("ALabel")) {
			setaLabel(new ALabel(this, ele, getErrorLog()));
		} else {
			addErrorAndThrow("Children not found: " + ele.getName());
		}
	}

	public Positioning getPositioning() {
		return positioning;
	}

	public void setPositioning(Positioning positioning) {
		this.positioning = positioning;
	}

	public Range getRange() {
		return range;
	}

	public void setRange(Range range) {
		this.range = range;
	}

	public AColor getaColor() {
		return aColor;
	}

	public void setaColor(AColor aColor) {
		this.aColor = aColor;
	}

	public ALabel getaLabel() {
		return aLabel;
	}

	public void setaLabel(ALabel aLabel) {
		this.aLabel = aLabel;
	}

	@Override
	public ArrayList<XMLAttribute> getAttributes() {
		ArrayList<XMLAttribute> ret = new ArrayList<XMLAttribute>();
		return ret;
	}

	@Override
	public ArrayList<DashboardObject> getElements() {
		ArrayList<DashboardObject> ret = new ArrayList<DashboardObject>();
		// The order is positioning, range, color, label; a child that was never read is added as
		// null.
		ret.add(positioning);
		ret.add(range);
		ret.add(aColor);
		ret.add(aLabel);
		return ret;
	}

	@Override
	public void setPCData(Element ele) throws DBSErrorException {
		// Text is trimmed before the check, so whitespace between child tags is accepted.
		String pcData = ele.getTextTrim();
		if (pcData != null && !pcData.equals("")) {
			addErrorAndThrow("no PCDATA allowed");
		}
	}

	@Override
	public String getPCData() {
		return null;
	}
}
