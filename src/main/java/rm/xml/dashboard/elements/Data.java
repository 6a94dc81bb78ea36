/*
 * Holds a single integer read from the element's text as hexadecimal and written back as two
 * lowercase hex digits of its low byte. It takes no attributes, and getElements wraps that text in
 * one PCDATA child.
 */
package rm.xml.dashboard.elements;

import java.util.ArrayList;

import org.dom4j.Attribute;
import org.dom4j.Element;

import rm.xml.XMLAttribute;
import rm.xml.dashboard.DBSErrorException;
import rm.xml.dashboard.DashboardObject;
import rm.xml.dashboard.ErrorLog;

public class Data extends DashboardObject{
	public static final String keyEle_PCDATA = getClassName(PCDATA.class);
	
	/**
	 * Stays 0 until setPCData or setData assigns it.
	 */
	private int data;
	public Data(DashboardObject dashboardObj, Element element, ErrorLog errorLog) throws DBSErrorException{
		super(dashboardObj, errorLog);
		fill(element);
	}
	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	protected boolean checkVersion() {
		return true;
	}
	@Override
	protected void addAttribute(Attribute attribute) throws DBSErrorException {
		addErrorAndThrow("Attribute not found: " + attribute.getName());
	}
	@Override
	protected void addChildren(Element element) throws DBSErrorException {
		if(element.getName().equals("")){
		}else{
			addErrorAndThrow("Children not found: " + element.getName());
		}
	}
	
	
	public void setData(int data){
		this.data = data;
	}
	
	public int getData(){
		return data;
	}
	
	@Override
	public ArrayList<XMLAttribute> getAttributes() {
		ArrayList<XMLAttribute> attributes = new ArrayList<XMLAttribute>();
		return attributes;
	}

	@Override
	public ArrayList<DashboardObject> getElements() {
		ArrayList<DashboardObject> elements = new ArrayList<DashboardObject>();
		elements.add(new PCDATA(this, getPCData(), getErrorLog()));
		return elements;
	}

	@Override
	public void setPCData(Element element) throws DBSErrorException {
		try{
			// Parsed in base 16, so "1A" gives 26; getText is not trimmed, so surrounding
			// whitespace makes parseInt throw and the value is reported as invalid.
			this.data = Integer.parseInt(element.getText(), 16);
		}catch(NumberFormatException ex){
			addErrorAndThrow("invalid " + getClassName(this) + ": " + element.getText());
		}
	}

	@Override
	public String getPCData() {
		// Only the low byte is written, padded to two digits: 10 gives "0a", 300 (0x12C) gives
		// "2c" and -1 gives "ff".
		int outputIntTmp = data & 0xFF;
		String outputStr = "";
		if(outputIntTmp < 0x10)outputStr = outputStr + "0";
		return outputStr + Integer.toHexString(outputIntTmp);
	}
}
