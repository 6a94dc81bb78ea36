/*
 * Parses a label description made of two boolean attributes, visible and orientation, and one
 * required Font child element. Unknown attributes or children, and any non-blank text, go to
 * addErrorAndThrow; blank text is accepted. On output the two flags are written in different
 * textual forms, and the font is the only child.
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

public class ALabel extends DashboardObject {
	public static final String keyAtr_orientation = "orientation";
	public static final String keyAtr_visible = "visible";
	public static final String keyEle_Font = getClassName(Font.class);

	private Boolean orientationRightBottom;
	private Boolean visible;
	private Font font;

	public ALabel(DashboardObject obj, Element ele, ErrorLog errorLog) throws DBSErrorException {
		super(obj, errorLog);
		fill(ele);
	}

	@Override
	public boolean isValid() {
		// Visibility, orientation and font are all required for the label to count as valid.
		return isValid(new ValidObject(keyAtr_visible, visible), new ValidObject(keyAtr_orientation, orientationRightBottom), new ValidObject(keyEle_Font, font));
	}

	@Override
	protected boolean checkVersion() {
		return true;
	}

	@Override
	protected void addAttribute(Attribute atr) throws DBSErrorException {
		if (atr.getName().equals(keyAtr_visible)) {
			setVisible(getBoolFrom(atr));
		} else if (atr.getName().equals(keyAtr_orientation)) {
			setOrientation(getBoolFrom(atr));
		} else {
			addErrorAndThrow("Attribute not found: " + atr.getName());
		}
	}

	@Override
	protected void addChildren(Element ele) throws DBSErrorException {
		// The child tag is compared with the literal "Font", not with keyEle_Font.
		if (ele.getName().equals("Font")) {
			setFont(new Font(this, ele, getErrorLog()));
		} else {
			addErrorAndThrow("Children not found: " + ele.getName());
		}
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isOrientationRightBottom() {
		return orientationRightBottom;
	}

	public void setOrientation(boolean orientation) {
		this.orientationRightBottom = orientation;
	}

	@Override
	public ArrayList<XMLAttribute> getAttributes() {
		ArrayList<XMLAttribute> ret = new ArrayList<XMLAttribute>();
		// visible is written as "true"/"false" but orientation as "1"/"0": visible=true with
		// orientation=false gives visible="true" and orientation="0".
		ret.add(new XMLAttribute(keyAtr_visible, visible ? "true" : "false"));
		ret.add(new XMLAttribute(keyAtr_orientation, orientationRightBottom ? "1" : "0"));
		return ret;
	}

	@Override
	public ArrayList<DashboardObject> getElements() {
		ArrayList<DashboardObject> ret = new ArrayList<DashboardObject>();
		// Returns a one-element list holding the parsed Font.
		ret.add(font);
		return ret;
	}

	@Override
	public void setPCData(Element ele) throws DBSErrorException {
		// Only the trimmed text is checked, so whitespace between child tags passes.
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
