/*
 * Holds a scale factor that is stored in XML as the hexadecimal form of a double's 64-bit IEEE 754
 * bit pattern, carried as element text. Reading goes through setPCData, and writing goes through
 * getElements, which wraps getPCData in a PCDATA child.
 */
package rm.xml.dashboard.elements;

import java.math.BigInteger;
import java.util.ArrayList;

import org.dom4j.Attribute;
import org.dom4j.Element;

import rm.xml.XMLAttribute;
import rm.xml.dashboard.DBSErrorException;
import rm.xml.dashboard.DashboardObject;
import rm.xml.dashboard.ErrorLog;

public class Multiplier extends DashboardObject
{ 
	public Multiplier(DashboardObject parent, Element documentTree, ErrorLog errorLog) throws DBSErrorException
	{
		super(parent, errorLog);
		super.fill(documentTree);
	}
	
	/**
	 * Builds a multiplier straight from a value, without parsing any XML.
	 */
	public Multiplier(DashboardObject parent, Double multiplier)
	{
		super(parent);
		this.multiplier = multiplier;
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
		// Any child element with a name is rejected, leaving text as the only allowed content.
		if(!child.getName().equals(""))			{	addErrorAndThrow("Children not found: " + child.getName());	}
	}
	
	/** Getters **/
	public double getMultiplier()
	{	return multiplier;	}
	
	/** Setters **/
	public void setMultiplier(double multiplier)
	{	this.multiplier = multiplier;	}

	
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
	public void setPCData(Element nonDefaultTree) throws DBSErrorException
	{ setPCData(nonDefaultTree.getText());	}	
	private void setPCData(String input) throws DBSErrorException
	{ 
		// Blank or whitespace-only text sets the factor to 1.0.
		if(input.trim().length() == 0)
		{	multiplier = 1.0;	}
		else
		{
			// The hex digits are read as one number and only its low 64 bits are kept as the bit
			// pattern; for example, 3FF0000000000000 gives 1.0.
			try
			{	multiplier = Double.longBitsToDouble(new BigInteger(input, 16).longValue());	}
			catch(Exception e)
			{	addErrorAndThrow("invalid Multiplier: " + input);		}
		}
	}	
	public String getPCData()
	{	return getHexStringFrom(multiplier);	}
	
	/** FIELDS **/
	private Double multiplier;
	public static final String keyEle_PCDATA = getClassName(PCDATA.class);
}
