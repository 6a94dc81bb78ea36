/*
 * Holds one integer taken from an element's text, and allows no attributes. The parsing
 * constructor passes the element to the inherited fill, while the second constructor sets the
 * value directly. On output the number's decimal text is wrapped into a single PCDATA child.
 */
package rm.xml.dashboard.elements;

import java.util.ArrayList;

import org.dom4j.Attribute;
import org.dom4j.Element;

import rm.xml.XMLAttribute;
import rm.xml.dashboard.DBSErrorException;
import rm.xml.dashboard.DashboardObject;
import rm.xml.dashboard.ErrorLog;

/**
 * internal class for management of the Decimals element
 */
public class Decimals extends DashboardObject {

	/**
	 * Element name derived from the PCDATA class, for the text child that getElements produces.
	 */
	public static final String keyEle_PCDATA = getClassName(PCDATA.class);
	
	private int decimals;

	// ****************** su/de/constructor **************************
	public Decimals(DashboardObject dashboardObj, Element dataElement, ErrorLog errorLog) throws DBSErrorException {
		super(dashboardObj, errorLog);
		super.fill(dataElement);
	}

	/**
	 * Builds the object without an element or error log, so no parsing takes place.
	 */
	public Decimals(DashboardObject dashboardObj, int decimals) {
		super(dashboardObj);
		this.decimals = decimals;
	}

	// ****************** abstract method implementations ************
	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	protected boolean checkVersion() {
		return true;
	}

	@Override
	protected void addAttribute(Attribute attr) throws DBSErrorException {
		addErrorAndThrow("Attribute not found: " + attr.getName());
	}

	@Override
	protected void addChildren(Element element) throws DBSErrorException {
		// Only a child with an empty name passes; any named child element is rejected.
		if (!element.getName().equals("")){
			addErrorAndThrow("Children not found: " + element.getName());
		}
	}

	// ********************* methods *********************************
	public int getDecimals() {
		return decimals;
	}

	public void setDecimals(int val) {
		decimals = val;
	}

	@Override
	public ArrayList<XMLAttribute> getAttributes() {
		ArrayList<XMLAttribute> list = new ArrayList<XMLAttribute>();
		return list;
	}

	@Override
	public ArrayList<DashboardObject> getElements() {
		ArrayList<DashboardObject> list = new ArrayList<DashboardObject>();
		list.add(new PCDATA(this, getPCData(), getErrorLog()));
		return list;
	}

	@Override
	public void setPCData(Element e) throws DBSErrorException {
		setPCData(e.getText());
	}

	private void setPCData(String data) throws DBSErrorException {
		// Blank or whitespace-only text yields 0; otherwise the untrimmed text is parsed. So "2"
		// gives 2, while " 2" or "2.5" ends in addErrorAndThrow with "invalid Decimal".
		if (data.trim().length() == 0) {
			decimals = 0;
		} else {
			try {
				decimals = Integer.parseInt(data);
			} catch (Exception ex) {
				addErrorAndThrow("invalid Decimal: " + data);
			}
		}
	}

	@Override
	public String getPCData() {
		return "" + decimals;
	}

}
