/*
 * Represents a workspace with name, activeTab and filter attributes and MachineList, General,
 * Filter, Tab, Graphics and LanguageStrings children. Each child is built inside its own try
 * block, so a child that fails is logged and skipped while parsing continues; only an unknown tag
 * aborts. activeTab goes through the inherited localisation: getUnlocalizedText supplies the raw
 * attribute and getActiveTab returns getLocalizedText. getElements writes children back in a fixed
 * order. getCalculatedFilter passes the workspace to a FilterCalculator.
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
import rm.xml.dashboard.FilterCalculator;
import rm.xml.dashboard.Filterable;
import rm.xml.dashboard.ValidObject;

public class Workspace extends DashboardObjectTextContaining
{
	
	private MachineList machineList;
	private ArrayList<Filter> filter;
	private Graphics graphics;
	private ArrayList<Tab> tabs;
	private LanguageStrings languageStrings;
	private String name;
	private String activeTab;
	private FilterSetting filterSetting;
	private General general;
	
	public static final String keyEle_MachineList = getClassName(MachineList.class);
	public static final String keyEle_General = getClassName(General.class);
	public static final String keyEle_Filter = getClassName(Filter.class);
	public static final String keyEle_Tab = getClassName(Tab.class);
	public static final String keyEle_Graphics = getClassName(Graphics.class);
	public static final String keyEle_LanguageStrings = getClassName(LanguageStrings.class);
	public static final String keyAtr_activeTab = "activeTab";
	public static final String keyAtr_name = "name";
	public static final String keyAtr_filter= "filter";

	
	public Workspace(DashboardObject parentObj, Element ele, ErrorLog errorLog) throws DBSErrorException
	{
		super(parentObj, errorLog);
		// The filter list must exist before fill runs, because Filter children are appended to it
		// while the element is filled. The tabs list, in contrast, is created lazily in
		// addTab(Element).
		filter = new ArrayList<Filter>();
		super.fill(ele);
	}
	
	@Override
	public boolean isValid()
	{
		// Only the three attributes are passed in for validation; none of the children are checked
		// here.
		ValidObject[] elements = {
			new ValidObject(keyAtr_activeTab, activeTab),
			new ValidObject(keyAtr_name, name),
			new ValidObject(keyAtr_filter, filterSetting),
		};
		return isValid(elements);
	}

	@Override
	protected boolean checkVersion()
	{
		return true;
	}

	@Override
	protected void addAttribute(Attribute atr) throws DBSErrorException
	{
		if (atr.getName().equals(keyAtr_name))
			setName(atr);
		else if (atr.getName().equals(keyAtr_activeTab))
			setActiveTab(atr);
		else if (atr.getName().equals(keyAtr_filter))
			setFilterSetting(getFilterSettingFrom(atr.getValue()));
		else
			addErrorAndThrow("Attribute not found: " + atr.getName());		
	}

	@Override
	protected void addChildren(Element ele) throws DBSErrorException
	{
		if (ele.getName().equals(keyEle_MachineList))
			try {
				setMachineList(new MachineList(this, ele, errorLog));
			} catch (Exception e) {
				addToErrorLog(ele.getName() + " failed to create");
			}
		else if (ele.getName().equals(keyEle_General))
			try {
				setGeneral(new General(this, ele, errorLog));
			} catch (Exception e) {
				addToErrorLog(ele.getName() + " failed to create");				
			}
		else if (ele.getName().equals(keyEle_Filter))
			try {
				addFilter(ele);
			} catch (Exception e) {
				addToErrorLog(ele.getName() + " failed to create");
			}
		else if (ele.getName().equals(keyEle_Tab))
			try {
				addTab(ele);
			} catch (Exception e) {
				addToErrorLog(ele.getName() + " failed to create");
			}
		else if (ele.getName().equals(keyEle_Graphics))
			try {
				setGraphics(ele);
			} catch (Exception e) {
				addToErrorLog(ele.getName() + " failed to create");
			}
		else if (ele.getName().equals(keyEle_LanguageStrings))
			try {
				// LanguageStrings gets the workspace's parent as its parent object, unlike the
				// other children. The field is assigned directly before the inherited
				// setLanguageStrings is called with it.
				languageStrings = new LanguageStrings(getParentDBObj(), ele, getErrorLog());
				setLanguageStrings(languageStrings);
			} catch (Exception e) {
				addToErrorLog(ele.getName() + " failed to create");
			}
		else
			addErrorAndThrow("Children not found: " + ele.getName());		
		
	}
	
	
	/**Gib den Filter aus, wenn das Objekt ihn enthält, ansonsten 
	 * { null }
	 */
	public ArrayList<Filterable> getFilter() {
		// Returns null rather than an empty list when no Filter child exists. Otherwise it returns
		// a new list, so adding to or removing from the result leaves the stored filters
		// unchanged.
		ArrayList<Filterable> filterOutput = null;
		if(!(filter == null || filter.size() < 1)){
			filterOutput = new ArrayList<Filterable>();
			filterOutput.addAll(filter);
		}
		return filterOutput;
	}

	public Graphics getGraphics(){
		return this.graphics;
	}
	
	public String getName()
	{
		return name;
	}

	public String getActiveTab()
	{
		// Returns the localized form of activeTab, while getAttributes writes the raw attribute
		// value.
		return getLocalizedText();
	}
	
	public FilterSetting getFilterSetting() {
		return filterSetting;
	}

	@Override
	protected String getUnlocalizedText()
	{
		return activeTab;
	}
	
	public void addFilter(Filter f)
	{
		filter.add(f);
	}

	public void addFilter(Element e) throws DBSErrorException
	{
		addFilter(new Filter(this, e, getErrorLog()));
	}
	
	public ArrayList<Filterable> getCalculatedFilter()
	{
		// The calculator gets this workspace together with the count returned by the static
		// DashboardObject.getFiltercount.
		FilterCalculator fc = new FilterCalculator(this, DashboardObject.getFiltercount());
		return fc.getFilterSettings();
	}
	
	public void addTab(Tab t)
	{
		// Assumes tabs already exists; only addTab(Element) creates the list when it is null.
		tabs.add(t);
	}

	public void addTab(Element e) throws DBSErrorException
	{
		if (tabs==null)
			tabs = new ArrayList<Tab>();
		addTab(new Tab(this, e, getErrorLog()));
	}
	
	public void setGraphics(Graphics graphics){
		this.graphics = graphics;
	}
	
	public void setGraphics(Element ele) throws DBSErrorException
	{
		this.graphics = new Graphics(this, ele, getErrorLog());
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setName(Attribute atr)
	{
		this.name = atr.getValue();
	}
	
	public void setActiveTab(String activeTab)
	{
		this.activeTab = activeTab;
	}

	public void setActiveTab(Attribute atr)
	{
		this.activeTab = atr.getValue();
	}
	
	public void setFilterSetting(FilterSetting filterSetting) {
		this.filterSetting = filterSetting;
	}
	
	public MachineList getMachineList() {
		return machineList;
	}

	public void setMachineList(MachineList machineList) {
		this.machineList = machineList;
	}
	
	public General getGeneral() {
		return general;
	}

	public void setGeneral(General general) {
		this.general = general;
	}
	
	@Override
	public ArrayList<XMLAttribute> getAttributes()
	{
		ArrayList<XMLAttribute> objs = new ArrayList<XMLAttribute>();
		objs.add(new XMLAttribute(keyAtr_name, name));
		objs.add(new XMLAttribute(keyAtr_activeTab, activeTab));
		// filterSetting is passed as an object rather than a string, through a separate
		// XMLAttribute constructor.
		objs.add(new XMLAttribute(keyAtr_filter, filterSetting));
		return objs;
	}
	
	@Override
	public ArrayList<DashboardObject> getElements() {
		ArrayList<DashboardObject> eles = new ArrayList<DashboardObject>();
		// Output order: machineList, general, all filters, all tabs, graphics, languageStrings.
		// Single children are added even when null, while the two lists contribute only the
		// entries they actually hold.
		eles.add(machineList);
		eles.add(general);
		for (int i=0; i<filter.size(); i++)
			eles.add(filter.get(i));
		for (int i=0; tabs!=null && i<tabs.size(); i++)
			eles.add(tabs.get(i));
		eles.add(graphics);
		eles.add(languageStrings);
		return eles;
	}
	
	@Override
	public void setPCData(Element ele) throws DBSErrorException {
		String pcdata = ele.getTextTrim();
		if (pcdata!=null && !pcdata.equals(""))
			addErrorAndThrow("no PCDATA allowed");
	}

	@Override
	public String getPCData() {
		// no PCData allowed
		return null;
	}

	public ArrayList<Tab> getTabs() {
		return tabs;
	}
	
	public Tab getTab(int position){
		// A null tabs list is also caught here, so the method returns null instead of throwing.
		Tab tab = null;
		try
		{
			tab = tabs.get(position);
		}
		catch (Exception e)
		{
			// ungültige Position: null zurückgeben
		}
		return tab;
	}
	
	public int getTabCount(){
		// Unlike getTab, this throws NullPointerException when no Tab child was ever added,
		// because tabs is then still null.
		return this.tabs.size();
	}
}
