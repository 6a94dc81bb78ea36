/*
 * Represents a tachograph dashboard element built from five optional child elements: Division,
 * SubDivision, Circle, Design and Sections, each held in its own field. Child tags are matched
 * against names derived from those classes, and an unknown tag, any attribute or non-blank text
 * aborts parsing. getElements writes the five children back in a fixed order. isValid passes the
 * same five children to the inherited check, each paired with its tag name. getNeedleDamping reads
 * through to the Design child, and every dashboard version accepts the element.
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

public class Tachograph extends DashboardObject
{	
	double lastNeedleangle = 0;
	private Sections sections;
	private Design design;
	private Circle circle;
	private SubDivision subDevision;
	private Division devision;
	public static final String keyEle_Division = getClassName(Division.class);
	public static final String keyEle_SubDivision = getClassName(SubDivision.class);
	public static final String keyEle_Circle = getClassName(Circle.class);
	public static final String keyEle_Design = getClassName(Design.class);
	public static final String keyEle_Sections = getClassName(Sections.class);
	
	public Tachograph(DashboardObject parentObj, Element ele, ErrorLog errorLog) throws DBSErrorException
	{
		super(parentObj, errorLog);
		super.fill(ele);
	}

	@Override
	public boolean isValid()
	{
		// Each child is paired with its tag name, so the inherited isValid can report the failing
		// part by name.
		ValidObject[] elements = {
			new ValidObject(keyEle_Division, devision),
			new ValidObject(keyEle_SubDivision, subDevision),
			new ValidObject(keyEle_Circle, circle),
			new ValidObject(keyEle_Design, design),
			new ValidObject(keyEle_Sections, sections),
		};
		return isValid(elements);
	}
	
	@Override
	protected boolean checkVersion()
	{
		// Unlike TabCondition, this element has no version restriction.
		return true;
	}

	@Override
	protected void addAttribute(Attribute atr) throws DBSErrorException
	{
		addErrorAndThrow("Attribute not found: " + atr.getName());		
	}

	@Override
	protected void addChildren(Element ele) throws DBSErrorException
	{
		// Each matching tag overwrites its field, so when a tag is repeated only its last
		// occurrence survives.
		if (ele.getName().equals(keyEle_Division))
			setDevision(new Division(this, ele, getErrorLog()));
		else if (ele.getName().equals(keyEle_SubDivision))
			setSubDevision(new SubDivision(this, ele, getErrorLog()));
		else if (ele.getName().equals(keyEle_Circle))
			setCircle(new Circle(this, ele, getErrorLog()));
		else if (ele.getName().equals(keyEle_Design))
			setDesign(new Design(this, ele, getErrorLog()));
		else if (ele.getName().equals(keyEle_Sections))
			setSections(new Sections(this, ele, getErrorLog()));
		else
			addErrorAndThrow("Children not found: " + ele.getName());		
	}
	
	
	
	public Division getDevision() {
		return devision;
	}

	public SubDivision getSubDevision() {
		return subDevision;
	}

	public Circle getCircle() {
		return circle;
	}

	public Design getDesign() {
		return design;
	}

	public Sections getSections() {
		return sections;
	}
	
	
	/**
	 * Requires a parsed Design child; if there is none, design is null and this call throws
	 * NullPointerException.
	 */
	public int getNeedleDamping(){
		return design.getDamping();
	}
	
	
	public double getDampedAngle(double angle){
		if(design.isDamped()){
		}
		return angle;
	}
	
	

	public void setDevision(Division devision) {
		this.devision = devision;
	}

	public void setSubDevision(SubDivision subDevision) {
		this.subDevision = subDevision;
	}

	public void setCircle(Circle circle) {
		this.circle = circle;
	}

	public void setDesign(Design design) {
		this.design = design;
	}

	public void setSections(Sections sections) {
		this.sections = sections;
	}

	@Override
	public ArrayList<XMLAttribute> getAttributes()
	{
		ArrayList<XMLAttribute> objs = new ArrayList<XMLAttribute>();
		return objs;
	}
	
	@Override
	public ArrayList<DashboardObject> getElements() {
		// The insertion order fixes the output order: division, subdivision, circle, design,
		// sections. An absent child is still added as a null entry, so the list always has five
		// slots.
		ArrayList<DashboardObject> eles = new ArrayList<DashboardObject>();
		eles.add(devision);
		eles.add(subDevision);
		eles.add(circle);
		eles.add(design);
		eles.add(sections);
		return eles;
	}
	
	@Override
	public void setPCData(Element ele) throws DBSErrorException {
		String pcdata = ele.getTextTrim();
		if (pcdata!=null && !pcdata.equals(""))
			addErrorAndThrow("no PCDATA allowed");
	}

	@Override
	public String getPCData() {
		// no PCData allowed
		return null;
	}

}
