/*
 * Holds one line of image data as a string of hex digit pairs, read from element text and written
 * back the same way through a PCDATA child. As an ImageLine it reports the PNGLINE type. getValues
 * decodes the pairs into bytes, and getFileContent turns those bytes into a string of chars from 0
 * to 255.
 */
package rm.xml.dashboard.elements;

import java.math.BigInteger;
import java.util.ArrayList;

import org.dom4j.Attribute;
import org.dom4j.Element;

import rm.xml.XMLAttribute;
import rm.xml.dashboard.DBSErrorException;
import rm.xml.dashboard.DashboardObject;
import rm.xml.dashboard.ErrorLog;

public class PNGLine extends DashboardObject implements ImageLine
{ 
	public PNGLine(DashboardObject parent, Element documentTree, ErrorLog errorLog) throws DBSErrorException
	{
		super(parent, errorLog);
		super.fill(documentTree);
	}
	
	/** VALID **/
	public boolean isValid()
	{	return true;	}
	
	/** VERSION **/
	protected boolean checkVersion()
	{	return true;	}
	
	/** ATTRIBUTES **/
	protected void addAttribute(Attribute attribute) throws DBSErrorException
	{		
		addErrorAndThrow("Attribute not found: " + attribute.getName()); 
	}
	
	/** CHILDREN **/
	protected void addChildren(Element child) throws DBSErrorException
	{
		// Every child element is rejected, including unnamed ones, unlike the name check used by
		// text-only elements such as Name.
		addErrorAndThrow("Children not found: " + child.getName());
	}
	
	/** Getters **/
	public String getPngLine()
	{	return pngLineData;	}

	/** Setters **/
	public void setPngLine(String pngLine)
	{	this.pngLineData = pngLine;	}
	
	/** XML output **/
	public ArrayList<XMLAttribute> getAttributes()
	{
 		ArrayList<XMLAttribute> attributes = new ArrayList<XMLAttribute>();
		return attributes;
	}

	public ArrayList<DashboardObject> getElements()
	{
		ArrayList<DashboardObject> elements = new ArrayList<DashboardObject>();
		elements.add(new PCDATA(this, getPCData(), this.getErrorLog()));
		return elements;
	}
	/**
	 * Text is stored untrimmed and not decoded; decoding waits until getValues.
	 */
	public void setPCData(Element nonDefaultTree) throws DBSErrorException
	{ setPngLine(nonDefaultTree.getText());	}	
	public String getPCData()
	{	return pngLineData;	}
	/** FIELDS **/
	private String pngLineData;
	public static final String keyEle_PCDATA = getClassName(PCDATA.class);

	
	@Override
	public ImageLineType getImageType() 
	{	return ImageLineType.PNGLINE;	}

	@Override
	public String getFileContent() 
	{ 
		// getValues runs on every call, so the hex string is decoded again each time.
		byte[] bytes = getValues();
		String bmpFile = "";
		// Each byte becomes a char without sign extension, so bytes 0x80 to 0xFF map to chars
		// 0x80 to 0xFF.
		for(int i = 0; i < bytes.length; i++)
		{	bmpFile += (char) (bytes[i] & 0xff);	}
		return bmpFile;
	}

	@Override
	public byte[] getValues() {
	ArrayList<Byte> ints = new ArrayList<Byte>();
		
		String tmpStr;
		byte tmpByte;
		int i;
		// Reads two hex digits per byte, so the string needs an even length; an odd last digit
		// makes substring run past the end. For example, "8A" parses to 138, which the cast stores
		// as the byte -118.
		for(i = 0; i < pngLineData.length(); i+=2)
		{
			tmpStr = pngLineData.substring(i, i + 2);
			tmpByte = (byte) (new BigInteger(tmpStr, 16).byteValue() & 0x0ff);
			ints.add(Byte.valueOf(tmpByte));
		}
		
		// Bytes are gathered in a list because their count is only known after the loop, then
		// unboxed into a primitive array.
		Byte[] bytes = ints.toArray(new Byte[0]);
		byte[] output = new byte[bytes.length];
		
		for(i = 0; i < bytes.length; i++)
		{	output[i] = (byte)(bytes[i] & 0x0ff);	}
		
		return output;
	}
}
