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
 * wrapper for the XML element SendMessage
 */
public class SendMessage extends DashboardObject
{
	/**
	 * The font and message children, plus the active attribute, are all required by isValid.
	 */
	private Font font;
	private Message message;
	private Boolean active;
	
	public static final String keyAtr_active = "active";
	public static final String keyEle_Font = getClassName(Font.class);
	public static final String keyEle_Message = getClassName(Message.class);

	/**
	 * fill the data from the xml element
	 * 
	 * @param dashboardObj the parent DashboardObject
	 * @param element the xml element to read the data from
	 * @param errorLog the error log instance for logging errors in the parsing
	 * @throws DBSErrorException thrown in case of invalid data in the xml element
	 */
	public SendMessage(DashboardObject dashboardObj, Element element, ErrorLog errorLog) throws DBSErrorException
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
				new ValidObject(keyEle_Font, 	font),
				new ValidObject(keyEle_Message,	message),
				new ValidObject(keyAtr_active, 	active)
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
		// A repeated Font or Message child replaces the earlier one.
		if(element.getName().equals(keyEle_Font))
		{
			setFont(new Font(this, element, getErrorLog()));
		}
		else
		if(element.getName().equals(keyEle_Message))
		{
			setMessage(new Message(this, element, getErrorLog()));
		}
		else
		{
			addErrorAndThrow("Children not found: " + element.getName());
		}
	}

	// methods to manage the data of the java object as defined above
	public Font getFont()
	{
		return font;
	}

	public Message getMessage()
	{
		return message;
	}

	public boolean isActive()
	{
		// Unboxing throws NullPointerException when active was never set.
		return active;
	}
	public void setFont(Font font)
	{
		this.font = font;
	}

	public void setMessage(Message message)
	{
		this.message = message;
	}

	public void setActive(boolean active)
	{
		this.active = active;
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
		attributes.add(new XMLAttribute("active", active ? "true" : "false"));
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
		// Null children are added as they are when font or message is missing.
		elements.add(font);
		elements.add(message);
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

	/**
	 * return PCDATA data in this tag
	 * @return always null, this tag holds no PCDATA
	 */
	@Override
	public String getPCData()
	{
		return null;
	}
}
