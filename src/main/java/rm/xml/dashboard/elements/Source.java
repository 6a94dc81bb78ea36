package rm.xml.dashboard.elements;

import java.util.ArrayList;

import org.dom4j.Attribute;
import org.dom4j.Element;

import rm.xml.XMLAttribute;
import rm.xml.dashboard.DBSErrorException;
import rm.xml.dashboard.DashboardObject;
import rm.xml.dashboard.ErrorLog;
import rm.xml.dashboard.ValidObject;

/**
 * wrapper for the XML element Source
 */
public class Source extends DashboardObject
{
	private Name name;
	private CanID canID;
	private DataType dataType;
	private ByteOrder byteOrder;
	private FirstByte firstByte;
	private ColorDB color;
	private Bit bit;
	private Offset offset;
	private Multiplier multiplier;
	private Decimals decimals;

	/**
	 * Boxed so that a missing timeoutcheck attribute stays null for isValid.
	 */
	private Boolean timeoutCheck;

	public static final String keyAtr_timeoutcheck = "timeoutcheck";
	public static final String keyEle_Name = getClassName(Name.class);
	public static final String keyEle_CanID = getClassName(CanID.class);
	public static final String keyEle_DataType = getClassName(DataType.class);
	public static final String keyEle_ByteOrder = getClassName(ByteOrder.class);
	public static final String keyEle_FirstByte = getClassName(FirstByte.class);
	/**
	 * Written as a literal, not through getClassName, because the xml element is named Color while
	 * the class is ColorDB.
	 */
	public static final String keyEle_Color = "Color";
	public static final String keyEle_Bit = getClassName(Bit.class);
	public static final String keyEle_Offset = getClassName(Offset.class);
	public static final String keyEle_Multiplier = getClassName(Multiplier.class);
	public static final String keyEle_Decimals = getClassName(Decimals.class);

	/**
	 * fill the data from the xml element
	 * 
	 * @param dashboardObj the parent DashboardObject
	 * @param element the xml element to read the data from
	 * @param errorLog the error log instance for logging errors in the parsing
	 * @throws DBSErrorException thrown in case of invalid data in the xml element
	 */
	public Source(DashboardObject dashboardObj, Element element, ErrorLog errorLog) throws DBSErrorException
	{
		super(dashboardObj, errorLog);
		// fill the data from the xml element
		fill(element);
	}

	/**
	 * fill the data from variables
	 * 
	 * @param dashboardObj the parent DashboardObject
	 * @param name the name element
	 * @param canID the CAN id element
	 * @param dataType the data type element
	 * @param byteOrder the byte order element
	 * @param firstByte the first byte element
	 * @param color the color element
	 * @param bit the bit element
	 * @param offset the offset element
	 * @param multiplier the multiplier element
	 * @param decimals the decimals element
	 * @param timeoutCheck the timeoutcheck attribute
	 */
	public Source(DashboardObject dashboardObj, Name name, CanID canID, DataType dataType, ByteOrder byteOrder, FirstByte firstByte, ColorDB color, Bit bit, Offset offset, Multiplier multiplier, Decimals decimals, Boolean timeoutCheck)
	{
		// This constructor does not parse xml and does not call fill; the fields are taken as
		// given, nulls included.
		super(dashboardObj);
		this.name = name;
		this.canID = canID;
		this.dataType = dataType;
		this.byteOrder = byteOrder;
		this.firstByte = firstByte;
		this.color = color;
		this.bit = bit;
		this.offset = offset;
		this.multiplier = multiplier;
		this.decimals = decimals;
		this.timeoutCheck = timeoutCheck;
	}

	/**
	 * test if all required elements are set and the object has a valid state
	 * @return true if the object is valid
	 */
	@Override
	public boolean isValid()
	{
		// test all required fields and return boolean state
		// elements are filled with data and ready to send
		return isValid(new ValidObject[]{
				new ValidObject(keyAtr_timeoutcheck, timeoutCheck),
				new ValidObject(keyEle_Name, name),
				new ValidObject(keyEle_CanID, canID),
				new ValidObject(keyEle_DataType, dataType),
				new ValidObject(keyEle_ByteOrder, byteOrder),
				new ValidObject(keyEle_FirstByte, firstByte),
				new ValidObject(keyEle_Color, color),
				new ValidObject(keyEle_Bit, bit),
				new ValidObject(keyEle_Offset, offset),
				new ValidObject(keyEle_Multiplier, multiplier),
				new ValidObject(keyEle_Decimals, decimals)
				});
	}

