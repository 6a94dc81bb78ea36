/*
 * Models a container element whose only allowed children are Source elements, kept in document
 * order in a list, with no attributes or text of its own. Any attribute, any child with another
 * name, or non-blank text makes the parsing methods log an error and throw DBSErrorException. A
 * Source that fails to build is only logged and skipped.
 */
package rm.xml.dashboard.elements;

import java.util.ArrayList;

import org.dom4j.Attribute;
import org.dom4j.Element;

import rm.xml.XMLAttribute;
import rm.xml.dashboard.DBSErrorException;
import rm.xml.dashboard.DashboardObject;
import rm.xml.dashboard.ErrorLog;

public class Sources extends DashboardObject{
	
	public static final String keyEle_Source = getClassName(Source.class);
	
	private ArrayList<Source> sources;
	
	
	public Sources(DashboardObject containingDashboardObject, Element element, ErrorLog containingDashboardErrorLog) throws DBSErrorException {
		super(containingDashboardObject, containingDashboardErrorLog);
		// Created before fill(element) so that addChildren has a list to append each Source to
		// while the element is processed.
		sources = new ArrayList<Source>();
		super.fill(element);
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
		if(element.getName().equals(keyEle_Source)){
				try{
					this.addSource(new Source(this, element, getErrorLog()));
				}
				catch (Exception e){
					addToErrorLog(element.getName() + " failed to create");
				}
		}else{
			addErrorAndThrow("Children not found: " + element.getName());
		}
	}
	
	public int getSourceCount(){
		return sources.size();
	}
	
	public Source getSource(int index){
		return sources.get(index);
	}
	
	/**
	 * Returns the live list, so changes made by a caller also show up in getSourceCount, getSource
	 * and getElements.
	 */
	public ArrayList<Source> getSources(){
		return sources;
	}
	
	/**
	 * Appends exactly like addSource and never replaces an existing entry.
	 */
	public void setSource(Source source){
		sources.add(source);
	}
	
	public void addSource(Source source){
		sources.add(source);
	}

	@Override
	public ArrayList<XMLAttribute> getAttributes() {
		ArrayList<XMLAttribute> attributes = new ArrayList<XMLAttribute>();
		return attributes;
	}

	@Override
	public ArrayList<DashboardObject> getElements() {
		ArrayList<DashboardObject> elements = new ArrayList<DashboardObject>();
		for (int i = 0; i < sources.size(); i++) {
			elements.add(sources.get(i));
		}
		return elements;
	}

	@Override
	public void setPCData(Element element) throws DBSErrorException {
		String text = element.getTextTrim();
		// Whitespace-only text is accepted because getTextTrim strips it first.
		if(text != null && !text.equals("")){
			addErrorAndThrow("no PCDATA allowed");
		}
	}

	@Override
	public String getPCData() {
		return null;
	}
}
