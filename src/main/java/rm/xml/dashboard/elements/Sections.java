package rm.xml.dashboard.elements;

import java.util.ArrayList;

import org.dom4j.Attribute;
import org.dom4j.Element;

import rm.xml.XMLAttribute;
import rm.xml.dashboard.DBSErrorException;
import rm.xml.dashboard.DashboardObject;
import rm.xml.dashboard.ErrorLog;

/**
 * wrapper for the XML element Sections
 */
public class Sections extends DashboardObject
{
	/**
	 * Starts empty so that an element with no Section children gives an empty list, not null.
	 */
	private ArrayList<Section> sections = new ArrayList<>();
	
	public final static String keyEle_Section = getClassName(Section.class);

	/**
	 * fill the data from the xml element
	 * 
	 * @param dashboardObj the parent DashboardObject
	 * @param element the xml element to read the data from
	 * @param errorLog the error log instance for logging errors in the parsing
	 * @throws DBSErrorException thrown in case of invalid data in the xml element
	 */
	public Sections(DashboardObject dashboardObj, Element element, ErrorLog errorLog) throws DBSErrorException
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
		// there are no required fields
		return true;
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
		// This element takes no attributes, so any attribute aborts parsing.
		addErrorAndThrow("Attribute not found: " + att.getName());
	}

	/**
	 * read an xml element to this java object
	 * @param element xml element to be read to this object
	 * @throws DBSErrorException field required for this DashboardObject is missing or invalid
	 */
	@Override
	protected void addChildren(Element element) throws DBSErrorException
	{
		if(element.getName().equals(keyEle_Section))
		{
			// A Section that fails to build is logged and skipped, so one bad Section does not
			// abort the whole Sections element.
			try
			{
				addSection(new Section(this, element, getErrorLog()));
			}
			catch(Exception e)
			{
				addToErrorLog(element.getName() + " failed to create");
			}
		}
		else
		{
			addErrorAndThrow("Children not found: " + element.getName());
		}
	}

	private void addSection(Section section)
	{
		sections.add(section);
	}

	public ArrayList<Section> getSections()
	{
		// Returns the live list, so callers that change it change this object.
		return(sections);
	}
	
	/**
	 * replaces existing sections
	 * @param sections array of sections to replace existing ones
	 */
	public void setSections(ArrayList<Section> sections)
	{
		// Stores the given list itself, not a copy; null here makes getElements throw.
		this.sections = sections;
	}

	/**
	 * all attributes to write to the xml file
	 * @return list of all attributes
	 */
	@Override
	public ArrayList<XMLAttribute> getAttributes() 
	{
		ArrayList<XMLAttribute> attributes = new ArrayList<XMLAttribute>(); 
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
		// Sections are written in the order they were read or added.
		for(int i = 0; i < sections.size(); i++)
			elements.add(sections.get(i));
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
		// Only text that is empty after trimming is allowed here.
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
}
