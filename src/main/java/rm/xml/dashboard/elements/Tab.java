/*
 * Models a dashboard tab parsed from an XML element, with the attributes name, guid,
 * multiplexValue and color and the children Filter, SendMessage, DBElement and TabCondition. After
 * filling, in dashboard version 5 or later, the DBElements are sorted when every z-order is
 * non-negative. It also keeps per-orientation view state (scale, scroll offsets, auto-scale flag)
 * that display code reads and writes. The hidden state comes from the TabCondition's TabConMsg:
 * the tab counts as hidden while that message's CanID is active, until the message, registered
 * through setViewToShowAndGetID, calls setAlreadyUnhidden.
 */
package rm.xml.dashboard.elements;

import android.view.View;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;

import org.dom4j.Attribute;
import org.dom4j.Element;

import rm.dashboard.Statics.Orientation;
import rm.xml.XMLAttribute;
import rm.xml.dashboard.DBSErrorException;
import rm.xml.dashboard.DashboardObject;
import rm.xml.dashboard.DashboardObjectTextContaining;
import rm.xml.dashboard.ErrorLog;
import rm.xml.dashboard.FilterCalculator;
import rm.xml.dashboard.Filterable;
import rm.xml.dashboard.ValidObject;

public class Tab extends DashboardObjectTextContaining{
	
	public static final String keyAtr_name = "name";
	public static final String keyAtr_guid = "guid";
	public static final String keyAtr_multiplexValue = "multiplexValue";
	public static final String keyAtr_color = "color";
	
	public static final String keyEle_Filter = getClassName(Filter.class);
	public static final String keyEle_SendMessage = getClassName(SendMessage.class);
	public static final String keyEle_DBElement = getClassName(DBElement.class);
	public static final String keyEle_TabCondition = getClassName(TabCondition.class);
	
	private ColorDB color;
	private String name;
	private String guid;
	/**
	 * Null until the multiplexValue attribute is read; getAttributes leaves it out while it is
	 * null.
	 */
	private Long multiplexValue;
	private ArrayList<Filter> filter;
	private SendMessage sendMessage;
	private ArrayList<DBElement> dBElements;
	private TabCondition tabCondition;	
	
	//Variables for saving the ViewSettings
	private boolean autoScaledPortrait = false;
	private boolean autoScaledLandscape = false;
	private float scaleFactorPortrait =  1.0f;
	private float scrollOffsetXPortrait = 0f;
	private float scrollOffsetYPortrait =  0.0f;
	
	private float scaleFactorLandscape =  1.0f;
	private float scrollOffsetXLandscape = 0f;
	private float scrollOffsetYLandscape =  0.0f;
	
	/**
	 * Set only by setAlreadyUnhidden and never cleared, so once its TabConMsg has unhidden the
	 * tab, isHidden stays false for the life of this object.
	 */
	private boolean alreadyUnhidden = false;
	
	public Tab(DashboardObject containingDashboardObject, Element element, ErrorLog containingDashboardErrorLog) throws DBSErrorException {
		super(containingDashboardObject, containingDashboardErrorLog);
		filter = new ArrayList<Filter>();
		dBElements = new ArrayList<DBElement>();
		super.fill(element);
		
		// Sorting runs only here, once, after parsing; DBElements added later through addDBElement
		// stay in the order they are appended.
		if(shouldBeSorted()) {
			sort();
		}
	}

	@Override
	public boolean isValid() {
		return isValid(new ValidObject[]{
				new ValidObject(keyAtr_name, name),  
				new ValidObject(keyEle_SendMessage, sendMessage)});
	}
	
	@Override
	protected boolean checkVersion() {
		return true;
	}
	
	private boolean shouldBeSorted() {
		// Sorting needs dashboard version 5 and a z-order of zero or more on every element; one
		// negative value, or any exception while reading an appearance or z-order, keeps the file
		// order.
		if(this.getContainingDashboard().getVersion() >= 5) {
			try {
				for(DBElement element: dBElements) {
					if(element.getApperance().getZOrder() < 0) return false;
				}
			} catch (Exception e) {
				return false;
			}
			return true;
		}
		return false;
	}
	
	private void sort() {
		Collections.sort(this.dBElements);
	}

