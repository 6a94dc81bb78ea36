/*
 * Models a conditional text element with five attributes (HTML, DispCond, Compare, Value,
 * CompSource). Its text children depend on the dashboard version: TextLine children in version 3
 * and a single Font from version 4. fill drives addAttribute and addChildren, which store values
 * through the setters, and getAttributes and getElements write them back in the same order. The
 * display-condition fields also feed the Conditionable methods and getCondition. getFont hides the
 * version split by turning version-3 TextLines into Font objects.
 */
package rm.xml.dashboard.elements;

import java.util.ArrayList;

import org.dom4j.Attribute;
import org.dom4j.Element;

import rm.xml.XMLAttribute;
import rm.xml.dashboard.Conditionable;
import rm.xml.dashboard.DBSErrorException;
import rm.xml.dashboard.DashboardObject;
import rm.xml.dashboard.ErrorLog;
import rm.xml.dashboard.ValidObject;

public class CText extends DashboardObject implements Conditionable {
	
	public static final String keyEle_TextLine = getClassName(TextLine.class);
	public static final String keyEle_Font = getClassName(Font.class);
	
	public static final String keyAtr_HTML = "HTML";
	public static final String keyAtr_DispCond = "DispCond";	
	public static final String keyAtr_Compare = "Compare";	
	public static final String keyAtr_Value = "Value";
	public static final String keyAtr_CompSource = "CompSource";	

	/**
	 * Filled only from version-3 data; it stays empty for later versions.
	 */
	private ArrayList<TextLine> textLines = new ArrayList<TextLine>();
	
	/**
	 * Replaced, not appended, when addFont is called again, so a second Font child wins.
	 */
	private Font font;
	
	/**
	 * Boxed so that null marks an attribute that was never read; isValid is given these fields.
	 */
	private Boolean html;
	private Boolean dispCond;
	private Compare compare;
	private Double value;
	private Boolean compSource;
	
	public CText(DashboardObject dashboardObj, Element element, ErrorLog errorLog) throws DBSErrorException {
		super(dashboardObj, errorLog);
		super.fill(element);
	}

	@Override
	public boolean isValid() {
		// Each attribute name is paired with its field so the inherited check can see which ones
		// are still null.
		return isValid(new ValidObject[] {
				new ValidObject(keyAtr_HTML,html),
				new ValidObject(keyAtr_DispCond,dispCond),
				new ValidObject(keyAtr_Compare,compare),
				new ValidObject(keyAtr_Value,value),
				new ValidObject(keyAtr_CompSource,compSource)});
	}
	
	@Override
	protected boolean checkVersion() {
		return true;
	}

	@Override
	protected void addAttribute(Attribute attribute) throws DBSErrorException {
		// Each matched branch returns early; only a name matching none of the five reaches the
		// error below.
		if (attribute.getName().equals(keyAtr_HTML)) {
			setHtml(getBoolFrom(attribute));
			return;
		} else if (attribute.getName().equals(keyAtr_DispCond)) {
			setDispCond(getBoolFrom(attribute));
			return;
		} else if (attribute.getName().equals(keyAtr_Compare)) {
			setCompare(getCompareFrom(attribute.getValue()));
			return;
		} else if (attribute.getName().equals(keyAtr_Value)) {
			setValue(getDoubleFrom(attribute));
			return;
		} else if (attribute.getName().equals(keyAtr_CompSource)) {
			setCompSource(getBoolFrom(attribute));
			return;
		}
		addErrorAndThrow("Attribute not found: " + attribute.getName());
	}

