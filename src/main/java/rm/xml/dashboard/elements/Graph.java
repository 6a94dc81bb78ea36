/*
 * Holds chart settings read from seven attributes, together with the element's raw text. Four
 * attributes are booleans, minY and maxY are doubles, and xTime is an integer, each parsed by an
 * inherited helper. isValid checks all seven. getAttributes writes them back, and getElements
 * wraps the text in one PCDATA child.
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

public class Graph extends DashboardObject {

	public static final String keyAtr_autoscale = "autoscale";
	public static final String keyAtr_showlegend = "showlegend";
	public static final String keyAtr_show3d = "show3d";
	public static final String keyAtr_minY = "minY";
	public static final String keyAtr_maxY = "maxY";
	public static final String keyAtr_xTime = "xTime";
	public static final String keyAtr_stairs = "stairs";

	public static final String keyEle_PCDATA = DashboardObject.getClassName(PCDATA.class);

	/**
	 * All seven fields are boxed, so they stay null until their attribute is read and isValid can
	 * report what is missing. The primitive getters unbox them and need the value to be present.
	 */
	private Boolean autoscale;
	private Boolean showlegend;
	private Boolean show3d;
	private Double minY;
	private Double maxY;
	private Integer xTime;
	private Boolean stairs;

	private String graphData;

	public Graph(DashboardObject parentDBObj, Element element, ErrorLog errorLog) throws DBSErrorException {
		super(parentDBObj, errorLog);
		fill(element);
	}

	@Override
	public boolean isValid() {
		return isValid(new ValidObject(keyAtr_autoscale, autoscale),
				new ValidObject(keyAtr_showlegend, showlegend),
				new ValidObject(keyAtr_show3d, show3d),
				new ValidObject(keyAtr_minY, minY),
				new ValidObject(keyAtr_maxY, maxY),
				new ValidObject(keyAtr_xTime, xTime),
				new ValidObject(keyAtr_stairs, stairs));
	}

	@Override
	protected boolean checkVersion() {
		return true;
	}

	@Override
	protected void addAttribute(Attribute attribute) throws DBSErrorException {
		if (attribute.getName().equals(keyAtr_autoscale)) {
			setAutoscale(getBoolFrom(attribute));
		} else if (attribute.getName().equals(keyAtr_showlegend)) {
			setShowlegend(getBoolFrom(attribute));
		} else if (attribute.getName().equals(keyAtr_show3d)) {
			setShow3d(getBoolFrom(attribute));
		} else if (attribute.getName().equals(keyAtr_minY)) {
			// getAttributes writes both bounds back with getHexStringFrom, so that form and the
			// parsing in getDoubleFrom must agree for a graph to read back unchanged.
			setMinY(getDoubleFrom(attribute));
		} else if (attribute.getName().equals(keyAtr_maxY)) {
			setMaxY(getDoubleFrom(attribute));
		} else if (attribute.getName().equals(keyAtr_xTime)) {
			setxTime(getIntFrom(attribute));
		} else if (attribute.getName().equals(keyAtr_stairs)) {
			setStairs(getBoolFrom(attribute));
		} else {
			addErrorAndThrow("Attribute not found: " + attribute.getName());
		}
	}

	@Override
	protected void addChildren(Element element) throws DBSErrorException {
		// Any child element is rejected. The graph's text comes only through setPCData.
		addErrorAndThrow("Children not found: " + element.getName());
	}

	public boolean isAutoscale() {
		return autoscale;
	}

	public boolean isShowlegend() {
		return showlegend;
	}

	public boolean getShow3d() {
		return show3d;
	}

	public double getMinY() {
		return minY;
	}

	public double getMaxY() {
		return maxY;
	}

	public int getxTime() {
		return xTime;
	}

	public boolean isShowStairs() {
		return stairs;
	}

	public void setAutoscale(boolean autoscale) {
		this.autoscale = autoscale;
	}

	public void setShowlegend(boolean showlegend) {
		this.showlegend = showlegend;
	}

	public void setShow3d(boolean show3d) {
		this.show3d = show3d;
	}

	public void setMinY(double minY) {
		this.minY = minY;
	}

	public void setMaxY(double maxY) {
		this.maxY = maxY;
	}

	public void setxTime(int xTime) {
		this.xTime = xTime;
	}

	public void setStairs(boolean stairs) {
		this.stairs = stairs;
	}

	@Override
	public ArrayList<XMLAttribute> getAttributes() {
		ArrayList<XMLAttribute> attributes = new ArrayList<>();
		// Booleans are always written as the literals "true" and "false", whatever spelling was
		// read.
		attributes.add(new XMLAttribute(keyAtr_autoscale, autoscale ? "true" : "false"));
		attributes.add(new XMLAttribute(keyAtr_showlegend, showlegend ? "true" : "false"));
		attributes.add(new XMLAttribute(keyAtr_show3d, show3d ? "true" : "false"));

		attributes.add(new XMLAttribute(keyAtr_minY, getHexStringFrom(minY)));
		attributes.add(new XMLAttribute(keyAtr_maxY, getHexStringFrom(maxY)));

		// xTime is written in plain decimal.
		attributes.add(new XMLAttribute(keyAtr_xTime, Integer.toString(xTime)));
		attributes.add(new XMLAttribute(keyAtr_stairs, stairs ? "true" : "false"));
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
		// The raw text is kept untrimmed and returned unchanged by getPCData.
		graphData = element.getText();
	}

	@Override
	public String getPCData() {
		return graphData;
	}
}