	@Override
	protected void addAttribute(Attribute attribute) throws DBSErrorException {
		if(attribute.getName().equals(keyAtr_name)){
			setName(attribute);
		}else if(attribute.getName().equals(keyAtr_guid)){
			setGuid(attribute.getValue());
		}else if(attribute.getName().equals(keyAtr_multiplexValue)){
			setMultiplexValue(attribute.getValue());
		}else if(attribute.getName().equals(keyAtr_color)){
			setColor(new ColorDB(this, attribute, true, errorLog));
		}else{
			addErrorAndThrow("Attribute not found: " + attribute.getName());
		}
	}

	@Override
	protected void addChildren(Element element) throws DBSErrorException {
		// Filter, DBElement and TabCondition failures are logged and skipped so the rest of the
		// tab still loads, while an unknown child name throws.
		if(element.getName().equals(keyEle_Filter)){
			try{
				addFilter(element);
			}
			catch (Exception e){
				addToErrorLog(element.getName() + " failed to create");
			}
		}else if(element.getName().equals(keyEle_SendMessage)){
			// Unlike the other children, a SendMessage that fails to build is not caught here, so
			// its DBSErrorException propagates out of parsing.
			setSendMessage(element);
		}else if(element.getName().equals(keyEle_DBElement)){
			try{
				addDBElement(element);
			}
			catch (Exception e){
				addToErrorLog(element.getName() + " failed to create");
			}
		}else if(element.getName().equals(keyEle_TabCondition)){
			try{
				setTabCondition(element);
			}
			catch (Exception e){
				addToErrorLog(element.getName() + " failed to create");
			}
		}else{
			addErrorAndThrow("Children not found: " + element.getName());
		}
	}
	
	public ArrayList<Filterable> getFilter(){
		// Returns null rather than an empty list when there are no filters; otherwise it returns a
		// new list holding the same Filter objects, so adding to that list leaves this tab
		// unchanged.
		ArrayList<Filterable> filterOutput = null;
		if(filter != null && filter.size() >= 1){ 
			filterOutput = new ArrayList<Filterable>();
			filterOutput.addAll(this.filter);
		}
		return filterOutput;
	}
	
	public ArrayList<DBElement> getDBElements(){
		return dBElements;
	}
	
	public SendMessage getSendMessage() {
		return sendMessage;
	}
	
	public String getIDName(){
		return getUnlocalizedText();
	}

	public void addFilter(Filter filter){
		this.filter.add(filter);
	}
	
	public void addFilter(Element element) throws DBSErrorException{
		this.addFilter(new Filter(this, element, getErrorLog()));
	}
	
	public void addDBElement(DBElement dBElement){
		dBElements.add(dBElement);
	}
	
	public void addDBElement(Element element) throws DBSErrorException{
		this.addDBElement(new DBElement(this, element, getErrorLog()));
	}
	
	public void setTabCondition(TabCondition tabcon){
		tabCondition = tabcon;
	}
	
	public void setTabCondition(Element element) throws DBSErrorException{
		setTabCondition(new TabCondition(this, element, getErrorLog()));
	}
	
	public TabCondition getTabCondition(){
		return tabCondition;
	}
	public boolean isHidden(){
		boolean returnValue = false;
		if(tabCondition != null){
			TabConMsg condMsg = tabCondition.getTabConMsg();
			if(condMsg != null){
				try{
					// Hidden only while the condition message's CanID reports active and the tab
					// has not been unhidden; a missing condition or message, or any exception,
					// yields false.
					if(condMsg.getId().isActive() == true && alreadyUnhidden == false){
						returnValue = true;
					}
				} catch(Exception e){
					
				}
			}
		}
		return returnValue;
	}
	
	/**
	 * Hands the view and this tab to the condition message so its unhideTab can show the view and
	 * mark this tab unhidden; returns that message, or null when the tab has no condition or
	 * message.
	 */
	public TabConMsg setViewToShowAndGetID(View viewToHide){
		TabConMsg returnValue = null;
		try{
			tabCondition.getTabConMsg().setViewToHide(viewToHide, this);
			returnValue = tabCondition.getTabConMsg();
		}catch(Exception e){
			
		}
		return returnValue;
	}
	
	protected void setAlreadyUnhidden(){
		alreadyUnhidden = true;
	}
	
