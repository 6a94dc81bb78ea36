/*
 * Holds an offset that is stored in XML as the hexadecimal form of a double's 64-bit IEEE 754 bit
 * pattern, carried as element text. Reading goes through setPCData. Writing goes through
 * getElements, which wraps the zero-padded getPCData text in a PCDATA child.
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

public class Offset extends DashboardObject
{ 
	public Offset(DashboardObject parent, Element documentTree, ErrorLog errorLog) throws DBSErrorException
	{
		super(parent, errorLog);
		super.fill(documentTree);
	}
	
	/**
	 * Builds an offset straight from a value, without parsing XML.
	 */
	public Offset(DashboardObject parent, double offset)
	{
		super(parent);
		this.offset = offset;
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
		// Any named child element is rejected, so only text is accepted.
		if(!child.getName().equals(""))			{	addErrorAndThrow("Children not found: " + child.getName());	}
	}
	
	/** Getters **/
	public double getOffset()
	{	return offset;	}
	
	/** Setters **/
	public void setOffset(double offset)
	{	this.offset = offset;	}
	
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
		// Blank or whitespace-only text sets the offset to 0.0.
		if(input.trim().length() == 0)
		{	offset = 0.0;	}
		else
		{
			// Only the low 64 bits of the parsed hex number are kept as the bit pattern; for
			// example, 4000000000000000 gives 2.0.
			try
			{	offset = Double.longBitsToDouble(new BigInteger(input, 16).longValue());	}
			catch(Exception e)
			{	addErrorAndThrow("invalid Offset: " + input);		}
		}
	}	
	public String getPCData()
	{	String offsetReturn = getHexStringFrom(offset); 
		// Left-pads with zeros to at least 16 characters, one per hex digit of a 64-bit pattern. A
		// 13-character result gains three leading zeros, and a longer one is left unchanged.
		for(int i = offsetReturn.length(); i < 16; i++)
		{	offsetReturn = "0" + offsetReturn;	}
		return offsetReturn;	}
	
	/** FIELDS **/
	private double offset;
	public static final String keyEle_PCDATA = getClassName(PCDATA.class);
}
