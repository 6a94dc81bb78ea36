/*
 * Wraps a single Source child element. No attributes and no non-blank text are allowed.
 * checkVersion accepts it only in dashboards of version 4 or later. isMultiplexing reports whether
 * the Source is active.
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

public class General extends DashboardObject {

	public static final String keyEle_Source = DashboardObject.getClassName(Source.class);

	private Source source;

	public General(DashboardObject parentDBObj, Element element, ErrorLog errorLog) throws DBSErrorException {
		super(parentDBObj, errorLog);
		fill(element);
	}

	@Override
	protected void addAttribute(Attribute attribute) throws DBSErrorException {
		addErrorAndThrow("Attribute not found: " + attribute.getName());
	}

	@Override
	protected void addChildren(Element element) throws DBSErrorException {
		if (element.getName().equals(keyEle_Source)) {
			setSource(new Source(this, element, getErrorLog()));
		} else {
			// Any other child is reported and thrown. A second Source child replaces the first.
			addErrorAndThrow("Children not found: " + element.getName());
		}
	}

	@Override
	public ArrayList<DashboardObject> getElements() {
		ArrayList<DashboardObject> elements = new ArrayList<>();
		// If no Source was parsed, the list holds a single null entry.
		elements.add(source);
		return elements;
	}

	@Override
	public ArrayList<XMLAttribute> getAttributes() {
		ArrayList<XMLAttribute> attributes = new ArrayList<>();
		return attributes;
	}

	@Override
	public void setPCData(Element element) throws DBSErrorException {
		String text = element.getTextTrim();
		if (text != null && !text.equals("")) {
			addErrorAndThrow("no PCDATA allowed");
		}
	}

	@Override
	public String getPCData() {
		return null;
	}

	@Override
	public boolean isValid() {
		return isValid(new ValidObject(keyEle_Source, source));
	}

	@Override
	protected boolean checkVersion() {
		// Compares against the containing dashboard's version; for example, version 3 gives false
		// and version 4 gives true.
		return (getContainingDashboard().getVersion() >= 4);
	}
	
	/**
	 * Checks if the multiplex duty is activated.
	 */
	public boolean isMultiplexing() {
		// Needs a Source to have been parsed; with none, getSource returns null and the call
		// throws.
		return getSource().isActive();
	}

	public Source getSource() {
		return source;
	}

	public void setSource(Source source) {
		this.source = source;
	}
}
