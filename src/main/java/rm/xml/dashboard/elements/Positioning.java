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
 * wrapper for the XML element Positioning
 * The positioning data is kept as PCDATA in the positioning string.
 */
public class Positioning extends DashboardObject
{
	/**
	 * Holds the element's PCDATA text; it is written back out as the single PCDATA child in
	 * getElements.
	 */
	private String positioningData;

	/**
	 * The fields are boxed so that null marks an attribute missing from the xml, which isValid can
	 * detect.
	 */
	public Integer top;
	public Integer left;
	public Integer width;
	public Integer length;
	public Integer spacing;
	private Boolean orientationHorizontal;
	private Boolean active;

	public static final String keyAtr_top = "top";
	public static final String keyAtr_left = "left";
	public static final String keyAtr_width = "width";
	public static final String keyAtr_length = "length";
	public static final String keyAtr_spacing = "spacing";
	public static final String keyAtr_orientation = "orientation";
	public static final String keyAtr_active = "active";
	/**
	 * Name of the PCDATA child element, taken from the PCDATA class rather than written out as a
	 * string.
	 */
	public static final String keyEle_PCDATA = getClassName(PCDATA.class);

	/**
	 * fill the data from the xml element
	 * 
	 * @param dashboardObj the parent DashboardObject
	 * @param element the xml element to read the data from
	 * @param errorLog the error log instance for logging errors in the parsing
	 * @throws DBSErrorException thrown in case of invalid data in the xml element
	 */
	public Positioning(DashboardObject dashboardObj, Element element, ErrorLog errorLog) throws DBSErrorException
	{
		super(dashboardObj, errorLog);
		fill(element);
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
				new ValidObject(keyAtr_top, 			top),
				new ValidObject(keyAtr_left, 			left),
				new ValidObject(keyAtr_width, 			width),
				new ValidObject(keyAtr_length, 			length),
				new ValidObject(keyAtr_spacing, 		spacing),
				new ValidObject(keyAtr_orientation, 	orientationHorizontal),
				new ValidObject(keyAtr_active, 			active)
				});
	}

	/**
	 * identify right version
	 * check if this element is available on the current version (class must be associated with current version)
	 */
	protected boolean checkVersion()
	{
		return true;
    }

	/**
	 * add an xml attribute to the DashboardObject.
	 * @param att xml attribute object.
	 */
	@Override
	protected void addAttribute(Attribute att) throws DBSErrorException
	{
		// Each known attribute is parsed and stored; any other name is logged and aborts parsing
		// with DBSErrorException.
		if(att.getName().equals(keyAtr_top))
		{
			setTop(getIntFrom(att));
		}
		else
		if(att.getName().equals(keyAtr_left))
		{
			setLeft(getIntFrom(att));
		}
		else
		if(att.getName().equals(keyAtr_width))
		{
			setWidth(getIntFrom(att));
		}
		else
		if(att.getName().equals(keyAtr_length))
		{
			setLength(getIntFrom(att));
		}
		else
		if(att.getName().equals(keyAtr_spacing))
		{
			setSpacing(getIntFrom(att));
		}
		else
		if(att.getName().equals(keyAtr_orientation))
		{
			// The orientation attribute is read as a boolean that means horizontal when true.
			setOrientation(getBoolFrom(att));
		}
		else
		if(att.getName().equals(keyAtr_active))
		{
			setActive(getBoolFrom(att));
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
		// only unnamed children are accepted
		if(element.getName().equals(""))
		{
			// Unnamed children are accepted and ignored.
			;
		}
		else
		{
			// Any named child element is rejected and parsing aborts.
			addErrorAndThrow("Children not found: " + element.getName());
		}
	}

	public String getPositioning()
	{
		return positioningData;
	}

	/**
	 * Unboxing: every int or boolean getter throws NullPointerException if its attribute was never
	 * read or set.
	 */
	public int getTop()
	{
		return(top);
	}
	
	public int getLeft()
	{
		return(left);
	}
	
	public int getWidth()
	{
		return(width);
	}
	
	public int getLength()
	{
		return(length);
	}
	
	public int getSpacing()
	{
		return(spacing);
	}
	
	public boolean isOrientationHorizontal()
	{
		return(orientationHorizontal);
	}
	
	public boolean isActive()
	{
		return(active);
	}
	
	public void setPositioning(String positioningData)
	{
		this.positioningData = positioningData;
	}

	public void setTop(int top)
	{
		this.top = top;
	}
	
	public void setLeft(int left)
	{
		this.left = left;
	}
	
	public void setWidth(int width)
	{
		this.width = width;
	}
	
	public void setLength(int length)
	{
		this.length = length;
	}
	
	public void setSpacing(int spacing)
	{
		this.spacing = spacing;
	}
	
	public void setOrientation(boolean orientationHorizontal)
	{
		this.orientationHorizontal = orientationHorizontal;
	}
	
	public void setActive(boolean active)
	{
		this.active = active;
	}
	
	/**
	 * get all attributes to write to the xml file
	 * @return list of all attributes
	 */
	@Override
	public ArrayList<XMLAttribute> getAttributes() 
	{
		ArrayList<XMLAttribute> attributes = new ArrayList<XMLAttribute>();
		attributes.add(new XMLAttribute(keyAtr_top, 		getStringFrom(top)));
		attributes.add(new XMLAttribute(keyAtr_left, 		getStringFrom(left)));
		attributes.add(new XMLAttribute(keyAtr_width,  		getStringFrom(width)));
		attributes.add(new XMLAttribute(keyAtr_length, 		getStringFrom(length)));
		// Spacing goes through Integer.toString, not getStringFrom, and unboxing throws
		// NullPointerException when it is null.
		attributes.add(new XMLAttribute(keyAtr_spacing,		Integer.toString(spacing)));
		// Orientation is written as "1" or "0", while active is written as "true" or "false"; both
		// unbox and fail on null.
		attributes.add(new XMLAttribute(keyAtr_orientation, orientationHorizontal ? "1" : "0"));
		attributes.add(new XMLAttribute(keyAtr_active,		active ? "true" : "false"));
		return attributes;
	}
	
	@Override
	public ArrayList<DashboardObject> getElements()
	{
		ArrayList<DashboardObject> elements = new ArrayList<>();
		// The PCDATA child is always emitted, even when positioningData is null.
		elements.add(new PCDATA(this, getPCData(), getErrorLog()));
		return elements;
	}

	/**
	 * sets the PC Data
	 * @param element xml element with the PCDATA to be read  
	 * @throws DBSErrorException declared by the base class
	 */
	@Override
	public void setPCData(Element element) throws DBSErrorException
	{
		// Stores the untrimmed text, so surrounding whitespace is kept in the PCDATA.
		this.positioningData = element.getText();
	}

	/**
	 * get the PCDATA
	 * @return the PCDATA as string
	 */
	@Override
	public String getPCData()
	{
		return this.positioningData;
	}
}
