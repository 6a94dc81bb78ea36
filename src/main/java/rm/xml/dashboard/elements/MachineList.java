package rm.xml.dashboard.elements;

import java.util.ArrayList;

import org.dom4j.Attribute;
import org.dom4j.Element;

import rm.xml.XMLAttribute;
import rm.xml.dashboard.DBSErrorException;
import rm.xml.dashboard.DashboardObject;
import rm.xml.dashboard.ErrorLog;

/**
 * MachineList holds Machine children in document order and takes no attributes or PCDATA.
 */
public class MachineList extends DashboardObject {

	public static final String keyEle_Machine = getClassName(Machine.class);

	ArrayList<Machine> machines = new ArrayList<Machine>();

	public MachineList(DashboardObject dashboardObj, Element element,
			ErrorLog errLog) throws DBSErrorException {

		super(dashboardObj, errLog);
		super.fill(element);

	}

	/**
	 * getting a Attribute from Element in DBS file format
	 * 
	 * @param Attribute
	 *            to extract
	 * @throws DBSErrorException
	 */
	protected void addAttribute(Attribute attribute) throws DBSErrorException {

		addErrorAndThrow("Attribute not found: " + attribute.getName());

	}

	/**
	 * getting a sub-Element in DBS file format
	 * 
	 * @param Element
	 *            to extract
	 * @throws DBSErrorException
	 */
	protected void addChildren(Element element) throws DBSErrorException {

		if (element.getName().equals(keyEle_Machine))
			try {
				// A Machine that fails to build, for example on a bad attribute, is logged and
				// left out; the rest of the list still loads.
				addMachine(new Machine(this, element, getErrorLog()));
			} catch (Exception e) {
				addToErrorLog(element.getName() + " failed to create");
			}

		else
			addErrorAndThrow("Children not found: " + element.getName());
	}

	/**
	 * creating ArrayList<DashboardObject> from elements
	 * 
	 * @return ArrayList with elements
	 */
	public ArrayList<DashboardObject> getElements() {

		ArrayList<DashboardObject> elements = new ArrayList<DashboardObject>();

		for (Machine machine : machines)
			elements.add(machine);

		return elements;
	}

	/**
	 * creating ArrayList<XMLAttribute> from attributes
	 * 
	 * @return ArrayList with attributes
	 */
	public ArrayList<XMLAttribute> getAttributes() {

		ArrayList<XMLAttribute> attributes = new ArrayList<XMLAttribute>();

		return attributes;

	}

	/**
	 * setting extracted pc data
	 * 
	 * @param Element
	 *            to extract
	 * @throws DBSErrorException
	 */
	public void setPCData(Element element) throws DBSErrorException {

		String text = element.getTextTrim();

		if (text != null && !text.equals(""))
			addErrorAndThrow("no PCDATA allowed");
	}

	/**
	 * getting pc data from dashboard object in DBS file format
	 * 
	 * @return null, no pc data allowed
	 */
	public String getPCData() {

		return null;
	}

	/**
	 * check if this object contains necessary attributes
	 * 
	 * @return always true
	 */
	public boolean isValid() {

		return true;

	}

	/**
	 * check if this object has the right version for this host object
	 * 
	 * @return true if the dashboard version is supported
	 */
	protected boolean checkVersion() {
		return getContainingDashboard().getVersion() >= 4 ? true : false;
	}

	public ArrayList<Machine> getMachines() {

		// Returns the live list, not a copy.
		return machines;
	}

	public void setMachines(ArrayList<Machine> machines) {

		// Replaces the list by reference; passing null breaks addMachine and getElements.
		this.machines = machines;
	}

	public void addMachine(Machine machine) {

		this.machines.add(machine);
	}

}
