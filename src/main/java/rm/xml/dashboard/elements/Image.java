/*
 * Parses one image element that has a name attribute, an integer id attribute, an Option child and
 * a Condition child, and exposes the condition through the Conditionable interface. Attributes are
 * dispatched by exact name to setName or setId, and children to setOption or setCondition. If a
 * child repeats, its setter replaces the earlier value. The four Conditionable methods read
 * straight from condition, so they need a Condition child to have been parsed.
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

public class Image extends DashboardObject implements Conditionable {

	public static final String keyAtr_id = "id";
	public static final String keyAtr_name = "name";

	public static final String keyEle_Option = getClassName(Option.class);
	public static final String keyEle_Condition = getClassName(Condition.class);

	private Condition condition;

	/**
	 * Boxed so it can be unset; getId and getAttributes unbox it and so need the id attribute to
	 * have been read.
	 */
	private Integer id;
	private String name;

	private Option option;

	public Image(DashboardObject dashboardObj, Element element,
			ErrorLog errorLog) throws DBSErrorException {
		super(dashboardObj, errorLog);
		super.fill(element);
	}

	@Override
	public boolean isValid() {
		// Each value is paired with its key name, and all four are handed to the inherited isValid
		// together.
		ValidObject[] objs = { new ValidObject(keyEle_Option, option),
				new ValidObject(keyEle_Condition, condition),
				new ValidObject(keyAtr_name, name),
				new ValidObject(keyAtr_id, id) };
		return isValid(objs);
	}

	@Override
	protected boolean checkVersion() {
		return true;
	}

	@Override
	protected void addAttribute(Attribute attribute) throws DBSErrorException {
		if (attribute.getName().equals(keyAtr_name))
			setName(attribute);
		else if (attribute.getName().equals(keyAtr_id))
			setId(attribute);
		else
			addErrorAndThrow("Attribute not found: " + attribute.getName());
	}

	@Override
	protected void addChildren(Element element) throws DBSErrorException {
		// Unlike the list containers, this method catches no failures: an exception from building
		// an Option or a Condition propagates out of the parse of this image.
		if (element.getName().equals(keyEle_Option))
			setOption(new Option(this, element, getErrorLog()));
		else if (element.getName().equals(keyEle_Condition))
			setCondition(new Condition(this, element,
					getErrorLog()));
		else
			addErrorAndThrow("Children not found: " + element.getName());
	}

	public Option getOption() {
		return option;
	}

	public Condition getCondition() {
		return condition;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	public void setOption(Option option) {
		this.option = option;
	}

	public void setCondition(Condition condition) {
		this.condition = condition;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setName(Attribute name) {
		setName(name.getValue());
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Uses Integer.parseInt, so "12" gives 12 and "-3" gives -3, while "" or "1.5" throws
	 * NumberFormatException and is reported as an invalid id.
	 */
	public void setId(Attribute id) throws DBSErrorException {
		try {
			setId(Integer.parseInt(id.getValue()));
		} catch (NumberFormatException e) {
			addErrorAndThrow("invalid id: " + id.getValue());
		}
	}

	public ArrayList<XMLAttribute> getAttributes() {
		ArrayList<XMLAttribute> attributes = new ArrayList<XMLAttribute>();
		attributes.add(new XMLAttribute(keyAtr_name, name));
		attributes.add(new XMLAttribute(keyAtr_id, getStringFrom(id.intValue())));
		return attributes;
	}

	/**
	 * Both slots are added even when empty, in the fixed order option then condition.
	 */
	public ArrayList<DashboardObject> getElements() {
		ArrayList<DashboardObject> elements = new ArrayList<DashboardObject>();
		elements.add(option);
		elements.add(condition);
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

	@Override
	public boolean isUseDisplayCondition() {
		return condition.isUseDispCond();
	}

	@Override
	public boolean isCompareToSource2() {
		return condition.isCompareToSource2();
	}

	@Override
	public Compare getCompare() {
		return condition.getCompare();
	}

	@Override
	public double getCompareValue() {
		return condition.getValue();
	}

}
