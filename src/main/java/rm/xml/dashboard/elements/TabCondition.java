/*
 * Models a dashboard element whose only permitted content is a single TabConMsg child element. The
 * constructor links the object to its parent and error log, then hands the dom4j element to the
 * inherited fill. The overridden hooks addAttribute, addChildren and setPCData decide which
 * content is accepted: any attribute, any other child tag or non-blank text goes to
 * addErrorAndThrow. The element is accepted only in dashboards of version 5 or later.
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

public class TabCondition extends DashboardObject
{
	private TabConMsg tabConMsg;
	
	/**
	 * The accepted child tag name is derived from the TabConMsg class through getClassName, not
	 * written out as a literal.
	 */
	public static final String keyEle_TabConMsg = getClassName(TabConMsg.class);
	
	public TabCondition(DashboardObject parentObj, Element ele, ErrorLog errorLog) throws DBSErrorException
	{
		super(parentObj, errorLog);
		super.fill(ele);
	}

	@Override
	protected void addAttribute(Attribute atr) throws DBSErrorException {
		addErrorAndThrow("Attribute not found: " + atr.getName());		
	}

	@Override
	protected void addChildren(Element ele) throws DBSErrorException {
		// A repeated TabConMsg child replaces the earlier one instead of being collected, so only
		// the last occurrence is kept.
		if (ele.getName().equals(keyEle_TabConMsg))
			setTabConMsg(new TabConMsg(this, ele, getErrorLog()));
		else
			addErrorAndThrow("Children not found: " + ele.getName());		
	}

	@Override
	public ArrayList<DashboardObject> getElements() {
		ArrayList<DashboardObject> objs = new ArrayList<DashboardObject>();
		// The list always holds exactly one entry, and that entry is null when no TabConMsg child
		// was parsed.
		objs.add(tabConMsg);
		return objs;
	}
	
	@Override
	public ArrayList<XMLAttribute> getAttributes() {
		ArrayList<XMLAttribute> objs = new ArrayList<XMLAttribute>();
		return objs;
	}
	
	@Override
	public void setPCData(Element ele) throws DBSErrorException {
		String pcdata = ele.getTextTrim();
		// Whitespace-only text trims to an empty string and is accepted, so indentation between
		// tags passes while any real text aborts.
		if (pcdata!=null && !pcdata.equals(""))
			addErrorAndThrow("no PCDATA allowed");
	}

	@Override
	public String getPCData() {
		// no PCData allowed
		return null;
	}

	@Override
	public boolean isValid() {
		ValidObject[] elements = {
			new ValidObject(keyEle_TabConMsg, tabConMsg)
		};
		return isValid(elements);
	}

	@Override
	protected boolean checkVersion() {
		return (getContainingDashboard().getVersion() >= 5);
	}

	public TabConMsg getTabConMsg() {
		return tabConMsg;
	}

	public void setTabConMsg(TabConMsg tabConMsg) {
		this.tabConMsg = tabConMsg;
	}

}
