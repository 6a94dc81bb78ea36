/*
 * A text leaf that carries a string and writes it out as it is, used as the text child of other
 * elements. It can be built from a string or parsed from an element. When parsed, attributes and
 * child elements are rejected and the text is kept untrimmed.
 */
package rm.xml.dashboard.elements;

import java.util.ArrayList;

import org.dom4j.Attribute;
import org.dom4j.Element;

import rm.xml.XMLAttribute;
import rm.xml.dashboard.DBSErrorException;
import rm.xml.dashboard.DashboardObject;
import rm.xml.dashboard.ErrorLog;

public class PCDATA extends DashboardObject
{
	/**
	 * Takes the text directly, without parsing, which is how the other elements build their output
	 * child.
	 */
	public PCDATA(DashboardObject parent, String data, ErrorLog errorLog)
	{
		super(parent, errorLog);
		this.data = data;
	}
	
	public PCDATA(DashboardObject parent, Element documentTree, ErrorLog errorLog) throws DBSErrorException
	{
		super(parent, errorLog);
		super.fill(documentTree);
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
		this.addErrorAndThrow("no attributes allowed");
	}
	
	/** CHILDREN **/
	protected void addChildren(Element child) throws DBSErrorException
	{
		this.addErrorAndThrow("no elements allowed");
	}

	/** XML output **/
	public ArrayList<XMLAttribute> getAttributes()
	{
		return new ArrayList<XMLAttribute>();
	}

	public ArrayList<DashboardObject> getElements()
	{
		return new ArrayList<DashboardObject>();
	}
	
	@Override
	public String printXML(int tabDepth) 
	{
		// Returns only the text, with no tags or indentation; tabDepth is ignored.
		return getPCData();
	}
	
	public void setPCData(Element nonDefaultTree) throws DBSErrorException
	{	
		// getText keeps leading and trailing whitespace.
		data = nonDefaultTree.getText();	
	}
	
	public String getPCData()
	{	return data;	}
	
	public String data;
}
