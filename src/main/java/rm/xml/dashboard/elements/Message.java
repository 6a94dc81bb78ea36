/*
 * Models a message element that is read from a dashboard XML tree and written back out. It holds
 * an identifier parsed into a CanID, an extended-ID flag, a data length, a cycle value and an
 * ordered list of Data children. The constructor hands the element to the inherited fill, and the
 * addAttribute, addChildren and setPCData overrides decide which attribute names, child elements
 * and text are accepted. getAttributes and getElements return the same values for output, and
 * getMessageData flattens the Data children into a byte array.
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

public class Message extends DashboardObject
{ 
	/**
	 * Errors raised while fill parses the element leave the constructor as DBSErrorException.
	 */
	public Message(DashboardObject parent, Element documentTree, ErrorLog errorLog) throws DBSErrorException
	{
		super(parent, errorLog);
		super.fill(documentTree);
	}
	
	/** VALID **/
	public boolean isValid()
	{	return isValid(new ValidObject[]{
						new ValidObject(keyAtr_ID, id),
						new ValidObject(keyAtr_Type, typeExtended),
						new ValidObject(keyAtr_DataLen, dataLen),
						new ValidObject(keyAtr_Cycle, cycle)});
	}
	
	/** VERSION **/
	protected boolean checkVersion()
	{	return true;	}
	
	/** ATTRIBUTES **/
	protected void addAttribute(Attribute attribute) throws DBSErrorException
	{		
		// Names are matched exactly and case-sensitively. Type goes through getBoolFrom and
		// becomes the extended-ID flag, while DataLen and Cycle must parse as decimal integers.
		if(attribute.getName().equals(keyAtr_ID))			setId(attribute.getValue());
		else if(attribute.getName().equals(keyAtr_Type))	setExtendedID(getBoolFrom(attribute));
		else if(attribute.getName().equals(keyAtr_DataLen))	setDataLen(attribute.getValue());
		else if(attribute.getName().equals(keyAtr_Cycle))	setCycle(attribute.getValue());
		else 		{	addErrorAndThrow("Attribute not found: " + attribute.getName()); }
	}
	public final static String keyAtr_ID = "ID";
	public final static String keyAtr_Type = "Type";
	public final static String keyAtr_DataLen = "DataLen"; 
	public final static String keyAtr_Cycle = "Cycle";
	
	/** CHILDREN **/
	protected void addChildren(Element child) throws DBSErrorException
	{
		if(child.getName().equals(keyEle_Data))
		{
			// A Data child that fails to build is only logged, not rethrown, so parsing continues
			// and the message lacks that entry. Any other child name stops parsing.
			try
			{	addData(new Data(this, child, this.getErrorLog()));	}
			catch(Exception  e)
			{	this.addToErrorLog(child.getName() + " failed to create");	}
		}
		else 			
		{	addErrorAndThrow("Children not found: " + child.getName());	}
	}
	public static final String keyEle_Data = getClassName(Data.class);

	/** Message Data **/
	public byte[] getMessageData()
	{
		// The output length is the number of Data children, not dataLen, and each value keeps only
		// its low eight bits; for example, a value of 0x1A3 becomes byte 0xA3.
		byte[] output = new byte[data.size()];
		for(int i = 0; i < data.size(); i++)
		{	output[i] = (byte) (data.get(i).getData() & 0x0ff);	}
		return output;
	}
	
	/** Getters **/
	public CanID getId() {
		return id;
	}
	public boolean isExtendedID() {
		return typeExtended;
	}
	public int getDataLen() {
		return dataLen;
	}
	public int getCycle() {
		return cycle;
	}

	/** Setters - Data **/
	public void setData(ArrayList<Data> data) {
		this.data = data;
	}
	public void addData(Data data)
	{
		// Recreates the list when setData has left it null, so adding still works after
		// setData(null).
		if(this.data == null) this.data = new ArrayList<Data>(); 
		try {	this.data.add(data);	}
		catch(Exception e)
		{ System.out.println(this.getClass() + " - addData()");}
	}
	/** Setters **/
	public void setId(String id) throws DBSErrorException {
		// The string is parsed by CanID, which gets this message as its parent and shares the same
		// error log.
		this.id = new CanID(this, id, this.getErrorLog());
	}
	public void setId(CanID id) throws DBSErrorException {
		this.id = id;
	}
	public void setExtendedID(boolean extended) {
		this.typeExtended = extended;
	}
	public void setDataLen(String dataLen) throws DBSErrorException {
		// Text such as "8a" makes parseInt fail; the old value stays and the error goes through
		// addErrorAndThrow.
		try {	this.dataLen = Integer.parseInt(dataLen); }
		catch(Exception e)
		{	addErrorAndThrow("invalid data length: " + dataLen);	}
	}
	public void setDataLen(int dataLen) {
		this.dataLen = dataLen;
	}
	public void setCycle(String cycle) throws DBSErrorException {
		try {	this.cycle = Integer.parseInt(cycle); }
		catch(Exception e)
		{	addErrorAndThrow("invalid cycle time: " + cycle);	}
	}
	public void setCycle(int cycle) {
		this.cycle = cycle;
	}
	
	/** XML output **/
	public ArrayList<XMLAttribute> getAttributes()
	{
		ArrayList<XMLAttribute> attributes = new ArrayList<XMLAttribute>();
		// All four fields must be set before output, since each is dereferenced or unboxed here.
		// The extended flag is written as "1" or "0", not as a word.
		attributes.add(new XMLAttribute(keyAtr_ID, id.getPCData()));
		attributes.add(new XMLAttribute(keyAtr_Type, (typeExtended.booleanValue() ? "1" : "0")));
		attributes.add(new XMLAttribute(keyAtr_DataLen, getStringFrom(dataLen.intValue())));
		attributes.add(new XMLAttribute(keyAtr_Cycle, getStringFrom(cycle.intValue())));
		return attributes;
	}
	public ArrayList<DashboardObject> getElements()
	{
		ArrayList<DashboardObject> elements = new ArrayList<DashboardObject>();
		for(int i = 0; i < data.size(); i++)
		{	elements.add(data.get(i));	}
		return elements;
	}
	public void setPCData(Element nonDefaultTree) throws DBSErrorException
	{
		String text = nonDefaultTree.getTextTrim();
		// Only whitespace may appear as text in this element, because getTextTrim reduces such
		// text to an empty string.
		if(text != null && !(text.equals("")))		{	this.addErrorAndThrow("no PCDATA allowed");	}	
	}	
	public String getPCData()
	{	return null;	}
	

	
	/** FIELDS **/
	private CanID id;
	/**
	 * Boxed types let an attribute that never appeared stay null instead of taking a default
	 * value.
	 */
	private Boolean typeExtended;
	private Integer 
				dataLen,
				cycle;
	
	private ArrayList<Data> data = new ArrayList<Data>();
}
