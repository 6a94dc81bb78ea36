/*
 * Describes how numeric values are shown: a min/max range, a visible flag and a Font child.
 * Attributes are read through the inherited getDoubleFrom and getBoolFrom helpers. On output, min
 * and max are written with getHexStringFrom and visible as the literal "true" or "false". isValid
 * passes all four parts to the inherited check, and any dashboard version is accepted.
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

public class Values extends DashboardObject
{
	
	private Font font;
	/**
	 * The fields are boxed, so an attribute that never appeared stays null and isValid can see
	 * that. The primitive getters below unbox these fields and throw NullPointerException while a
	 * value is still null.
	 */
	private Boolean visible;
	private Double min;
	private Double max;
	
	public static final String keyEle_Font = getClassName(Font.class);
	public static final String keyAtr_visible = "visible";
	public static final String keyAtr_min = "min";
	public static final String keyAtr_max = "max";
	
	public Values(DashboardObject parentObj, Element ele, ErrorLog errorLog) throws DBSErrorException
	{
		super(parentObj, errorLog);
		super.fill(ele);
	}

	@Override
	public boolean isValid()
	{
		ValidObject[] elements = {
			new ValidObject(keyAtr_max, max),
			new ValidObject(keyAtr_min, min),
			new ValidObject(keyAtr_visible, visible),
			new ValidObject(keyEle_Font, font),
		};
		return isValid(elements);
	}
	
	@Override
	protected boolean checkVersion()
	{
		return true;
	}

	@Override
	protected void addAttribute(Attribute atr) throws DBSErrorException
	{
		// A repeated attribute overwrites the earlier value, and any name other than min, max or
		// visible aborts parsing.
		if (atr.getName().equals(keyAtr_min))
			setMin(getDoubleFrom(atr));
		else if (atr.getName().equals(keyAtr_max))
			setMax(getDoubleFrom(atr));
		else if (atr.getName().equals(keyAtr_visible))
			setVisible(getBoolFrom(atr));
		else
			addErrorAndThrow("Attribute not found: " + atr.getName());		
	}

	@Override
	protected void addChildren(Element ele) throws DBSErrorException
	{
		if (ele.getName().equals(keyEle_Font))
			setFont(new Font(this, ele, getErrorLog()));
		else
			addErrorAndThrow("Children not found: " + ele.getName());		
	}
	
	public Font getFont(){
		return this.font;
	}
	
	public double getMin(){
		return this.min;
	}
	
	public double getMax(){
		return this.max;
	}
	
	public boolean isVisible(){
		return this.visible;
	}
	
	public void setFont(Font font)
	{
		this.font = font;
	}

	public void setMin(double min)
	{
		this.min = min;
	}

	public void setMax(double max)
	{
		this.max = max;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	@Override
	public ArrayList<XMLAttribute> getAttributes()
	{
		ArrayList<XMLAttribute> objs = new ArrayList<XMLAttribute>();
		// Both bounds pass through getHexStringFrom rather than plain decimal formatting. The
		// visible line unboxes the flag, so it must have been set before this call.
		objs.add(new XMLAttribute(keyAtr_min, getHexStringFrom(min)));
		objs.add(new XMLAttribute(keyAtr_max, getHexStringFrom(max)));
		objs.add(new XMLAttribute(keyAtr_visible, (visible?"true":"false")));
		return objs;
	}
	
	@Override
	public ArrayList<DashboardObject> getElements() {
		ArrayList<DashboardObject> eles = new ArrayList<DashboardObject>();
		// The Font entry is always present, and it is null when no Font child was parsed.
		eles.add(font);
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
