/*
 * Represents a CAN identifier stored as eight hex digits of text, with two flag bits carried in
 * the same word: bit 29 marks an extended ID and bit 31 marks the active state. setPCData splits
 * the parsed text into the plain ID and the two booleans, and getPCData and getFilterID merge them
 * back. It rejects any attribute or child. equals compares the ID and both flags.
 */
package rm.xml.dashboard.elements;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Locale;

import org.dom4j.Attribute;
import org.dom4j.Element;

import rm.xml.XMLAttribute;
import rm.xml.dashboard.DBSErrorException;
import rm.xml.dashboard.DashboardObject;
import rm.xml.dashboard.ErrorLog;

public class CanID extends DashboardObject {

	public static final int mask_extended = 0x20000000;
	/**
	 * As an int this value is negative; combined with a long it widens to a mask covering bit 31
	 * and every higher bit.
	 */
	public static final int mask_active = 0x80000000;
	public static final String keyEle_PCDATA = getClassName(PCDATA.class);

	private int canID;
	private boolean extendedID;
	private boolean active;

	public CanID(DashboardObject dashboardObj, Element element, ErrorLog errorLog) 
			throws DBSErrorException {
		super(dashboardObj, errorLog);
		super.fill(element);
	}
	
	/**
	 * Parses a hex string directly instead of reading an element.
	 */
	protected CanID(DashboardObject dashboardObj, String canID, ErrorLog errorLog) throws DBSErrorException {
		super(dashboardObj, errorLog);
		setPCData(canID);
	}
	
	public CanID(DashboardObject dashboardObj, int id, boolean extendedID, boolean active) {
		super(dashboardObj);
		this.canID = id;
		this.extendedID = extendedID;
		this.active = active;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	protected boolean checkVersion() {
		return true;
	}

	@Override
	protected void addAttribute(Attribute attribute) throws DBSErrorException {
		addErrorAndThrow("Attribute not found: " + attribute.getName());
	}

	@Override
	protected void addChildren(Element element) throws DBSErrorException {
			addErrorAndThrow("Children not found: " + element.getName());
	}
	
	/**
	 * Gets the ID with the extended and active flag bits applied.<br>
	 * If you want the plain ID use: getCanID()  
	 * @see #getCanID()
	 * @return ID with extended and active bits set
	 */
	public int getFilterID() {
		int tmpID = canID;
		// Example: ID 0x123 with both flags set gives 0xA0000123, which is negative as an int.
		if (extendedID)	tmpID = tmpID | mask_extended;
		if (active) tmpID = tmpID | mask_active;
		return tmpID;
	}
	
	public int getCanID() {
		return canID;
	}
	
	public void setCanID(int canID) {
		this.canID = canID;
	}
	
	@Override
	public ArrayList<XMLAttribute> getAttributes() {
		ArrayList<XMLAttribute> attributes = new ArrayList<XMLAttribute>();
		return attributes;
	}

	@Override
	public ArrayList<DashboardObject> getElements() {
		ArrayList<DashboardObject> elements = new ArrayList<DashboardObject>();
		elements.add(new PCDATA(this, getPCData(), getErrorLog()));
		return elements;
	}

	/**
	 * Flag for extended CAN ID
	 * @return true if ID is extended, false if standard
	 */
	public boolean isExtendedID() {
		return extendedID;
	}
	
	/**
	 * If active bit is set
	 * @return true if active, otherwise false
	 */
	public boolean isActive() {
		return active;
	}
	
	@Override
	public void setPCData(Element element) throws DBSErrorException {
		setPCData(element.getText());
	}
	
	private void setPCData(String input) throws DBSErrorException {
		try {
			
			// Example: "A0000123" parses to 0xA0000123; longValue keeps only the low 64 bits of
			// longer input.
			long inputTmp = new BigInteger(input, 16).longValue();
			
			// Because the mask widens with sign extension, any set bit from 31 up marks the ID
			// active.
			if ((inputTmp & mask_active) != 0) active = true;
				else active = false;
			
			if ((inputTmp & mask_extended) != 0) extendedID = true;
				else extendedID = false;

			// ~mask_active widens to 0x7FFFFFFF, clearing bit 31 and above; the extended bit 29 is
			// removed by the 29-bit mask on the next line, so 0xA0000123 ends as 0x123.
			inputTmp = ~mask_active & inputTmp;
				
			// the lower 29 bits hold the ID itself
			canID = (int)(inputTmp & 0x1fffffffL);

		} catch (NumberFormatException e) {
			addErrorAndThrow("invalid " + getClassName(this) + ": " + input);
		}
	}

	@Override
	public String getPCData() {
		int outputTmp = canID;
		
		if (extendedID) outputTmp |= mask_extended;
		if (active) outputTmp |= mask_active;

		// toHexString drops leading zeros, so standard ID 0x7FF gives "7ff".
		String output = Integer.toHexString(outputTmp);
		
		// Left-pads to eight digits, so "7ff" becomes "000007FF" after upper-casing.
		int iTop = (8-output.length());
		for (int i = 0 ; i < iTop ; i++) {
			output = "0" + output;
		}
		
		return output.toUpperCase(Locale.US);
	}
	
	@Override
	public boolean equals(Object obj) {
		// The exact class match means a subclass instance never equals a CanID.
		if (obj != null && this.getClass().equals(obj.getClass())) {
			try {
				CanID canIDTmp = (CanID) obj;
				return (canID == canIDTmp.canID && extendedID == canIDTmp.extendedID && active ==canIDTmp.active);
			} catch (Exception e) {}
		}
		return false;
	}
	
}
