/*
 * Holds caption text taken verbatim from the element's text content and written back as one PCDATA
 * child; any attribute or child is reported and thrown. The same string is handed to the
 * text-containing base class through getUnlocalizedText.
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

public class Caption extends DashboardObjectTextContaining {

	public static final String keyEle_PCDATA = getClassName(PCDATA.class);

	private String captionData;

	public Caption(DashboardObject dashboardObj, Element element, ErrorLog errorLog) 
			throws DBSErrorException {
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
		addErrorAndThrow("Children not found: " + element.getName());
	}

	public void setCaption(String caption) {
		this.captionData = caption;
	}

	@Override
	public ArrayList<XMLAttribute> getAttributes() {
		return new ArrayList<XMLAttribute>();
	}

	@Override
	public ArrayList<DashboardObject> getElements() {
		ArrayList<DashboardObject> elements = new ArrayList<DashboardObject>();
		elements.add(new PCDATA(this, getPCData(), getErrorLog()));
		return elements;
	}

	@Override
	public void setPCData(Element element) throws DBSErrorException {
		// getText keeps surrounding whitespace, so the caption is stored untrimmed.
		captionData = element.getText();
	}

	@Override
	public String getPCData() {
		return captionData;
	}
	
	@Override
	protected String getUnlocalizedText() {
		// Returns the stored string itself, the same value getPCData writes out.
		return captionData;
	}
}
