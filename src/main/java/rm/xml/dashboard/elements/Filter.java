/*
 * Holds one CAN filter read from an XML element: an id, a mask and a cycle value. The constructor
 * gives the element to the inherited fill. The overrides here accept only those three attributes
 * and reject any non-blank text. The Filterable getters read the id, extended flag and active flag
 * from the CanID, and getAttributes writes the three values back as attributes with no child
 * elements.
 */
package rm.xml.dashboard.elements;

import java.util.ArrayList;

import org.dom4j.Attribute;
import org.dom4j.Element;

import rm.xml.XMLAttribute;
import rm.xml.dashboard.DBSErrorException;
import rm.xml.dashboard.DashboardObject;
import rm.xml.dashboard.ErrorLog;
import rm.xml.dashboard.Filterable;
import rm.xml.dashboard.ValidObject;

public class Filter extends DashboardObject implements Filterable {

	public static final String keyAtr_id = "id";
	public static final String keyAtr_mask = "mask";
	public static final String keyAtr_cycle = "cycle";
	public static final String keyEle_ANY = "";

	/**
	 * The fields are boxed so that a value never set stays null, which lets isValid report it. The
	 * int getters for mask and cycle unbox them, so call those only after the value was set.
	 */
	private CanID id;
	private Integer mask;
	private Integer cycle;

	public Filter(DashboardObject parentDBObj, Element element, ErrorLog errorLog) throws DBSErrorException {
		super(parentDBObj, errorLog);
		fill(element);
	}

	@Override
	public boolean isValid() {
		return isValid(new ValidObject(keyAtr_id, id),
				new ValidObject(keyAtr_mask, mask),
				new ValidObject(keyAtr_cycle, cycle));
	}

	@Override
	protected boolean checkVersion() {
		return true;
	}

	@Override
	protected void addAttribute(Attribute attribute) throws DBSErrorException {
		if (attribute.getName().equals(keyAtr_id)) {
			setDBCanID(new CanID(this, attribute.getValue(), getErrorLog()));
		} else if (attribute.getName().equals(keyAtr_mask)) {
			// Passes 16 for the mask and 10 for the cycle, which matches the forms getAttributes
			// writes back: the mask as padded hex, the cycle through getStringFrom.
			setMask(getIntFrom(attribute, 16));
		} else if (attribute.getName().equals(keyAtr_cycle)) {
			setCycle(getIntFrom(attribute, 10));
		} else {
			addErrorAndThrow("Attribute not found: " + attribute.getName());
		}
	}

	@Override
	protected void addChildren(Element element) throws DBSErrorException {
	}

	public CanID getDBCanID() {
		return id;
	}

	@Override
	public int getMask() {
		return mask;
	}

	@Override
	public int getCycle() {
		return cycle;
	}

	public void setDBCanID(CanID id) {
		this.id = id;
	}

	public void setMask(int mask) {
		this.mask = mask;
	}

	public void setCycle(int cycle) {
		// Values outside 0..255 are only logged and are still stored. The message calls getID and
		// getMask, so for an out-of-range cycle the id and mask must already be set.
		if (cycle > 255 || cycle < 0) {
			addToErrorLog("Filter "
					+ Integer.toHexString(getID()) + "|" + Integer.toHexString(getMask())
					+ " wrong Inhibit time: " + cycle);
		}
		this.cycle = cycle;
	}

	@Override
	public ArrayList<XMLAttribute> getAttributes() {
		ArrayList<XMLAttribute> attributes = new ArrayList<>();

		attributes.add(new XMLAttribute(keyAtr_id, id.getPCData()));

		// Left-pads the hex mask to eight digits, so mask 0x7FF gives "7ff" and then "000007ff". A
		// negative mask already yields eight digits and is not padded.
		String maskTmp = Integer.toHexString(mask);
		for (int i = maskTmp.length(); i < 8; i++) {
			maskTmp = "0" + maskTmp;
		}
		attributes.add(new XMLAttribute(keyAtr_mask, maskTmp));

		attributes.add(new XMLAttribute(keyAtr_cycle, getStringFrom(cycle)));

		return attributes;
	}

	@Override
	public ArrayList<DashboardObject> getElements() {
		ArrayList<DashboardObject> elements = new ArrayList<>();
		return elements;
	}

	@Override
	public void setPCData(Element element) throws DBSErrorException {
		String text = element.getTextTrim();
		// Whitespace-only text counts as empty after getTextTrim, so indentation around the
		// element passes.
		if (text != null && !text.equals("")) {
			addErrorAndThrow("no PCDATA allowed");
		}
	}

	@Override
	public String getPCData() {
		return null;
	}

	@Override
	public int getID() {
		// getID, isExtended and isActive all go through the CanID, so each needs the id attribute
		// to have been parsed.
		return getDBCanID().getCanID();
	}

	@Override
	public boolean isExtended() {
		return getDBCanID().isExtendedID();
	}

	@Override
	public boolean isActive() {
		return getDBCanID().isActive();
	}
}
