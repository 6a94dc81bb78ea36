/*
 * Parses a joystick element made of one Legend child and any number of Axis children, with no
 * attributes and no non-blank text. The constructor hands the element to the inherited fill, and
 * addChildren routes each child by exact name. isValid checks only the axes list. getElements
 * writes the legend first, then the axes in insertion order.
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

public class Joystick extends DashboardObject {

	public static final String keyEle_Legend = getClassName(Legend.class);
	public static final String keyEle_Axis = getClassName(Axis.class);

	private Legend legend;
	private ArrayList<Axis> axes = new ArrayList<Axis>();

	public Joystick(DashboardObject dashboardObj, Element element,
			ErrorLog errorLog) throws DBSErrorException {
		super(dashboardObj, errorLog);
		super.fill(element);
	}

	@Override
	public boolean isValid() {
		return isValid(new ValidObject[] { new ValidObject(keyEle_Axis, axes) });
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
		// A failing Legend propagates out of this parse, whereas a failing Axis is logged and
		// skipped. A second Legend replaces the first.
		if (element.getName().equals(keyEle_Legend))
			setLegend(new Legend(this, element, getErrorLog()));
		else if (element.getName().equals(keyEle_Axis)) {
			try {
				addAxis(new Axis(this, element, getErrorLog()));
			} catch (Exception e) {
				addToErrorLog(element.getName() + " failed to create");
			}
		} else
			addErrorAndThrow("Children not found: " + element.getName());
	}

	public Legend getLegend() {
		return legend;
	}

	public ArrayList<Axis> getAxes() {
		return axes;
	}

	public void setLegend(Legend legend) {
		this.legend = legend;
	}

	public void setAxes(ArrayList<Axis> axes) {
		this.axes = axes;
	}

	public void addAxis(Axis axis) {
		axes.add(axis);
	}

	public ArrayList<XMLAttribute> getAttributes() {
		ArrayList<XMLAttribute> attributes = new ArrayList<XMLAttribute>();
		return attributes;
	}

	/**
	 * The legend slot is added even when no Legend was parsed, so the list can hold null at index
	 * 0.
	 */
	public ArrayList<DashboardObject> getElements() {
		ArrayList<DashboardObject> elements = new ArrayList<DashboardObject>();
		elements.add(legend);
		for (int i = 0; i < axes.size(); i++)
			elements.add(axes.get(i));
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
