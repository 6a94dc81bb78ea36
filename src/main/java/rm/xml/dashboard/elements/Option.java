/*
 * Represents an option element made of four flags, center, proportional, stretch and animation,
 * each read from an attribute of the same name. Attributes go through getBoolFrom into boxed
 * Boolean fields, and getAttributes writes them back as "true" or "false". The element has no
 * output children. Child elements in the input are accepted and ignored, while non-blank text is
 * rejected.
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

public class Option extends DashboardObject
{
	public Option(DashboardObject parent, Element documentTree, ErrorLog errorLog) throws DBSErrorException
	{
		super(parent, errorLog);
		super.fill(documentTree);
	}
	
	/** VALID **/
	public boolean isValid()
	{	return isValid(new ValidObject[]{
						new ValidObject(keyAtr_center, center),
						new ValidObject(keyAtr_proportional, proportional),
						new ValidObject(keyAtr_stretch, stretch),
						new ValidObject(keyAtr_animation, animation) });
	}
	
	/** VERSION **/
	protected boolean checkVersion()
	{	return true;	}
	
	/** ATTRIBUTES **/
	protected void addAttribute(Attribute attribute) throws DBSErrorException
	{		
		// Attribute names are matched exactly and case-sensitively. An unknown name stops parsing
		// through addErrorAndThrow.
		if(attribute.getName().equals(keyAtr_center))		{ setCenter(getBoolFrom(attribute)); }
		else if(attribute.getName().equals(keyAtr_proportional))	{ setProportional(getBoolFrom(attribute)); }
		else if(attribute.getName().equals(keyAtr_stretch))	{ setStretch(getBoolFrom(attribute)); }
		else if(attribute.getName().equals(keyAtr_animation))	{ setAnimation(getBoolFrom(attribute)); }
		else 		{	addErrorAndThrow("Attribute not found: " + attribute.getName()); }
	}
	public final static String 
			keyAtr_center = "center",
			keyAtr_proportional = "proportional",
			keyAtr_stretch = "stretch", 
			keyAtr_animation = "animation";
	
	/** CHILDREN **/
	protected void addChildren(Element child) throws DBSErrorException
	{
	}
	public final static String keyEle_ANY = "";

	/** Getters **/
	public boolean isCenter() {
		// Unboxes the stored flag, so center must have been set by parsing or by setCenter first.
		// The other three getters have the same requirement.
		return center;
	}
	public boolean isProportional() {
		return proportional;
	}
	public boolean isStretch() {
		return stretch;
	}
	public boolean isAnimation() {
		return animation;
	}

	/** Setters **/
	public void setCenter(boolean center) {
		this.center = center;
	}
	public void setProportional(boolean proportional) {
		this.proportional = proportional;
	}
	public void setStretch(boolean stretch) {
		this.stretch = stretch;
	}
	public void setAnimation(boolean animation) {
		this.animation = animation;
	}
	

	/** XML output **/
	public ArrayList<XMLAttribute> getAttributes()
	{
		ArrayList<XMLAttribute> attributes = new ArrayList<XMLAttribute>();
		// Every flag must be set before output, since each is unboxed here. Values are always
		// written as the words true or false, never as 1 or 0.
		attributes.add(new XMLAttribute(keyAtr_center, center.booleanValue() ? "true" : "false"));
		attributes.add(new XMLAttribute(keyAtr_proportional, proportional.booleanValue() ? "true" : "false"));
		attributes.add(new XMLAttribute(keyAtr_stretch, stretch.booleanValue() ? "true" : "false"));
		attributes.add(new XMLAttribute(keyAtr_animation, animation.booleanValue() ? "true" : "false"));
		return attributes;
	}
	public ArrayList<DashboardObject> getElements()
	{
		ArrayList<DashboardObject> elements = new ArrayList<DashboardObject>();
		// Returns an empty list because this element keeps no children.
		return elements;
	}
	public void setPCData(Element nonDefaultTree) throws DBSErrorException
	{
		String text = nonDefaultTree.getTextTrim();
		// Whitespace-only text is allowed; any other text is an error.
		if(text != null && !(text.equals("")))		{	this.addErrorAndThrow("no PCDATA allowed");	}	
	}	
	public String getPCData()
	{	return null;	}
	

	
	/** FIELDS **/
	private Boolean 
			center,
			proportional,
			stretch,
			animation;

}
