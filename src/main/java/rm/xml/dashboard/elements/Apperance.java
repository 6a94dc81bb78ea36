/*
 * Parses a widget's appearance: integer position and size attributes, an optional color, a z-order
 * and border type allowed only from certain dashboard versions, and up to six child elements.
 * Attributes and children are dispatched by name to setters, and anything unknown or not allowed
 * for the dashboard's version goes to addErrorAndThrow. Caption, Locked and Docked failures
 * propagate out of construction, while Label_Header, Label_Unit and Digital failures are logged
 * and skipped. On output the same version checks decide which attributes are written, and children
 * are listed in a fixed order.
 */
package rm.xml.dashboard.elements;

import android.graphics.RectF;

import java.util.ArrayList;

import org.dom4j.Attribute;
import org.dom4j.Element;

import rm.xml.XMLAttribute;
import rm.xml.dashboard.DBSErrorException;
import rm.xml.dashboard.DashboardObject;
import rm.xml.dashboard.ErrorLog;
import rm.xml.dashboard.ValidObject;

public class Apperance extends DashboardObject {
	public static final String keyAtr_border = "border";
	public static final String keyAtr_color = "color";
	public static final String keyAtr_height = "height";
	public static final String keyAtr_left = "left";
	public static final String keyAtr_top = "top";
	public static final String keyAtr_width = "width";
	public static final String keyAtr_zOrder = "zOrder";

	public static final String keyEle_Caption = getClassName(Caption.class);
	public static final String keyEle_Locked = getClassName(Locked.class);
	public static final String keyEle_Docked = getClassName(Docked.class);
	public static final String keyEle_Label_Header = getClassName(Label_Header.class);
	public static final String keyEle_Label_Unit = getClassName(Label_Unit.class);
	public static final String keyEle_Digital = getClassName(Digital.class);

	/**
	 * Caption, Locked and Docked are required by isValid; the other three children are optional.
	 */
	private Caption caption;
	private Locked locked;
	private Docked docked;
	private Label_Header labelHeader;
	private Label_Unit labelUnit;
	private Digital digital;

	/**
	 * Defaults to BVRAISED for dashboards older than version 6, which cannot carry a border
	 * attribute.
	 */
	private BorderType borderType = BorderType.BVRAISED;
	private ColorDB color;

	private Integer left;
	private Integer top;
	private Integer width;
	private Integer height;
	/**
	 * Stays null below dashboard version 5, because the attribute is not accepted there.
	 */
	private Integer zOrder; // may be null

	/**
	 * The superclass constructor runs before fill(ele), so the parent and error log are already in
	 * place when fill reads the element.
	 */
	public Apperance(DashboardObject obj, Element ele, ErrorLog errorLog) throws DBSErrorException {
		super(obj, errorLog);
		fill(ele);
	}

	@Override
	public boolean isValid() {
		// From version 5 on, zOrder joins the required set; color and border type are not passed
		// to this check in either branch.
		if (getContainingDashboard().getVersion() >= 5) {
			return isValid(new ValidObject(keyEle_Caption, caption), new ValidObject(keyEle_Locked, locked), new ValidObject(keyEle_Docked, docked),
					new ValidObject(keyAtr_left, left), new ValidObject(keyAtr_top, top), new ValidObject(keyAtr_width, width), new ValidObject(keyAtr_height, height),
					new ValidObject(keyAtr_zOrder, zOrder));
		} else {
			return isValid(new ValidObject(keyEle_Caption, caption), new ValidObject(keyEle_Locked, locked), new ValidObject(keyEle_Docked, docked),
					new ValidObject(keyAtr_left, left), new ValidObject(keyAtr_top, top), new ValidObject(keyAtr_width, width), new ValidObject(keyAtr_height, height));
		}
	}

	@Override
	protected boolean checkVersion() {
		return true;
	}

	@Override
	protected void addAttribute(Attribute atr) throws DBSErrorException {
		if (atr.getName().equals(keyAtr_left)) {
			setLeft(getIntFrom(atr));
		} else if (atr.getName().equals(keyAtr_top)) {
			setTop(getIntFrom(atr));
		} else if (atr.getName().equals(keyAtr_width)) {
			setWidth(getIntFrom(atr));
		} else if (atr.getName().equals(keyAtr_height)) {
			setHeight(getIntFrom(atr));
		} else if (atr.getName().equals(keyAtr_zOrder) && this.getContainingDashboard().getVersion() >= 5) {
			setZOrder(getIntFrom(atr));
		} else if (atr.getName().equals(keyAtr_border) && this.getContainingDashboard().getVersion() >= 6) {
			// The attribute value goes through getBorderType; when no border attribute is read,
			// the field keeps its BVRAISED default.
			setBorderType(getBorderType(atr.getValue()));
		} else if (atr.getName().equals(keyAtr_color)) {
			setColor(new ColorDB(this, atr, true, errorLog));
		} else {
			addErrorAndThrow("Attribute not found:" + atr.getName());
		}
	}

