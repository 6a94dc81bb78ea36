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
 * wrapper for the XML element Section
 */
public class Section extends DashboardObject
{
	/**
	 * Boxed so that unread attributes stay null for isValid.
	 */
	private Double min;
	private Double max;
	private ColorDB color; 
	
	public final static String keyAtr_min = "min";
	public final static String keyAtr_max = "max";
	public final static String keyAtr_color = "color";
	/**
	 * Key for any child element; addChildren accepts every child and ignores it.
	 */
	public static final String keyEle_ANY = "";

	/**
	 * fill the data from the xml element
	 * 
	 * @param dashboardObj the parent DashboardObject
	 * @param element the xml element to read the data from
	 * @param errorLog the error log instance for logging errors in the parsing
	 * @throws DBSErrorException thrown in case of invalid data in the xml element
	 */
	public Section(DashboardObject dashboardObj, Element element, ErrorLog errorLog) throws DBSErrorException
	{
		super(dashboardObj, errorLog);
		// fill the data from the xml element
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
				new ValidObject(keyAtr_min, 	min),
				new ValidObject(keyAtr_max,  	max),
				new ValidObject(keyAtr_color, 	color)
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
	@Override
	protected void addAttribute(Attribute att) throws DBSErrorException 
	{
		if(att.getName().equals(keyAtr_min))
		{
			setMin(getDoubleFrom(att));
		}
		else
		if(att.getName().equals(keyAtr_max))
		{
			setMax(getDoubleFrom(att));
		}
		else
		if(att.getName().equals(keyAtr_color))
		{
			// Unlike Source, the color comes from an attribute, so ColorDB is built from the
			// Attribute with the extra true flag.
			setColor(new ColorDB(this, att, true, errorLog));
		}
		else
		{
			addErrorAndThrow("Attribute not found: " + att.getName());
		}
	}

	/**
	 * read an xml element to this java object
	 * child elements are ignored
	 * @param element xml element to be read to this object
	 * @throws DBSErrorException field required for this DashboardObject is missing or invalid
	 */
	@Override
	protected void addChildren(Element element) throws DBSErrorException
	{
	}

	// methods to manage the data of the java object as defined above
	public double getMin()
	{
		// Unboxing throws NullPointerException when min or max was never set.
		return(min);
	}

	public double getMax()
	{
		return(max);
	}

	public ColorDB getColor()
	{
		return(color);
	}
	public void setMin(double min)
	{
		this.min = min;
	}

	public void setMax(double max)
	{
		this.max = max;
	}

	public void setColor(ColorDB color)
	{
		this.color = color;
	}
	
	/**
	 * all attributes to write to the xml file
	 * @return list of all attributes
	 */
	@Override
	public ArrayList<XMLAttribute> getAttributes() 
	{
		ArrayList<XMLAttribute> attributes = new ArrayList<XMLAttribute>();
		// write all attribute data to the export list
		attributes.add(new XMLAttribute(keyAtr_min, getHexStringFrom(min)));
		attributes.add(new XMLAttribute(keyAtr_max, getHexStringFrom(max)));
		// Throws NullPointerException if no color attribute was read.
		attributes.add(new XMLAttribute(keyAtr_color, color.toBGRString(false, true)));
		return attributes;
	}
	
	/**
	 *  all child elements to write to the xml file
	 * @return list of all child elements
	 */
	@Override
	public ArrayList<DashboardObject> getElements()
	{
		ArrayList<DashboardObject> elements = new ArrayList<>();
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
		// Whitespace-only text counts as no PCDATA; any other text aborts parsing.
		String s =  element.getTextTrim();
		if(s != null && !s.equals(""))
		{
			addErrorAndThrow("no PCDATA allowed");
		}
	}

	@Override
	public String getPCData()
	{
		// This tag never holds PCDATA.
		return null;
	}
}
