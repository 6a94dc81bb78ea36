/*
 * Models a CAN message condition read from XML, with the attributes ID (turned into a CanID), Type
 * (the extended-ID flag) and Channel, plus an ordered list of Data children that form the payload.
 * It is accepted only in dashboard version 5 or later. A Tab registers a view and itself through
 * setViewToHide, after which unhideTab makes that view visible and marks the tab unhidden, so
 * setViewToHide must come first. getAttributes needs id, typeExtended and channel all set.
 */
package rm.xml.dashboard.elements;

import android.view.View;

import java.util.ArrayList;

import org.dom4j.Attribute;
import org.dom4j.Element;

import rm.xml.XMLAttribute;
import rm.xml.dashboard.DBSErrorException;
import rm.xml.dashboard.DashboardObject;
import rm.xml.dashboard.ErrorLog;
import rm.xml.dashboard.ValidObject;

public class TabConMsg extends DashboardObject {
	
	public static final String keyAtr_ID = "ID";
	public static final String keyAtr_Type = "Type";
	public static final String keyAtr_Channel = "Channel";
	
	public static final String keyEle_Data = getClassName(Data.class);
	
	private CanID id;
	private Boolean typeExtended;
	private Integer channel;
	private ArrayList<Data> data;
	private View viewToHide;
	private Tab tabToHide;
	

	public TabConMsg(DashboardObject containingDashboardObject, Element element, ErrorLog containingDashboardErrorLog) throws DBSErrorException {
		super(containingDashboardObject, containingDashboardErrorLog);
		data = new ArrayList<Data>();
		super.fill(element);
	}

	@Override
	public boolean isValid() {
		return isValid(new ValidObject[]{
				new ValidObject(keyAtr_ID, id),  
				new ValidObject(keyAtr_Type, typeExtended),
				new ValidObject(keyAtr_Channel, channel)});
	}
	
	@Override
	protected boolean checkVersion() {
		return getContainingDashboard().getVersion() >= 5;
	}

	@Override
	protected void addAttribute(Attribute attribute) throws DBSErrorException {
		if(attribute.getName().equals(keyAtr_ID)){
			setId(attribute.getValue());
		}else if(attribute.getName().equals(keyAtr_Type)){
			setExtendedID(getBoolFrom(attribute));
		}else if(attribute.getName().equals(keyAtr_Channel)){
			setChannel(attribute.getValue());
		}else{
			addErrorAndThrow("Attribute not found: " + attribute.getName());
		}
	}

	@Override
	protected void addChildren(Element element) throws DBSErrorException {
		if(element.getName().equals(keyEle_Data)){
			try{
				this.addData(new Data(this, element, getErrorLog()));
			}
			catch (Exception e){
				addToErrorLog(element.getName() + " failed to create");
			}
		}else{
			addErrorAndThrow("Children not found: " + element.getName());
		}
	}
	
	public byte[] getMessageData(){
		// Each Data value is cut to its low 8 bits, so 0x1A3 becomes the byte 0xA3; the array
		// length equals the Data count and is zero when there is none.
		byte[] output = new byte[data.size()];
		for(int index = 0; index < data.size(); index++) {
			output[index] = (byte) (data.get(index).getData() & 0xFF);
		}
		return output;
	}

	public CanID getId(){
		return id;
	}
	
	/**
	 * Unboxes typeExtended, as getChannel unboxes channel, so both throw NullPointerException
	 * until their attribute is parsed or set.
	 */
	public boolean isExtendedID(){
		return typeExtended;
	}
	
	public int getChannel(){
		return channel;
	}
	
	public void setData(ArrayList<Data> data){
		this.data = data;
	}
	
	public void addData(Data data){
		// Recreates the list if setData was given null.
		if(this.data == null) this.data = new ArrayList<Data>();
		try {
			this.data.add(data);
		} catch (Exception e) {
			System.out.println(this.getClass() + " - addData()");
		}
	}
	
	public void setId(String id) throws DBSErrorException{
		this.id = new CanID(this, id, getErrorLog());
	}
	
	public void setId(CanID id) throws DBSErrorException{
		this.id = id;
	}
	
	public void unhideTab(){
		// Both fields are null until setViewToHide runs, so calling this first throws
		// NullPointerException.
		viewToHide.setVisibility(View.VISIBLE);
		tabToHide.setAlreadyUnhidden();
	}
	
	public void setViewToHide(View viewToHide, Tab tab){
		this.viewToHide = viewToHide;
		tabToHide = tab;
	}
	
	public void setExtendedID(boolean extended){
		this.typeExtended = extended;
	}
	
	public void setChannel(String channel) throws DBSErrorException{
		try{
			// Channel must be a decimal integer; any other text is logged and thrown as
			// DBSErrorException.
			this.channel = Integer.parseInt(channel);
		}catch(Exception e){
			addErrorAndThrow("invalid data length: " + channel);
		}
	}
	
	public void setDataLen(int channel){
		this.channel = channel;
	}

	@Override
	public ArrayList<XMLAttribute> getAttributes() {
		ArrayList<XMLAttribute> attributes = new ArrayList<XMLAttribute>();
		
		attributes.add(new XMLAttribute(keyAtr_ID, id.getPCData()));
		// The boolean flag is written as "1" or "0".
		attributes.add(new XMLAttribute(keyAtr_Type, typeExtended? "1" : "0"));
		attributes.add(new XMLAttribute(keyAtr_Channel, getStringFrom(channel.intValue())));
		return attributes;
	}

	@Override
	public ArrayList<DashboardObject> getElements() {
		ArrayList<DashboardObject> elements = new ArrayList<DashboardObject>();
		
		for (int i = 0; i < data.size(); i++)
			elements.add(data.get(i));
		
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
}
