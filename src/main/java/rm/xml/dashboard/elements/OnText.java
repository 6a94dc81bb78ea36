/*
 * Represents an on-text element that must hold exactly the Font child that isValid checks for.
 * Parsing runs through the inherited fill, with addChildren building the Font and rejecting other
 * child names. getElements hands that Font back for output, and attributes or non-blank text stop
 * parsing.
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

public class OnText extends DashboardObject
{ 
	public OnText(DashboardObject parent, Element documentTree, ErrorLog errorLog) throws DBSErrorException
	{
		super(parent, errorLog);
		super.fill(documentTree);
	}
	
	/** VALID **/
	public boolean isValid()
	{	return isValid(new ValidObject[]
	             	  {new ValidObject(keyEle_Font, font)});
	}
	
	/** VERSION **/
	protected boolean checkVersion()
	{	return true;	}
	
	/** ATTRIBUTES **/
	protected void addAttribute(Attribute attribute) throws DBSErrorException
	{		
		addErrorAndThrow("Attribute not found: " + attribute.getName()); 
	}
	
	/** CHILDREN **/
	protected void addChildren(Element child) throws DBSErrorException
	{
		// Each Font child overwrites the previous one, so only the last one read is kept.
		if(child.getName().equals(keyEle_Font))		{	setFont(new Font(this, child, getErrorLog()));	}
		else 	{	addErrorAndThrow("Children not found: " + child.getName());	}
	}
	public static final String keyEle_Font = getClassName(Font.class);
	
	
	/** Getters **/
	public Font getFont()
	{	return font;	}
	
	/** Setters **/	
	public void setFont(Font font)
	{	this.font = font;	}
	

	
	/** XML output **/
	public ArrayList<XMLAttribute> getAttributes()
	{
 		return new ArrayList<XMLAttribute>();
	}
	public ArrayList<DashboardObject> getElements()
	{
		ArrayList<DashboardObject> elements = new ArrayList<DashboardObject>();
		// Output includes the Font field directly, so it should be set before getElements is
		// called.
		elements.add(font);
		return elements;
	}
	public void setPCData(Element nonDefaultTree) throws DBSErrorException
	{
		// Text made only of whitespace is accepted; anything else is an error.
		String text = nonDefaultTree.getTextTrim();
		if(text != null && !(text.equals("")))		{	this.addErrorAndThrow("no PCDATA allowed");	}	
	}	
	public String getPCData()
	{	return null;	}
	

	
	/** FIELDS **/
	private Font font;
}
