/*
 * Keeps a dashboard data type as an integer code from 0 to 7 and maps it to and from the DataTypes
 * enum. The code comes from the element's decimal text, from the int constructor or setter, or
 * from an enum value. getDataType turns it back into an enum, and getPCData writes it with a
 * leading "0".
 */
package rm.xml.dashboard.elements;

import java.util.ArrayList;

import org.dom4j.Attribute;
import org.dom4j.Element;

import rm.xml.XMLAttribute;
import rm.xml.dashboard.DBSErrorException;
import rm.xml.dashboard.DashboardObject;
import rm.xml.dashboard.ErrorLog;

public class DataType extends DashboardObject{
	public static enum DataTypes{
		Bit, Uint8, Int8, Uint16, Int16, Uint32, Int32, Real32
	}
	public static final String keyEle_PCDATA = getClassName(PCDATA.class);
	/**
	 * These codes, not the enum's ordinal, are what is read and written, so reordering DataTypes
	 * does not change the stored numbers; Bit is 0 and Real32 is 7.
	 */
	private static final int DataTypeBit = 0;
	private static final int DataTypeUInt8 = 1;
	private static final int DataTypeInt8 = 2;
	private static final int DataTypeUInt16 = 3;
	private static final int DataTypeInt16 = 4;
	private static final int DataTypeUInt32 = 5;
	private static final int DataTypeInt32 = 6;
	private static final int DataTypeReal32 = 7;
	
	/**
	 * As an int field it starts at 0, which getDataType reports as Bit.
	 */
	private int dataTypeData;
	public DataType(DashboardObject dashboardObj, Element element, ErrorLog errorLog) throws DBSErrorException{
		super(dashboardObj, errorLog);
		fill(element);
	}
	
	/**
	 * Takes the raw code without a range check, as setDataType(int) does.
	 */
	public DataType(DashboardObject dashboardObj, int dataTypeData){
		super(dashboardObj);
		this.dataTypeData = dataTypeData;
	}
	
	public DataType(DashboardObject dashboardObj, DataTypes dataType){
		super(dashboardObj);
		switch(dataType){
		case Bit:
			this.dataTypeData = DataTypeBit;
			break;
		case Uint8:
			this.dataTypeData = DataTypeUInt8;
			break;
		case Int8:
			this.dataTypeData = DataTypeInt8;
			break;
		case Uint16:
			this.dataTypeData = DataTypeUInt16;
			break;
		case Int16:
			this.dataTypeData = DataTypeInt16;
			break;
		case Uint32:
			this.dataTypeData = DataTypeUInt32;
			break;
		case Int32:
			this.dataTypeData = DataTypeInt32;
			break;
		case Real32:
			this.dataTypeData = DataTypeReal32;
			break;
		}
		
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
	/**
	 * Codes outside 0 to 7 match no case and give null; for example, 9 from the int setter or from
	 * the XML text.
	 */
	public DataTypes getDataType(){
		DataTypes type = null;
		switch(dataTypeData){
		case DataTypeBit:
			type = DataTypes.Bit;
			break;
		case DataTypeUInt8:
			type = DataTypes.Uint8;
			break;
		case DataTypeInt8:
			type = DataTypes.Int8;
			break;
		case DataTypeUInt16:
			type = DataTypes.Uint16;
			break;
		case DataTypeInt16:
			type = DataTypes.Int16;
			break;
		case DataTypeUInt32:
			type = DataTypes.Uint32;
			break;
		case DataTypeInt32:
			type = DataTypes.Int32;
			break;
		case DataTypeReal32:
			type = DataTypes.Real32;
			break;
		}
		return type;
	}
	
	public void setDataType(int dataType){
		this.dataTypeData = dataType;
	}
	public void setDataType(DataTypes dataType){
		switch(dataType){
		case Bit:
			this.dataTypeData = DataTypeBit;
			break;
		case Uint8:
			this.dataTypeData = DataTypeUInt8;
			break;
		case Int8:
			this.dataTypeData = DataTypeInt8;
			break;
		case Uint16:
			this.dataTypeData = DataTypeUInt16;
			break;
		case Int16:
			this.dataTypeData = DataTypeInt16;
			break;
		case Uint32:
			this.dataTypeData = DataTypeUInt32;
			break;
		case Int32:
			this.dataTypeData = DataTypeInt32;
			break;
		case Real32:
			this.dataTypeData = DataTypeReal32;
			break;
		}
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
			// Parsed as decimal, so "3" gives Uint16 and "03" also gives 3; untrimmed whitespace
			// makes the parse fail and is reported.
			dataTypeData = Integer.parseInt(element.getText());
		}catch(NumberFormatException ex){
			addErrorAndThrow("invalid " + getClassName(this) + ": " + element.getText());
		}
	}

	@Override
	public String getPCData() {
		// Prefixes "0" to the decimal code: 3 becomes "03", which setPCData reads back as 3, and a
		// code of 12 would become "012".
		return "0" + dataTypeData;
	}
}
