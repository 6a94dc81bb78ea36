/*
 * Holds a font description: name, size, style, color and charset attributes plus the element's
 * text. One constructor parses an element. The other builds a font from class defaults around the
 * text of a TextLine. getText returns the inherited localized form of that text, and the base
 * class gets the raw string through getUnlocalizedText. getAttributes writes all five attributes
 * back, and getElements wraps the text in one PCDATA child.
 */
package rm.xml.dashboard.elements;

import java.util.ArrayList;

import org.dom4j.Attribute;
import org.dom4j.Element;

import rm.xml.XMLAttribute;
import rm.xml.dashboard.DBSErrorException;
import rm.xml.dashboard.DashboardObject;
import rm.xml.dashboard.DashboardObjectTextContaining;
import rm.xml.dashboard.ErrorLog;
import rm.xml.dashboard.ValidObject;

public class Font extends DashboardObjectTextContaining {

	public static final String keyAtr_name = "name";
	public static final String keyAtr_size = "size";
	public static final String keyAtr_style = "style";
	public static final String keyAtr_color = "color";
	public static final String keyAtr_charset = "charset";

	public static final String keyEle_PCDATA = DashboardObject.getClassName(PCDATA.class);

	/**
	 * These defaults are used only by the TextLine constructor.
	 */
	private static String defaultName = "Tahoma";
	private static int defaultSize = 8;
	/**
	 * A single FontStyle with no flags set is shared by every font the TextLine constructor
	 * builds. Calling a setter on one font's style therefore changes the style of all of them.
	 */
	private static FontStyle defaultFontStyle = new FontStyle("");
	private static int defaultColor = 0x000000;
	private static int defaultCharset = 0;

	private String name;
	/**
	 * The boxed fields stay null until set, so isValid can flag a missing attribute. getSize and
	 * getCharset unbox them, so they need the value to be present.
	 */
	private Integer size;
	private FontStyle style;
	private ColorDB color;
	private Integer charset;
	private String fontData;

	public Font(DashboardObject parentDBObj, Element element, ErrorLog errorLog) throws DBSErrorException {
		super(parentDBObj, errorLog);
		fill(element);
	}

	/**
	 * Builds a font with default settings around the text of the given line.
	 */
	public Font(DashboardObject parentDBObj, ErrorLog errorLog, TextLine textLine) throws DBSErrorException {
		super(parentDBObj, errorLog);
		setFont(textLine.getTextLine());
		setName(defaultName);
		setSize(defaultSize);
		setStyle(defaultFontStyle);
		// The default color is parented to this font's parent, whereas the attribute path below
		// passes the font itself.
		setColor(new ColorDB(this.getParentDBObj(), defaultColor, errorLog));
		setCharset(defaultCharset);
	}

	@Override
	public boolean isValid() {
		return isValid(new ValidObject(keyAtr_name, name),
				new ValidObject(keyAtr_size, size),
				new ValidObject(keyAtr_style, style),
				new ValidObject(keyAtr_color, color),
				new ValidObject(keyAtr_charset, charset));
	}

	@Override
	protected boolean checkVersion() {
		return true;
	}

	@Override
	protected void addAttribute(Attribute attribute) throws DBSErrorException {
		if (attribute.getName().equals(keyAtr_name)) {
			setName(attribute.getValue());
		} else if (attribute.getName().equals(keyAtr_size)) {
			setSize(getIntFrom(attribute));
		} else if (attribute.getName().equals(keyAtr_style)) {
			// Style text is parsed leniently by FontStyle. Unknown words are ignored rather than
			// reported.
			setStyle(new FontStyle(attribute.getValue()));
		} else if (attribute.getName().equals(keyAtr_color)) {
			setColor(new ColorDB(this, attribute, false, errorLog));
		} else if (attribute.getName().equals(keyAtr_charset)) {
			setCharset(getIntFrom(attribute));
		} else {
			addErrorAndThrow("Attribute not found: " + attribute.getName());
		}
	}

	@Override
	protected void addChildren(Element element) throws DBSErrorException {
		// Every child element is rejected. The font's text arrives only through setPCData.
		addErrorAndThrow("Children not found: " + element.getName());
	}

	public String getName() {
		return name;
	}

	public int getSize() {
		return size;
	}

	public FontStyle getStyle() {
		return style;
	}

	public ColorDB getColor() {
		return color;
	}

	public int getCharset() {
		return charset;
	}

	public void setFont(String font) {
		fontData = font;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setStyle(FontStyle style) {
		this.style = style;
	}

	public void setColor(ColorDB color) {
		this.color = color;
	}

	public void setCharset(int charset) {
		this.charset = charset;
	}

	@Override
	public ArrayList<XMLAttribute> getAttributes() {
		ArrayList<XMLAttribute> attributes = new ArrayList<>();

		attributes.add(new XMLAttribute(keyAtr_name, name));
		attributes.add(new XMLAttribute(keyAtr_size, getStringFrom(size)));
		// The style is written in FontStyle's space-separated form, which its constructor reads
		// back.
		attributes.add(new XMLAttribute(keyAtr_style, style.get()));
		attributes.add(new XMLAttribute(keyAtr_color, color.getPCData()));
		// The charset is written with Integer.toString, while the size goes through getStringFrom.
		attributes.add(new XMLAttribute(keyAtr_charset, Integer.toString(charset)));

		return attributes;
	}

	@Override
	public ArrayList<DashboardObject> getElements() {
		ArrayList<DashboardObject> elements = new ArrayList<>();
		elements.add(new PCDATA(this, getPCData(), getErrorLog()));
		return elements;
	}

	@Override
	public void setPCData(Element element) throws DBSErrorException {
		// The raw text is stored untrimmed and becomes the unlocalized source for getText.
		fontData = element.getText();
	}

	public String getText() {
		return getLocalizedText();
	}

	@Override
	public String getPCData() {
		return fontData;
	}

	@Override
	protected String getUnlocalizedText() {
		return fontData;
	}

}
