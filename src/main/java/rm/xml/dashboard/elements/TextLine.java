/*
 * Holds one line of text taken from an element's content and writes it back as a single PCDATA
 * child. It accepts no attributes and no child elements, and it is valid only when the containing
 * dashboard has exactly version 3.
 */
package rm.xml.dashboard.elements;

import java.util.ArrayList;

import org.dom4j.Attribute;
import org.dom4j.Element;

import rm.xml.XMLAttribute;
import rm.xml.dashboard.DBSErrorException;
import rm.xml.dashboard.DashboardObject;
import rm.xml.dashboard.ErrorLog;

public class TextLine extends DashboardObject {
	
	private String textLine;
	
	public static final String keyEle_PCDATA = DashboardObject.getClassName(PCDATA.class);
	
	public TextLine(DashboardObject parentObj, Element ele, ErrorLog errorLog) throws DBSErrorException
	{
		super(parentObj, errorLog);
		super.fill(ele);
	}

	@Override
	public boolean isValid()
	{
		// Nothing here is required, so validation always succeeds, even when textLine is null.
		return true;
	}
	
	@Override
	protected boolean checkVersion()
	{
		return (getContainingDashboard().getVersion() == 3);
	}

	@Override
	protected void addAttribute(Attribute atr) throws DBSErrorException
	{

		addErrorAndThrow("Attribute not found: " + atr.getName());
	}

	@Override
	protected void addChildren(Element ele) throws DBSErrorException
	{
		// A real child tag never has an empty name, so any child element ends up in the error
		// branch.
		if (ele.getName().equals(""))
		{
			
		}
		else
		{
			addErrorAndThrow("Children not found: " + ele.getName());
		}
	}

	public String getTextLine()
	{
		return textLine;
	}
	
	public void setTextLine(String textLine) {
		this.textLine = textLine;
	}
	
	@Override
	public ArrayList<XMLAttribute> getAttributes() 
	{
		ArrayList<XMLAttribute> objs = new ArrayList<XMLAttribute>();
		return objs;
	}
	
	@Override
	public ArrayList<DashboardObject> getElements() {
		ArrayList<DashboardObject> objs = new ArrayList<DashboardObject>();
		// A fresh PCDATA wrapper is built on every call from the stored text. The list therefore
		// always has one child, even when textLine is null.
		objs.add(new PCDATA(this, getPCData(), getErrorLog()));
		return objs;
	}
	
	@Override
	public void setPCData(Element ele) throws DBSErrorException {
		// Uses getText rather than getTextTrim, so leading and trailing whitespace is kept as part
		// of the line.
		textLine = ele.getText();
	}

	@Override
	public String getPCData() {
		return textLine;
	}

}