	/**
	 * identify right version
	 * check if this element is available on the current version (class must be associated with current version)
	 */
	@Override
	protected boolean checkVersion()
	{
		return true;
    }

	/**
	 * add an xml attribute to the DashboardObject.
	 * @param att xml attribute object.
	 */
	protected void addAttribute(Attribute att) throws DBSErrorException 
	{
		if(att.getName().equals(keyAtr_timeoutcheck))
		{
			setTimeoutCheck(getBoolFrom(att));
		}
		else
		{
			addErrorAndThrow("Attribute not found: " + att.getName());
		}
	}

	/**
	 * read an xml element to this java object
	 * @param element xml element to be read to this object
	 * @throws DBSErrorException field required for this DashboardObject is missing or invalid
	 */
	@Override
	protected void addChildren(Element element) throws DBSErrorException
	{
		// A repeated child element replaces the earlier value of the same kind.
		if(element.getName().equals(keyEle_Name))
		{
			setName(new Name(this, element, getErrorLog()));
		}
		else
		if(element.getName().equals(keyEle_CanID))
		{
			setCanID(new CanID(this, element, getErrorLog()));
		}
		else
		if(element.getName().equals(keyEle_DataType))
		{
			setDataType(new DataType(this, element, getErrorLog()));
		}
		else
		if(element.getName().equals(keyEle_ByteOrder))
		{
			setByteOrder(new ByteOrder(this, element, getErrorLog()));
		}
		else
		if(element.getName().equals(keyEle_FirstByte))
		{
			setFirstByte(new FirstByte(this, element, getErrorLog()));
		}
		else
		if(element.getName().equals(keyEle_Color))
		{
			setColor(new ColorDB(this, element, getErrorLog()));
		}
		else
		if(element.getName().equals(keyEle_Bit))
		{
			setBit(new Bit(this, element, getErrorLog()));
		}
		else
		if(element.getName().equals(keyEle_Offset))
		{
			setOffset(new Offset(this, element, getErrorLog()));
		}
		else
		if(element.getName().equals(keyEle_Multiplier))
		{
			setMultiplier(new Multiplier(this, element, getErrorLog()));
		}
		else
		if(element.getName().equals(keyEle_Decimals))
		{
			setDecimals(new Decimals(this, element, getErrorLog()));
		}
		else
		{
			addErrorAndThrow("Children not found: " + element.getName());
		}
	}

	// methods to manage the data of the java object as defined above
	public Name getName()
	{
		return(name);
	}

	public CanID getCanID()
	{
		return(canID);
	}

	public boolean isActive()
	{
		// Throws NullPointerException when no CanID child was read.
		return getCanID().isActive();
	}

	public DataType getDataType()
	{
		return(dataType);
	}

	public ByteOrder getByteOrder()
	{
		return(byteOrder);
	}

	public FirstByte getFirstByte()
	{
		return(firstByte);
	}

	public ColorDB getColor()
	{
		return(color);
	}

	public Bit getBit()
	{
		return(bit);
	}

	public Offset getOffset()
	{
		return(offset);
	}

	public Multiplier getMultiplier()
	{
		return(multiplier);
	}

	public Decimals getDecimals()
	{
		return(decimals);
	}

	public boolean isTimeoutCheck()
	{
		return(timeoutCheck);
	}

	public void setName(Name name)
	{
		this.name = name;
	}

	public void setCanID(CanID canID)
	{
		this.canID = canID;
	}

	public void setDataType(DataType dataType)
	{
		this.dataType = dataType;
	}

	public void setByteOrder(ByteOrder byteOrder)
	{
		this.byteOrder = byteOrder;
	}

	public void setFirstByte(FirstByte firstByte)
	{
		this.firstByte = firstByte;
	}

