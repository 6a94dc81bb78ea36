/*
 * Groups an ordered list of CText children under one element and exposes them as Conditionable
 * items for a ConditionableContainer. While parsing, only CText child elements are accepted and no
 * attributes are allowed. A CText that fails to build is logged and skipped, so parsing continues.
 * getElements writes the children back in the order they were added.
 */
package rm.xml.dashboard.elements;

import java.util.ArrayList;

import org.dom4j.Attribute;
import org.dom4j.Element;

import rm.xml.XMLAttribute;
import rm.xml.dashboard.Conditionable;
import rm.xml.dashboard.ConditionableContainer;
import rm.xml.dashboard.DBSErrorException;
import rm.xml.dashboard.DashboardObject;
import rm.xml.dashboard.ErrorLog;

/**
 * class to manage conditional texts
 */
public class ConditionalText extends DashboardObject implements
		ConditionableContainer {
	public static final String keyEle_CText  = getClassName(CText.class);

	private ArrayList<CText>   cTexts        = new ArrayList<CText>();

	public ConditionalText(DashboardObject parent, Element current,
			ErrorLog errorLog) throws DBSErrorException{
		super(parent,errorLog);
		super.fill(current);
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
	protected void addAttribute(Attribute current) throws DBSErrorException {
		this.addErrorAndThrow("Attribute not found: " +
				current.getName());
	}

	@Override
	protected void addChildren(Element current) throws DBSErrorException {
		if(current.getName().equals(keyEle_CText)){
			try{
				// Any exception from building the CText is caught and only logged, so one bad
				// entry does not abort the whole element.
				addCText(new CText(this,current,this.getErrorLog()));
			}catch(Exception e){
				addToErrorLog(current.getName() + " failed to create");
			}
		}else{
			this.addErrorAndThrow("Children not found: " + current.getName());
		}
	}

	/**
	 * @return the cTexts
	 */
	public ArrayList<CText> getcTexts() {
		// Returns the live list, so changes by the caller affect this object.
		return cTexts;
	}
	
	@Override
	public ArrayList<Conditionable> getConditionables(){
		// A new list is returned, so adding to or removing from it leaves cTexts unchanged.
		return new ArrayList<Conditionable>(this.getcTexts());
	}

	/**
	 * @param cTexts
	 *            the cTexts to set
	 */
	public void setcTexts(ArrayList<CText> cTexts) {
		// Replaces the list reference; later addCText calls append to the list that was passed in.
		this.cTexts = cTexts;
	}

	public void addCText(CText cText) {
		this.cTexts.add(cText);
	}

	@Override
	public ArrayList<XMLAttribute> getAttributes() {
		ArrayList<XMLAttribute> attributes = new ArrayList<XMLAttribute>();

		return attributes;
	}

	@Override
	public ArrayList<DashboardObject> getElements() {
		ArrayList<DashboardObject> elements = new ArrayList<DashboardObject>();

		// Copies the children in insertion order, which is the order they are written back to XML.
		for(int i=0;i<cTexts.size();i++){
			elements.add(cTexts.get(i));
		}
		return elements;
	}

	@Override
	public void setPCData(Element element) throws DBSErrorException {
		// Whitespace-only text is accepted; any other text raises an error.
		String pcData = element.getTextTrim();
		if ((pcData != null) && !pcData.equals("")) {
			this.addErrorAndThrow("no PCDATA allowed");
		}
	}

	@Override
	public String getPCData() {
		return null;
	}
}
