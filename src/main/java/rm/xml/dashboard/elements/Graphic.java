/*
 * Holds the image data lines of one graphic, sorted into four lists by format: PNG, GIF, JPG and
 * BMP. The constructor hands the dom4j element to the inherited fill. addChildren matches each
 * child element name against the four keyEle_ names and builds the matching line object, with this
 * graphic as parent and the shared error log. The element accepts no attributes and no non-blank
 * text, so getAttributes is empty and getPCData is null. getElements flattens the four lists back
 * into one list for output.
 */
package rm.xml.dashboard.elements;

import java.util.ArrayList;

import org.dom4j.Attribute;
import org.dom4j.Element;

import rm.xml.XMLAttribute;
import rm.xml.dashboard.DBSErrorException;
import rm.xml.dashboard.DashboardObject;
import rm.xml.dashboard.ErrorLog;

public class Graphic extends DashboardObject {

	public static enum ImageType {
		BMP, GIF, JPG, PNG
	}

	/**
	 * Child element names come from the line classes, and addChildren compares them with equals,
	 * so matching is exact and case-sensitive.
	 */
	public static final String keyEle_PNGLine = getClassName(PNGLine.class);
	public static final String keyEle_GIFLine = getClassName(GIFLine.class);
	public static final String keyEle_JPGLine = getClassName(JPGLine.class);
	public static final String keyEle_BMPLine = getClassName(BMPLine.class);

	/**
	 * Nothing in the parse path sets this, so it stays null until setImageType is called.
	 */
	private ImageType imageType;

	private ArrayList<PNGLine> pngLines = new ArrayList<PNGLine>();
	private ArrayList<GIFLine> gifLines = new ArrayList<GIFLine>();
	private ArrayList<JPGLine> jpgLines = new ArrayList<JPGLine>();
	private ArrayList<BMPLine> bmpLines = new ArrayList<BMPLine>();

	public Graphic(DashboardObject dashboardObj, Element element,
			ErrorLog errorLog) throws DBSErrorException {
		super(dashboardObj, errorLog);
		super.fill(element);
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	protected boolean checkVersion() {
		return true;
	}

	@Override
	protected void addAttribute(Attribute attribute) throws DBSErrorException {
		addErrorAndThrow("Attribute not found: " + attribute.getName());
	}

	@Override
	protected void addChildren(Element element) throws DBSErrorException {
		// A line that fails to build, for any Exception including DBSErrorException, is logged and
		// skipped so the remaining lines still load; only an unknown child name goes to
		// addErrorAndThrow.
		if (element.getName().equals(keyEle_PNGLine)) {
			try {
				addPNGLine(element);
			} catch (Exception e) {
				addToErrorLog(element.getName() + " failed to create");
			}
		} else if (element.getName().equals(keyEle_GIFLine)) {
			try {
				addGIFLine(element);
			} catch (Exception e) {
				addToErrorLog(element.getName() + " failed to create");
			}
		} else if (element.getName().equals(keyEle_JPGLine)) {
			try {
				addJPGLine(element);
			} catch (Exception e) {
				addToErrorLog(element.getName() + " failed to create");
			}
		} else if (element.getName().equals(keyEle_BMPLine)) {
			try {
				addBMPLine(element);
			} catch (Exception e) {
				addToErrorLog(element.getName() + " failed to create");
			}
		} else {
			addErrorAndThrow("Children not found: " + element.getName());
		}
	}

	public void addPNGLine(Element element) throws DBSErrorException {
		addPNGLine(new PNGLine(this, element, getErrorLog()));
	}

	public void addPNGLine(PNGLine pngLine) {
		pngLines.add(pngLine);
	}

	public void addGIFLine(Element element) throws DBSErrorException {
		addGIFLine(new GIFLine(this, element, getErrorLog()));
	}

	public void addGIFLine(GIFLine gifLine) {
		gifLines.add(gifLine);
	}

	public void addJPGLine(Element element) throws DBSErrorException {
		addJPGLine(new JPGLine(this, element, getErrorLog()));
	}

	public void addJPGLine(JPGLine jpgLine) {
		jpgLines.add(jpgLine);
	}

	public void addBMPLine(Element element) throws DBSErrorException {
		addBMPLine(new BMPLine(this, element, getErrorLog()));
	}

	public void addBMPLine(BMPLine bmpLine) {
		bmpLines.add(bmpLine);
	}

	/**
	 * Nulls all four lists rather than clearing them, so getElements and every add method need the
	 * lists reassigned through the setters before they run again.
	 */
	public void deleteLines() {
		pngLines = null;
		gifLines = null;
		jpgLines = null;
		bmpLines = null;
	}

	public ImageType getImageType() {
		return imageType;
	}

	public void setImageType(ImageType imageType) {
		this.imageType = imageType;
	}

	public ArrayList<PNGLine> getPngLines() {
		return pngLines;
	}

	public ArrayList<GIFLine> getGifLines() {
		return gifLines;
	}

	public ArrayList<JPGLine> getJpgLines() {
		return jpgLines;
	}

	public ArrayList<BMPLine> getBmpLines() {
		return bmpLines;
	}

	public void setPngLines(ArrayList<PNGLine> pngLines) {
		this.pngLines = pngLines;
	}

	public void setGifLines(ArrayList<GIFLine> gifLines) {
		this.gifLines = gifLines;
	}

	public void setJpgLines(ArrayList<JPGLine> jpgLines) {
		this.jpgLines = jpgLines;
	}

	public void setBmpLines(ArrayList<BMPLine> bmpLines) {
		this.bmpLines = bmpLines;
	}

	public ArrayList<XMLAttribute> getAttributes() {
		ArrayList<XMLAttribute> attributes = new ArrayList<XMLAttribute>();
		return attributes;
	}

	/**
	 * Output is grouped by type, not by document order: a graphic read as GIF, PNG, GIF yields
	 * PNG, GIF, GIF. All four lists must be non-null here.
	 */
	public ArrayList<DashboardObject> getElements() {
		ArrayList<DashboardObject> elements = new ArrayList<DashboardObject>();
		int i;
		for (i = 0; i < pngLines.size(); i++)
			elements.add(pngLines.get(i));
		for (i = 0; i < gifLines.size(); i++)
			elements.add(gifLines.get(i));
		for (i = 0; i < jpgLines.size(); i++)
			elements.add(jpgLines.get(i));
		for (i = 0; i < bmpLines.size(); i++)
			elements.add(bmpLines.get(i));
		return elements;
	}

	/**
	 * Text is trimmed first, so whitespace around child elements passes; any other text is
	 * rejected.
	 */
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