	@Override
	protected void addChildren(Element element) throws DBSErrorException {
		int version = getContainingDashboard().getVersion();
		if (element.getName().equals(keyEle_TextLine)) {
			// TextLine children are only allowed in version 3 data
			if (version != 3) throwInvalidVerionException(element);
			// A child that fails to build is recorded in the error log and skipped, so parsing of
			// the remaining children goes on.
			try {
				addTextLine(new TextLine(this, element, getErrorLog()));
			} catch (Exception e) {
				addToErrorLog(element.getName() + " failed to create");
			}
		} else if (element.getName().equals(keyEle_Font)) {
			if (!(version >= 4)) throwInvalidVerionException(element);
			try { 
				addFont(new Font(this, element, getErrorLog()));
			} catch (Exception e) {
				addToErrorLog(element.getName() + " failed to create");
			}
		} else {
			addErrorAndThrow("Children not found:" + element.getName());
		}
	}
	
	/**
	 * gets a list a fonts
	 * @return list of fonts
	 * @throws DBSErrorException if we cant get a font from the textlines for version 3 
	 */
	public ArrayList<Font> getFont() throws DBSErrorException {
		ArrayList<Font> fontList = new ArrayList<Font>();
		// Before version 4 each TextLine becomes its own Font, so three lines give three fonts.
		// From version 4 the list has exactly one entry, the font field as is, which is null when
		// no Font child was read.
		if (getDashboardVersion() < 4) {
			for (TextLine textLine : textLines) {
				fontList.add(new Font(getParentDBObj(), getErrorLog(), textLine));
			}
			return fontList;
		} else {
			fontList.add(font);
			return fontList;
		}
	}
	
	public void setTextLines(ArrayList<TextLine> textLines) {
		this.textLines = textLines;
	}

	public void addTextLine(TextLine textLine) {
		this.textLines.add(textLine);
	}
	
	public void addFont(Font font) {
		this.font = font;
	}
	
	public boolean isHtml() {
		return html;
	}

	public void setHtml(boolean html) {
		this.html = html;
	}

	@Override
	public boolean isUseDisplayCondition() {
		return dispCond;
	}

	public void setDispCond(boolean dispCond) {
		this.dispCond = dispCond;
	}

	@Override
	public boolean isCompareToSource2() {
		return compSource;
	}

	public void setCompSource(boolean compSource) {
		this.compSource = compSource;
	}

	@Override
	public double getCompareValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	@Override
	public Compare getCompare() {
		return compare;
	}
	
	public void setCompare(Compare compare) {
		this.compare = compare;
	}

	@Override
	public ArrayList<XMLAttribute> getAttributes() {
		ArrayList<XMLAttribute> attributes = new ArrayList<XMLAttribute>();
		attributes.add(new XMLAttribute(keyAtr_HTML,(html ? "true":"false")));
		attributes.add(new XMLAttribute(keyAtr_DispCond,(dispCond ? "true":"false")));
		attributes.add(new XMLAttribute(keyAtr_Compare,compare));
		// Value goes out through getHexStringFrom, while the three flags are written as the
		// literals "true" or "false".
		attributes.add(new XMLAttribute(keyAtr_Value,getHexStringFrom(value)));
		attributes.add(new XMLAttribute(keyAtr_CompSource,(compSource ? "true":"false")));
		return attributes;
	}

	@Override
	public ArrayList<DashboardObject> getElements() {
		ArrayList<DashboardObject> elements = new ArrayList<DashboardObject>();
		// TextLine children are written first, then the Font child if one was read.
		for (int i = 0 ; i < textLines.size() ; i++) {
			elements.add(textLines.get(i));
			}	
		if (font != null) elements.add(font);
		return elements;
	}

	@Override
	public void setPCData(Element element) throws DBSErrorException {
		// Trimming lets whitespace and line breaks between child elements pass; any other text is
		// rejected.
		String s = element.getTextTrim();
		if (!(s==null || s.equals(""))) 
			addErrorAndThrow("no PCDATA allowed");
	}

	@Override
	public String getPCData() {
		return null;
	}
	
	@Override
	public Condition getCondition() {
		// Bundles the current condition fields into a new Condition built from this element.
		return new Condition(this, dispCond, compSource, value, compare);
	}
}
