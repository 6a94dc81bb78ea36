/*
 * Parses a container element whose only allowed children are graphic elements, building one
 * Graphic per child with this object as parent and the shared error log. The constructor passes
 * the element to the inherited fill, and attributes and non-blank text are rejected. getElements
 * returns the graphics in the order they were added, which is document order for parsed input.
 */
package rm.xml.dashboard.elements;

import java.util.ArrayList;

import org.dom4j.Attribute;
import org.dom4j.Element;

import rm.xml.XMLAttribute;
import rm.xml.dashboard.DBSErrorException;
import rm.xml.dashboard.DashboardObject;
import rm.xml.dashboard.ErrorLog;

public class Graphics extends DashboardObject {

	public static final String keyEle_Graphic = getClassName(Graphic.class);

	private ArrayList<Graphic> graphics = new ArrayList<Graphic>();

	public Graphics(DashboardObject dashboardObj, Element element,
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
		// A graphic that throws while building is logged and left out, so one bad graphic does not
		// abort the rest; any other child name is passed to addErrorAndThrow.
		if (element.getName().equals(keyEle_Graphic)) {
			try {
				addGraphic(element);
			} catch (Exception e) {
				addToErrorLog(element.getName() + " failed to create");
			}
		} else {
			addErrorAndThrow("Children not found: " + element.getName());
		}
	}

	public void addGraphic(Element element) throws DBSErrorException {
		addGraphic(new Graphic(this, element, getErrorLog()));
	}

	public void addGraphic(Graphic graphic) {
		graphics.add(graphic);
	}

	public ArrayList<Graphic> getGraphics() {
		return graphics;
	}

	public void setGraphics(ArrayList<Graphic> graphics) {
		this.graphics = graphics;
	}

	public ArrayList<XMLAttribute> getAttributes() {
		ArrayList<XMLAttribute> attributes = new ArrayList<XMLAttribute>();
		return attributes;
	}

	/**
	 * Builds a fresh list on each call, so callers may change it without touching the stored
	 * graphics list.
	 */
	public ArrayList<DashboardObject> getElements() {
		ArrayList<DashboardObject> elements = new ArrayList<DashboardObject>();
		for (int i = 0; i < graphics.size(); i++)
			elements.add(graphics.get(i));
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
