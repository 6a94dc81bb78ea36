/*
 * Parses a header label element that carries an align attribute and one Font child, and writes
 * both back through getAttributes and getElements. Attribute values are converted with the
 * inherited getAlignFrom, and any other attribute or child name is passed to addErrorAndThrow.
 * isValid passes both align and font, with their key names, to the inherited isValid.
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

public class Label_Header extends DashboardObject {

	public static final String keyAtr_align = "align";

	public static final String keyEle_Font = getClassName(Font.class);

	private Align align;

	private Font font;

	public Label_Header(DashboardObject dashboardObj, Element element,
			ErrorLog errorLog) throws DBSErrorException {
		super(dashboardObj, errorLog);
		super.fill(element);
	}

	@Override
	public boolean isValid() {
		return isValid(new ValidObject[] {
				new ValidObject(keyAtr_align, align),
				new ValidObject(keyEle_Font, font) });
	}

	@Override
	protected boolean checkVersion() {
		return true;
	}

	@Override
	protected void addAttribute(Attribute attribute) throws DBSErrorException {
		if (attribute.getName().equals(keyAtr_align))
			setAlign(getAlignFrom(attribute.getValue()));
		else
			addErrorAndThrow("Attribute not found: " + attribute.getName());
	}

	@Override
	protected void addChildren(Element element) throws DBSErrorException {
		// A Font that fails to build is not caught, so its exception ends this parse; a repeated
		// Font replaces the earlier one.
		if (element.getName().equals(keyEle_Font))
			setFont(new Font(this, element, getErrorLog()));
		else
			addErrorAndThrow("Children not found: " + element.getName());
	}

	public Font getFont() {
		return font;
	}

	public Align getAlign() {
		return align;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void setAlign(Align align) {
		this.align = align;
	}

	public ArrayList<XMLAttribute> getAttributes() {
		ArrayList<XMLAttribute> attributes = new ArrayList<XMLAttribute>();
		// align goes out as held, which is null if no align attribute was read.
		attributes.add(new XMLAttribute(keyAtr_align, align));
		return attributes;
	}

	public ArrayList<DashboardObject> getElements() {
		ArrayList<DashboardObject> elements = new ArrayList<DashboardObject>();
		elements.add(font);
		return elements;
	}

	public void setPCData(Element element) throws DBSErrorException {
		String text = element.getTextTrim();
		if (text != null) {
			if (!text.equals(""))
				addErrorAndThrow("no PCDATA allowed");
		}
	}

	public String getPCData() {
		return null;
	}

}