	public void setColor(ColorDB color)
	{
		this.color = color;
	}
	
	public void setBit(Bit bit)
	{
		this.bit = bit;
	}

	public void setOffset(Offset offset)
	{
		this.offset = offset;
	}

	public void setMultiplier(Multiplier multiplier)
	{
		this.multiplier = multiplier;
	}
	
	public void setDecimals(Decimals decimals)
	{
		this.decimals = decimals;
	}

	public void setTimeoutCheck(boolean timeoutCheck)
	{
		this.timeoutCheck = timeoutCheck;
	}
	
	
	/**
	 * all attributes to write to the xml file
	 * @return list of all attributes
	 */
	@Override
	public ArrayList<XMLAttribute> getAttributes() 
	{
		ArrayList<XMLAttribute> attributes = new ArrayList<XMLAttribute>();
		// Written as "yes" or "no"; unboxing throws NullPointerException when timeoutCheck is
		// null.
		if(timeoutCheck)
		{
			attributes.add(new XMLAttribute(keyAtr_timeoutcheck, "yes"));
		}
		else
		{
			attributes.add(new XMLAttribute(keyAtr_timeoutcheck, "no"));
		}
		
		return attributes;
	}
	
	/**
	 *  all child elements to write to the xml file
	 * @return list of all child elements
	 */
	@Override
	public ArrayList<DashboardObject> getElements() 
	{
		// The child order here sets the element order in the written xml.
		ArrayList<DashboardObject> elements = new ArrayList<>();
		elements.add(name);
		elements.add(canID);
		elements.add(dataType);
		elements.add(byteOrder);
		elements.add(firstByte);
		elements.add(color);
		elements.add(bit);
		elements.add(offset);
		elements.add(multiplier);
		elements.add(decimals);
		
		return elements;
	}

	/**
	 * set the PCDATA in this tag
	 * this method is only executed if there are no sub elements
	 * @param element xml element holding the PCData
	 * @throws DBSErrorException if PCData can not be parsed 
	 */
	@Override
	public void setPCData(Element element) throws DBSErrorException
	{
		String s =  element.getTextTrim();
		if(s != null && !s.equals(""))
		{
			addErrorAndThrow("no PCDATA allowed");
		}
	}

	@Override
	public String getPCData()
	{
		return null;
	}
	
	@Override
	public boolean equals(Object comobj)
	{
		boolean returnvalue = false;
		
		// Only exactly the same class compares equal; subclasses do not.
		if(comobj != null && this.getClass().equals(comobj.getClass()))
		{
			try
			{
				Source com = (Source)comobj;
				// Compares the fields held inside the children rather than the child objects,
				// except CanID, which uses its own equals; timeoutCheck is not compared.
				returnvalue = 		this.getName().getName().equals(com.getName().getName())
									&& this.getCanID().equals(com.getCanID())
									&& this.getDataType().getDataType() == com.getDataType().getDataType()
									&& this.getByteOrder().getByteOrder() == com.getByteOrder().getByteOrder()
									&& this.getFirstByte().getFirstByte() == com.getFirstByte().getFirstByte()
									&& this.getColor().getAndroidColor() ==  com.getColor().getAndroidColor()
									&& this.getBit().getBit() ==  com.getBit().getBit();
									
				if(returnvalue)
					returnvalue =   this.getOffset().getOffset() ==  com.getOffset().getOffset()
									&& this.getMultiplier().getMultiplier() ==  com.getMultiplier().getMultiplier()
									&& this.getDecimals().getDecimals() ==  com.getDecimals().getDecimals();
			}
			catch(Exception e)
			{}
		}

		return returnvalue;
	}
	
	@Override
	public int hashCode()
	{
		// Shifts the CAN id left 3 bits and puts the low 3 bits of the first byte there; for
		// example, id 5 and first byte 10 give 40 | 2 = 42. Equal objects share both values, so
		// they share a hash. It throws NullPointerException when either child is missing.
		return (this.getCanID().getCanID() << 3) | (this.getFirstByte().getFirstByte() & 0x7);
	}
}
