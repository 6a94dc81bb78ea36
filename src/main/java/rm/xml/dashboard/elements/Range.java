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
 * wrapper for the XML element Range
 */
public class Range extends DashboardObject
{
	/**
	 * Boxed so that an attribute missing from the xml stays null and isValid can report it.
	 */
	public Integer min;
	public Integer max;
	public Integer mid;
	/**
	 * Holds the PCDATA text of the element; setRange and setPCData both write to it.
	 */
	private String  rangeData;

	public static final String keyAtr_min = "min";
	public static final String keyAtr_max = "max";
	public static final String keyAtr_mid = "mid";
	public static final String keyEle_PCDATA = getClassName(PCDATA.class);
	
	/**
	 * fill the data from the xml element
	 * 
	 * @param dashboardObj the parent DashboardObject
	 * @param element the xml element to read the data from
	 * @param errorLog the error log instance for logging errors in the parsing
	 * @throws DBSErrorException thrown in case of invalid data in the xml element
	 */
	public Range(DashboardObject dashboardObj, Element element, ErrorLog errorLog) throws DBSErrorException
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
				new ValidObject(keyAtr_max, 	max),
				new ValidObject(keyAtr_mid,		mid)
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
		// Only min, max and mid are accepted; any other attribute name aborts parsing.
		if(att.getName().equals(keyAtr_min))
		{
			setMin(getIntFrom(att));
		}
		else
		if(att.getName().equals(keyAtr_max))
		{
			setMax(getIntFrom(att));
		}
		else
		if(att.getName().equals(keyAtr_mid))
		{
			setMid(getIntFrom(att));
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
		// no children
		addErrorAndThrow("Children not found: " + element.getName());
	}

	// methods to manage the data of the java object as defined above
	public String getRange()
	{
		return(rangeData);
	}

	/**
	 * Unboxing: these getters throw NullPointerException when the attribute was never set.
	 */
	public int getMin()
	{
		return(min);
	}

	public int getMax()
	{
		return(max);
	}

	public int getMid()
	{
		return(mid);
	}

	public void setRange(String rangeData)
	{
		this.rangeData = rangeData;
	}

	public void setMin(int min)
	{
		this.min = min;
	}

	public void setMax(int max)
	{
		this.max = max;
	}

	public void setMid(int mid)
	{
		this.mid = mid;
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
		attributes.add(new XMLAttribute(keyAtr_min, getStringFrom(min)));
		attributes.add(new XMLAttribute(keyAtr_max, getStringFrom(max)));
		attributes.add(new XMLAttribute(keyAtr_mid, getStringFrom(mid)));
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
		// A PCDATA child is always written, even if rangeData is null.
		elements.add(new PCDATA(this, getPCData(), getErrorLog()));
		return elements;
	}

	@Override
	public void setPCData(Element element) throws DBSErrorException
	{
		// Uses getText, so whitespace around the range text is kept.
		this.rangeData = element.getText();
	}
	
	/**
	 * get the PCDATA
	 * @return the PCDATA as string
	 */
	@Override
	public String getPCData()
	{
		return this.rangeData;
	}
}
