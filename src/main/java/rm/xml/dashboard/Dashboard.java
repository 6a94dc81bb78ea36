package rm.xml.dashboard;

import java.util.ArrayList;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;

import rm.lib.bytemode.BmcCanMessage;
import rm.xml.XMLAttribute;
import rm.xml.dashboard.elements.Filter;
import rm.xml.dashboard.elements.Tab;
import rm.xml.dashboard.elements.TabConMsg;
import rm.xml.dashboard.elements.Workspace;

public class Dashboard
extends DashboardObject
{
	public static final String	keyAtr_Version						= "Version";
	public final static String	keyAtr_width						= "width";
	public final static String	keyAtr_height						= "height";
	public final static String	keyAtr_activeWorkspace				= "activeWorkspace";
	public final static String	keyAtr_WorkSpaceDenotation			= "WorkSpaceDenotation";
	
	public final static String	keyEle_Workspace					= getClassName(Workspace.class);
	public final static String	keyEle_Filter						= getClassName(Filter.class);
																	
	private Integer				width, height, version;
	/**
	 * Only these file versions are accepted by setVersion; any other number aborts loading.
	 */
	private static final int[]	VALID_XML_VERSIONS					= {1, 2, 3, 4, 5, 6};
																	
	private ArrayList<Filter>	filter								= new ArrayList<Filter>();
	private String				activeWorkspace;
	private String				workSpaceDenotation;
	private ArrayList<Workspace>workspaces;
	private ArrayList<TabConMsg>messagesToUnhideTab					= new ArrayList<TabConMsg>();
	
	
	
	@Override
	public boolean isValid(){
		// Lists the attributes that must be present for the dashboard to count as valid.
		return super.isValid(new ValidObject[]{
				new ValidObject(keyAtr_width, 				width),
				new ValidObject(keyAtr_height, 				height),
				new ValidObject(keyAtr_Version, 			version),
				new ValidObject(keyAtr_activeWorkspace, 	activeWorkspace),
				new ValidObject(keyAtr_WorkSpaceDenotation, workSpaceDenotation), 
		}); 
	}
	
	/**
	 * erstellt ein Dashboard auf Basis des Root-Elements
	 * 
	 * @param rootElement Root-Element
	 * @throws DBSErrorException 
	 */
	public Dashboard(Element rootElement)
	throws DBSErrorException{
		// The dashboard is the root, so it has no parent; its error log is passed on to every
		// child built during fill.
		super(null, null, new ErrorLog());
		super.fill(rootElement);
	}

	/**
	 * erstellt ein Dashboard auf Basis des Root-Elements
	 * 
	 * @param rootElement Root-Element
	 * @throws DBSErrorException 
	 */
	public Dashboard(Element rootElement, ErrorLog errorlog)
	throws DBSErrorException{
		super(null, null, errorlog);
		super.fill(rootElement);
	}

	/**
	 * erstellt ein Dashboard und versucht, es aufgrund des übergebenen Documents
	 * zu füllen
	 * 
	 * @param document Document
	 * @throws DBSErrorException 
	 */
	public Dashboard(Document document)
	throws DBSErrorException{
		this(document.getRootElement());
	}

	/**
	 * erstellt ein Dashboard und versucht, es aufgrund des übergebenen Documents
	 * zu füllen
	 * 
	 * @param document Document
	 * @throws DBSErrorException 
	 */
	public Dashboard(Document document, ErrorLog errorlog)
	throws DBSErrorException{
		this(document.getRootElement(), errorlog);
	}

	@Override
	protected boolean checkVersion(){
		// The root accepts any version here; the real check is in setVersion, which rejects
		// unsupported values.
		return true;
	}
		
	@Override
	protected void addAttribute(Attribute attribute)
	throws DBSErrorException {
		if(attribute.getName().equals(keyAtr_Version)){
			setVersion(attribute);
		}else if(attribute.getName().equals(keyAtr_width)){
			setWidth(getIntFrom(attribute));
		}else if(attribute.getName().equals(keyAtr_height)){
			setHeight(getIntFrom(attribute));
		}else if(attribute.getName().equals(keyAtr_activeWorkspace)){
			setActiveWorkspace(attribute);
		}else if(attribute.getName().equals(keyAtr_WorkSpaceDenotation)){
			setWorkSpaceDenotation(attribute);
		}
	}

	@Override
	protected void addChildren(Element element)
	throws DBSErrorException {
		// A child that fails to build is only logged, so one bad filter or workspace does not stop
		// the whole file from loading.
		if(element.getName().equals(keyEle_Filter)){
			try{
				addFilter(element);
			}catch(Exception ex){
				this.addToErrorLog(element.getName() + " failed to create");
			}
		}else if(element.getName().equals(keyEle_Workspace)){
			try{
				addWorkspaces(element);
			}catch(Exception ex){
				this.addToErrorLog(element.getName() + " failed to create");
			}
		}
	}
	
	public Filter getFilter(int index) {
		return filter.get(index);
	}
	
	public int getFilterCount(){
		return filter.size();
	}
	
	public void addFilter(Filter filter){
		this.filter.add(filter);
	}
	
	public void addFilter(Element element)
	throws DBSErrorException{
		addFilter(new Filter(this, element, getErrorLog()));
	}
	
	public void addWorkspaces(Workspace workspace){
		// The workspace list is created lazily, so getWorkspaces returns null until the first
		// workspace is added.
		if(workspaces==null) workspaces = new ArrayList<Workspace>();
		workspaces.add(workspace);
	}
	
	public void addWorkspaces(Element element)
	throws DBSErrorException{
		addWorkspaces(new Workspace(this, element, getErrorLog()));
	}
	
	/**
	 * @return Returns the width.
	 */
	public int getWidth() {
		// Throws NullPointerException if no width attribute was read.
		return width.intValue();
	}

	/**
	 * @return Returns the filtercount.
	 */
	public static int getFiltercount() {
		return DashboardObject.getFiltercount();
	}

	/**
	 * @param filtercount The filtercount to set.
	 */
	public static void setFiltercount(int filtercount) {
		DashboardObject.setFiltercount(filtercount);
	}

	/**
	 * @param width The width to set.
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * @return Returns the height.
	 */
	public int getHeight() {
		return height.intValue();
	}

	/**
	 * @param height The height to set.
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * @return Returns the version.
	 */
	public int getVersion() {
		return version.intValue();
	}

	/**
	 * @param attribute The attribute holding the version to set.
	 */
	public void setVersion(Attribute attribute)
	throws DBSErrorException {
		// A parse failure throws from the catch block, so the check below only runs when the value
		// was a number.
		boolean valid = false;
		try{
			version	= Integer.parseInt(attribute.getValue());
			for(int validVersion : VALID_XML_VERSIONS)
				if(version==validVersion)
					valid=true;
		}catch(Exception e){
			addErrorAndThrow("invalid Version: " + attribute.getValue());
		}
		
		// A numeric but unlisted version, such as 7, is logged and aborts loading.
		if(!valid){ // throw exception on wrong version
			String msg = "The version of this DBS-File is not supported.\nPlease contact Example-Support.";
			errorLog.addToErrorLog(msg);
			throw new DBSErrorException(msg);
		}
	}

	/**
	 * @return Returns the activeWorkspace.
	 */
	public String getActiveWorkspace() {
		return activeWorkspace;
	}

	/**
	 * @param attribute The attribute holding the activeWorkspace to set.
	 */
	public void setActiveWorkspace(Attribute attribute)
	throws DBSErrorException{
		try{
			activeWorkspace = attribute.getValue();
		}catch(Exception e){
			addErrorAndThrow("invalid activeWorkspace: " + attribute.getValue());
		}
	}

	/**
	 * @return Returns the WorkSpaceDenotation.
	 */
	public String getWorkSpaceDenotation() {
		return workSpaceDenotation;
	}

	/**
	 * @param attribute The attribute holding the WorkSpaceDenotation to set.
	 */
	public void setWorkSpaceDenotation(Attribute attribute)
	throws DBSErrorException{
		try{
			workSpaceDenotation = attribute.getValue();
		}catch(Exception e){
			addErrorAndThrow("invalid WorkSpaceDenotation: " + attribute.getValue());
		}
	}

	/**
	 * erstellt einen XML-String
	 * 
	 * @return XML-String
	 */
	public String toXML() {
		return printXML(0);		
	}
	
	public void addMessageToUnhideTab(TabConMsg tabConMsg){
		messagesToUnhideTab.add(tabConMsg);
	}
	
	public void receiveMessageToUnhideTab(BmcCanMessage msg){
		// iterate backwards so entries can be removed while looping
		for(int i=messagesToUnhideTab.size()-1; i>=0; i--){
			TabConMsg tabConMsg = messagesToUnhideTab.get(i);
			// A message matches only when both the CAN identifier and the extended-ID flag are
			// equal.
			if (msg.getIdentifier()==tabConMsg.getId().getCanID() && msg.isExtendedIdentifier()==tabConMsg.getId().isExtendedID()) {
				byte[]	dataRx = msg.getData(),
						dataMsk= tabConMsg.getMessageData();
				// Only the overlapping bytes are compared; one bit shared by the received data and
				// the mask is enough to unhide the tab.
				for(int j=0; j<Math.min(dataRx.length,dataMsk.length); j++){
					if((dataRx[j]&dataMsk[j]) != 0){
						tabConMsg.unhideTab();
						// Each entry fires at most once and is then dropped; break leaves the byte
						// loop, so the removed index is never used again.
						messagesToUnhideTab.remove(i);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * liefert alle Attribute des Dashboard als ArrayList vom Typ <code>XMLAttribute</code>
	 * 
	 * @return <code>ArrayList</code>
	 * @see XMLAttribute
	 */
	@Override
	public ArrayList<XMLAttribute> getAttributes() {
		ArrayList<XMLAttribute> attributes = new ArrayList<XMLAttribute>();
		String s;
		
		// Versions below 10 are written with a leading zero, so 5 becomes "05" and 12 stays "12".
		s = version.intValue()>9 ? version+"" : "0"+version;
		attributes.add(new XMLAttribute(keyAtr_Version, s));
		attributes.add(new XMLAttribute(keyAtr_width, width+""));
		attributes.add(new XMLAttribute(keyAtr_height, height+""));
		attributes.add(new XMLAttribute(keyAtr_activeWorkspace, activeWorkspace));
		attributes.add(new XMLAttribute(keyAtr_WorkSpaceDenotation, workSpaceDenotation));
		
		return attributes;
	}

	/**
	 * liefert alle Elemente als ArrayList vom Typ <code>DashboardObject</code>
	 * 
	 * @return <code>ArrayList</code>
	 * @see DashboardObject
	 */
	@Override
	public ArrayList<DashboardObject> getElements() {
		ArrayList<DashboardObject> elements = new ArrayList<DashboardObject>();
		int i;
		
		// Filters come before workspaces, and that order is kept in the written XML.
		for(i=0; i<filter.size(); i++)
			elements.add(filter.get(i));
		if(workspaces!=null)
			for(i=0; i<workspaces.size(); i++)
				elements.add(workspaces.get(i));
		
		return elements;
	}

	/**
	 * prüft, dass das Element keinen PCDATA-Text enthält
	 * 
	 * @param element Element
	 * @throws DBSErrorException 
	 */
	@Override
	public void setPCData(Element element) throws DBSErrorException	{
		String data = element.getTextTrim();
		// Any non-whitespace text directly inside the root element is rejected.
		if(data!=null && !data.equals("")){
			addErrorAndThrow("no PCDATA allowed");
		}
	}

	
	/**
	 * liefert den PCDATA-String
	 * 
	 * @return PCDATA-String
	 */
	@Override
	public String getPCData() {	return null; }

	public ArrayList<Workspace> getWorkspaces() {
		return workspaces;
	}
	public Workspace getWorkspace(int index){
		// An out-of-range index or a missing list gives null rather than an exception.
		if(workspaces!=null && index>=0 && index < workspaces.size()){
			return workspaces.get(index);
		}else{
			return null;
		}
	}
	/**
	 * Returns 0 when no workspace has been added and the list is still null.
	 */
	public int getWorkspaceCount(){
		int result = 0;
		try{
			result = workspaces.size();
		}catch(Exception e){}
		return result;
	}

	public int getTabCount() {
		return getTabCount(0);
	}
	/**
	 * Throws NullPointerException for a workspace index that does not exist, because getWorkspace
	 * returns null.
	 */
	public int getTabCount(int workspace) {
		return getWorkspace(workspace).getTabCount();
	}
	
	public Tab getTab(int index) {
		return getTab(0, index);
	}

	/**
	 * Any lookup failure, whether a missing workspace or a bad tab index, gives null.
	 */
	public Tab getTab(int workspace, int tab) {
		Tab result = null;
		try{
			result = getWorkspace(workspace).getTab(tab);
		}catch(Exception e){}
		return result;
	}
}
