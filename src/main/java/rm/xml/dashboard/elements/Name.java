/*
 * Represents a name element whose only content is its text, which is kept raw in nameData. getName
 * returns the localized form through the inherited getLocalizedText, which is fed by the
 * getUnlocalizedText override. getPCData and getElements give back the raw text for output.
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

public class Name extends DashboardObjectTextContaining
{ 
	public Name(DashboardObject parent, Element documentTree, ErrorLog errorLog) throws DBSErrorException
	{
		super(parent, errorLog);
		super.fill(documentTree);
	}
	
	/**
	 * Creates a name from a string, without parsing XML.
	 */
	public Name(DashboardObject parent, String name)
	{
		super(parent);
		this.nameData = name;
	}
	
	/** VALID **/
	public boolean isValid()
	{	return true;	}
	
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
		// Any named child element is rejected, so the element may hold text only.
		if(!child.getName().equals(""))			{	addErrorAndThrow("Children not found: " + child.getName());	}
	}
	
	/** Getters **/
	public String getName()
	{	return getLocalizedText();	}
	
	/** Setters **/
	public void setName(String name)
	{	this.nameData = name;	}
	
	/** XML output **/
	public ArrayList<XMLAttribute> getAttributes()
	{
 		ArrayList<XMLAttribute> attributes = new ArrayList<XMLAttribute>();
		return attributes;
	}

	public ArrayList<DashboardObject> getElements()
	{
		ArrayList<DashboardObject> elements = new ArrayList<DashboardObject>();
		elements.add(new PCDATA(this, getPCData(), this.getErrorLog()));
		return elements;
	}
	/**
	 * getText keeps surrounding whitespace, so the stored name is not trimmed.
	 */
	public void setPCData(Element nonDefaultTree) throws DBSErrorException
	{ nameData = nonDefaultTree.getText();	}	
	public String getPCData()
	{	return nameData;	}
	
	/**
	 * Supplies the raw text that the inherited localization works from.
	 */
	@Override
	protected String getUnlocalizedText() 
	{ return nameData; }

	/** FIELDS **/
	private String nameData;
	public static final String keyEle_PCDATA = getClassName(PCDATA.class);
}
