package rm.xml.dashboard.elements;

import java.util.ArrayList;
import java.util.HashMap;

import org.dom4j.Attribute;
import org.dom4j.Element;

import rm.xml.XMLAttribute;
import rm.xml.dashboard.DBSErrorException;
import rm.xml.dashboard.DashboardObject;
import rm.xml.dashboard.ErrorLog;
import rm.xml.dashboard.LanguageIDnotFoundException;

// extracts Language strings from XML to internal list

public class LanguageStrings extends DashboardObject {

	public static final String keyEle_Txt = getClassName(Txt.class);

	private Txt header;
	/**
	 * Keyed by Txt ID, so a later Txt with the same ID replaces the earlier one.
	 */
	private HashMap<Integer, Txt> txts;

	public LanguageStrings(DashboardObject dashboardObj, Element element,
			ErrorLog errLog) throws DBSErrorException {

		super(dashboardObj, errLog);
		txts = new HashMap<Integer, Txt>();

		// The map must exist before fill, because fill hands children to addTxt.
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

		if (element.getName().equals(keyEle_Txt)) {

			Txt txtTmp = new Txt(this, element, getErrorLog());

			// A header Txt is kept apart from the ID map; if several headers appear, the last one
			// wins.
			if (txtTmp.isHeader()) {
				header = txtTmp;
			} else
				addTxt(txtTmp);

		} else
			addErrorAndThrow("Children not found: " + element.getName());
	}

	/**
	 * creating ArrayList<DashboardObject> from elements
	 * 
	 * @return ArrayList with elements
	 */
	public ArrayList<DashboardObject> getElements() {

		ArrayList<DashboardObject> elements = new ArrayList<DashboardObject>();

		// The header comes first and is added even when none was parsed, which gives a null entry.
		elements.add(header);

		// HashMap order, so the Txt entries come out in no fixed order.
		for (Txt txt : txts.values())
			elements.add(txt);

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
	 * check if this object contains necessary elements
	 * 
	 * @return always true
	 */
	public boolean isValid() {

		return true;
	}

	public int getLanguageCount() {

		// Throws NullPointerException when no header Txt was parsed.
		return getHeader().getSize();

	}

	/**
	 * check if this object has the right version for this host object
	 * 
	 * @return true if the dashboard version is supported
	 */
	protected boolean checkVersion() {
		return getContainingDashboard().getVersion() >= 4 ? true : false;
	}

	/**
	 * get Language Object
	 * 
	 * @param the
	 *            ID of the Language
	 * 
	 * @return Language
	 * 
	 * @throws LanguageIDnotFoundException
	 *             if the Language ID is not found
	 */
	public Txt getTxts(int id) throws LanguageIDnotFoundException {

		Txt txtReturn = txts.get(id);
		// An unknown ID throws instead of returning null.
		if (txtReturn == null)
			throw new LanguageIDnotFoundException("invalid Language ID: " + id);

		return txtReturn;
	}

	/**
	 * adding Txt
	 * 
	 * @param a
	 *            TXT object to add
	 * 
	 */
	public void addTxt(Txt txt) {

		txts.put(txt.getID(), txt);
	}

	public Txt getHeader() {
		return header;
	}

}