	@Override
	protected void addChildren(Element ele) throws DBSErrorException {
		if (ele.getName().equals(keyEle_Caption)) {
			setCaption(new Caption(this, ele, getErrorLog()));
		} else if (ele.getName().equals(keyEle_Locked)) {
			setLocked(new Locked(this, ele, getErrorLog()));
		} else if (ele.getName().equals(keyEle_Docked)) {
			setDocked(new Docked(this, ele, getErrorLog()));
		} else if (ele.getName().equals(keyEle_Label_Header)) {
			// This child and the next two are built inside try/catch: any exception is logged
			// through addToErrorLog and the field stays null, so one bad label does not abort the
			// whole appearance.
			try {
				setLabelHeader(new Label_Header(this, ele, getErrorLog()));
			} catch (Exception e) {
				addToErrorLog(ele.getName() + " failed to create");
			}
		} else if (ele.getName().equals(keyEle_Label_Unit)) {
			try {
				setLabelUnit(new Label_Unit(this, ele, getErrorLog()));
			} catch (Exception e) {
				addToErrorLog(ele.getName() + " failed to create");
			}
		} else if (ele.getName().equals(keyEle_Digital)) {
			try {
				setDigital(new Digital(this, ele, getErrorLog()));
			} catch (Exception e) {
				addToErrorLog(ele.getName() + " failed to create");
			}
		} else {
			addErrorAndThrow("Children not found: " + ele.getName());
		}
	}

	public Caption getCaption() {
		return caption;
	}

	public void setCaption(Caption caption) {
		this.caption = caption;
	}

	/**
	 * The Element overloads build a child only once and report a second call as an error;
	 * addChildren uses the plain setters instead, which overwrite.
	 */
	public void setCaption(Element ele) throws DBSErrorException {
		if (caption == null) {
			caption = new Caption(this, ele, getErrorLog());
		} else {
			addErrorAndThrow("Caption set twice!");
		}
	}

	public Locked getLocked() {
		return locked;
	}

	public void setLocked(Locked locked) {
		this.locked = locked;
	}

	public void setLocked(Element ele) throws DBSErrorException {
		if (locked == null) {
			locked = new Locked(this, ele, getErrorLog());
		} else {
			addErrorAndThrow("Locked set twice!");
		}
	}

	public Docked getDocked() {
		return docked;
	}

	public void setDocked(Docked docked) {
		this.docked = docked;
	}

	public void setDocked(Element ele) throws DBSErrorException {
		if (docked == null) {
			docked = new Docked(this, ele, getErrorLog());
		} else {
			addErrorAndThrow("Docked set twice!");
		}
	}

	public Label_Header getLabelHeader() {
		return labelHeader;
	}

	public void setLabelHeader(Label_Header labelHeader) {
		this.labelHeader = labelHeader;
	}

	public void setLabelHeader(Element ele) throws DBSErrorException {
		if (labelHeader == null) {
			labelHeader = new Label_Header(this, ele, getErrorLog());
		} else {
			addErrorAndThrow("LabelHeader set twice!");
		}
	}

	public Label_Unit getLabelUnit() {
		return labelUnit;
	}

	public void setLabelUnit(Label_Unit labelUnit) {
		this.labelUnit = labelUnit;
	}

	public void setLabelUnit(Element ele) throws DBSErrorException {
		if (labelUnit == null) {
			labelUnit = new Label_Unit(this, ele, getErrorLog());
		} else {
			addErrorAndThrow("LabelUnit set twice!");
		}
	}

	public Digital getDigital() {
		return digital;
	}

	public void setDigital(Digital digital) {
		this.digital = digital;
	}

	public void setDigital(Element ele) throws DBSErrorException {
		if (digital == null) {
			digital = new Digital(this, ele, getErrorLog());
		} else {
			addErrorAndThrow("Digital set twice!");
		}
	}

	public RectF getRectF() {
		// Converts the stored box into edges: left 10, top 20, width 100, height 50 gives
		// RectF(10, 20, 110, 70). All four fields must be set.
		return new RectF(left, top, left + width, top + height);
	}

	public int getLeft() {
		return left;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setZOrder(int zOrder) {
		this.zOrder = zOrder;
	}

	public int getZOrder() {
		return zOrder;
	}

	public BorderType getBorderType() {
		return borderType;
	}

	/**
	 * Any BorderType can be set here regardless of dashboard version; getAttributes still omits it
	 * below version 6.
	 */
	public void setBorderType(BorderType type) {
		this.borderType = type;
	}

	public ColorDB getColor() {
		return color;
	}

	public void setColor(ColorDB color) {
		this.color = color;
	}

	@Override
	public ArrayList<XMLAttribute> getAttributes() {
		ArrayList<XMLAttribute> ret = new ArrayList<XMLAttribute>();
		ret.add(new XMLAttribute(keyAtr_left, getStringFrom(left)));
		ret.add(new XMLAttribute(keyAtr_top, getStringFrom(top)));
		ret.add(new XMLAttribute(keyAtr_width, getStringFrom(width)));
		ret.add(new XMLAttribute(keyAtr_height, getStringFrom(height)));
		// zOrder is written only from version 5 and only when a value was read; the border is
		// written from version 6 even when it still holds the default.
		if (getDashboardVersion() >= 5 && zOrder != null) {
			ret.add(new XMLAttribute(keyAtr_zOrder, getStringFrom(zOrder)));
		}
		if (getDashboardVersion() >= 6) {
			ret.add(new XMLAttribute(keyAtr_border, borderType.toString()));
		}
		if (color != null) {
			// Written with toBGRString(false, false), whereas AColor passes true as the second
			// argument.
			ret.add(new XMLAttribute(keyAtr_color, color.toBGRString(false, false)));
		}
		return ret;
	}

	@Override
	public ArrayList<DashboardObject> getElements() {
		ArrayList<DashboardObject> ret = new ArrayList<DashboardObject>();
		// Children go out in a fixed order; an optional child that was never read is added as a
		// null entry.
		ret.add(caption);
		ret.add(locked);
		ret.add(docked);
		ret.add(labelHeader);
		ret.add(labelUnit);
		ret.add(digital);
		return ret;
	}

	@Override
	public void setPCData(Element ele) throws DBSErrorException {
		// Only whitespace text is allowed between child elements; any other text is an error.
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