	public void setSendMessage(SendMessage sendMessage) {
		this.sendMessage = sendMessage;
	}
	
	public void setSendMessage(Element element) throws DBSErrorException {
		sendMessage = new SendMessage(this, element, getErrorLog());
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setName(Attribute attribute) {
		this.name = attribute.getValue();
	}
	
	public String getGuid() {
		return guid;
	}
	
	public void setGuid(String guid) {
		this.guid = guid;
	}
	
	/**
	 * Unboxes the Long, so it throws NullPointerException if no multiplexValue was read.
	 */
	public long getMultiplexValue() {
		return multiplexValue;
	}
	
	public void setMultiplexValue(String multiplexValue) throws DBSErrorException {
		// Blank text is stored as 0.
		if(multiplexValue.trim().length() == 0){
			this.multiplexValue = 0l;
		}else{
			try{
				// The hex text is read as the 64-bit IEEE 754 pattern of a double, which is then
				// rounded half-up to a whole number; for example "3FF8000000000000" is 1.5 and is
				// stored as 2. Text that is not hex ends in addErrorAndThrow.
				double multiplexTmp = Double.longBitsToDouble(new BigInteger(multiplexValue, 16).longValue());
				BigDecimal multiplexTmpBigD = new BigDecimal(multiplexTmp).setScale(0, RoundingMode.HALF_UP);
				this.multiplexValue = multiplexTmpBigD.longValue();
			}catch(Exception e){
				addErrorAndThrow("invalid multiplex value: " + multiplexValue);
			}
		}
	}

	@Override
	public ArrayList<XMLAttribute> getAttributes() {
		ArrayList<XMLAttribute> attributes = new ArrayList<XMLAttribute>();
		attributes.add(new XMLAttribute(keyAtr_name, name));
		
		// guid and multiplexValue are written only for dashboard version 4 and later; name is
		// always written.
		if(getDashboardVersion() >= 4){
			attributes.add(new XMLAttribute(keyAtr_guid, guid));
		}
		
		if(getDashboardVersion() >= 4 && multiplexValue != null){
			String multiplexValueReturn = getHexStringFrom(multiplexValue.longValue());
			// Left-pads the hex text with zeros to 16 characters, so a 3-character result gets 13
			// zeros; longer text is left as it is.
			for(int i = multiplexValueReturn.length(); i < 16; i++){
				multiplexValueReturn = "0" + multiplexValueReturn;
			}
		
			attributes.add(new XMLAttribute(keyAtr_multiplexValue, multiplexValueReturn));
		}
		
		return attributes;
	}

	@Override
	public ArrayList<DashboardObject> getElements() {
		ArrayList<DashboardObject> elements = new ArrayList<DashboardObject>();
		for (int i = 0; i < filter.size(); i++) {
			elements.add(filter.get(i));
		}
		// The order is the filters, then the SendMessage, then the DBElements.
		elements.add(sendMessage);
		for (int i = 0; i < dBElements.size(); i++) {
			elements.add(dBElements.get(i));
		}
		return elements;
	}
	
	@Override
	public void setPCData(Element element) throws DBSErrorException {
		String text = element.getTextTrim();
		if(text != null && !text.equals("")){
			addErrorAndThrow("no PCDATA allowed");
		}
	}

	@Override
	public String getPCData() {
		return null;
	}
	
	public void setScaleFactor(Orientation whichOne, float newScaleFactor){
		// ALL_ORIENTATIONS passes both checks and updates both fields; the same pattern holds for
		// the other orientation setters.
		if(whichOne == Orientation.PORTRAIT || whichOne == Orientation.ALL_ORIENTATIONS){
			scaleFactorPortrait = newScaleFactor;
		} 
		if(whichOne == Orientation.LANDSCAPE || whichOne == Orientation.ALL_ORIENTATIONS){
			scaleFactorLandscape = newScaleFactor;
		}
	}
	
	public void addToScaleFactor(Orientation whichOne, float offset){
		// With ALL_ORIENTATIONS, getScaleFactor returns 1 through its default case, so both
		// orientations become 1 + offset regardless of their current values; for example, portrait
		// 2.0, landscape 1.5 and offset 0.5 give 1.5 for both.
		setScaleFactor(whichOne, getScaleFactor(whichOne) + offset);
	}
	
	public float getScaleFactor(Orientation whichOne){
		float GetParam = 1f;
		switch(whichOne){
			case PORTRAIT:{
				GetParam = scaleFactorPortrait;
				break;
			}
			case LANDSCAPE:{
				GetParam = scaleFactorLandscape;
				break;
			}
			// Any orientation other than PORTRAIT or LANDSCAPE, including ALL_ORIENTATIONS, reads
			// as the neutral scale 1.
			default:{
				GetParam = 1f;
				break;
			}	
		}
		return GetParam;
	}
	
	public ArrayList<Filterable> getCalculatedFilter(){
		// Delegates to FilterCalculator with this tab and the filter count shared through
		// DashboardObject.
		FilterCalculator filterCalculator = new FilterCalculator(this, DashboardObject.getFiltercount());
		return filterCalculator.getFilterSettings();
	}
	
	public boolean isAutoScaled(Orientation whichOne){
		boolean returnValue = false;
		switch(whichOne){
			case PORTRAIT:{
				returnValue = autoScaledPortrait;
				break;
			}
			case LANDSCAPE:{
				returnValue = autoScaledLandscape;
				break;
			}
			default:{
				returnValue = false;
				break;
			}	
		}
		return returnValue;
	}
	
	public void setAutoScaled(Orientation whichOne, boolean autoScaled){
		if(whichOne == Orientation.PORTRAIT || whichOne == Orientation.ALL_ORIENTATIONS){
			autoScaledPortrait = autoScaled;
		} 
		if(whichOne == Orientation.LANDSCAPE || whichOne == Orientation.ALL_ORIENTATIONS){
			autoScaledLandscape = autoScaled;
		}
	}
	
	public float getScrollOffsetX(Orientation whichOne){
		float GetParam = 0f;
		switch(whichOne){
			case PORTRAIT:{
				GetParam = scrollOffsetXPortrait;
				break;
			}
			case LANDSCAPE:{
				GetParam = scrollOffsetXLandscape;
				break;
			}
			// ALL_ORIENTATIONS has no stored offset and reads as 0 here, as in getScrollOffsetY.
			default:{
				GetParam = 0f;
				break;
			}	
		}
		return GetParam;
	}
	
	public void setScrollOffsetX(Orientation whichOne, float scrollOffset){
		if(whichOne == Orientation.PORTRAIT || whichOne == Orientation.ALL_ORIENTATIONS){
			scrollOffsetXPortrait = scrollOffset;
		} 
		if(whichOne == Orientation.LANDSCAPE || whichOne == Orientation.ALL_ORIENTATIONS){
			scrollOffsetXLandscape = scrollOffset;
		}
	}
	
	public float getScrollOffsetY(Orientation whichOne){
		float GetParam = 0f;
		switch(whichOne){
			case PORTRAIT:{
				GetParam = scrollOffsetYPortrait;
				break;
			}
			case LANDSCAPE:{
				GetParam = scrollOffsetYLandscape;
				break;
			}
			default:{
				GetParam = 0f;
				break;
			}	
		}
		return GetParam;
	}
	
	public void setScrollOffsetY(Orientation whichOne, float scrollOffset){
		if(whichOne == Orientation.PORTRAIT || whichOne == Orientation.ALL_ORIENTATIONS){
			scrollOffsetYPortrait = scrollOffset;
		} 
		if(whichOne == Orientation.LANDSCAPE || whichOne == Orientation.ALL_ORIENTATIONS){
			scrollOffsetYLandscape = scrollOffset;
		}
	}
	
	public DBElement getElement(int index){
		DBElement returnValue = null;
		// An out-of-range index returns null instead of throwing.
		try{
			returnValue = dBElements.get(index);
		}catch(Exception e){
		}
		return returnValue;
	}
	
	public int getElementCount(){
		return dBElements.size();
	}

	@Override
	protected String getUnlocalizedText() {
		return name;
	}
	public ColorDB getColor() {
		return color;
	}

	public void setColor(ColorDB color) {
		this.color = color;
	}

	public Integer getBackgroundColor() {
		Integer bgColor = null;
		// Returns null when no color attribute was given, because the call on a null color throws
		// and is caught.
		try{
			bgColor = color.getAndroidColor();
		}catch(Exception e){
			
		}
		return bgColor;
	}
}
