/*
 * Holds the identity and capability entries of one [DeviceInfo] section of an electronic data
 * sheet and turns them into rows for a list view. The list constructor walks the section's lines,
 * splits each one through ElectronicDataSheet.getValueName and getValue, and passes the text to
 * the String setter that matches the entry name. Those setters parse numbers and range-check them,
 * and accept only 0 or 1 for flags. On rejected input they log through DEBUG.logE and raise the
 * shared failure flag. getDeviceInformation reads the same fields afterwards, skipping numbers
 * still at -1 and strings still null, so it reflects whatever parsing and setters have stored by
 * then.
 */
package rm.lib.eds;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;

import rm.dashboard.ItemViewList;
import rm.dashboard.R;

/**
 * Each field has a pair of setters: a typed one that stores the value unchecked, and a String one
 * used by the parsing constructor that validates and marks failure.
 */
public class DeviceInfo {

    /**
     * Text entries stay null until a matching line or setter supplies them; null keeps their row
     * out of getDeviceInformation, while any non-null string, even an empty one, produces a row.
     */
    private String VendorName = null;
    private String ProductName = null;
    private String OrderCode = null;
    private String DynamicChannelsSupported = null;
    /**
     * The -1 start values mark a number as not given, and getDeviceInformation omits such rows; a
     * value rejected by a String setter is stored as 0 instead, so it still appears as a row
     * showing 0.
     */
    private long VendorNumber = -1;     //    UNSIGNED32 value
    private long ProductNumber = -1;    //    UNSIGNED32 value
    private long RevisionNumber = -1;   //    UNSIGNED32 value
    private int Granularity = -1;       //    UNSIGNED8 value
    private int NrOfRXPDO = -1;         //    UNSIGNED8 value
    private int NrOfTXPDO = -1;         //    UNSIGNED8 value
    /**
     * Flags start false and getDeviceInformation always lists them as 0 or 1, so a missing entry
     * looks the same as an explicit 0.
     */
    private boolean BaudRate_10 = false;//    boolean value
    private boolean BaudRate_20 = false;//    boolean value
    private boolean BaudRate_50 = false;//    boolean value
    private boolean BaudRate_125 = false;//   boolean value
    private boolean BaudRate_250 = false;//   boolean value
    private boolean BaudRate_500 = false;//   boolean value
    private boolean BaudRate_800 = false;//   boolean value
    private boolean BaudRate_1000 = false;//  boolean value
    private boolean SimpleBootUpMaster = false;//   boolean value
    private boolean SimpleBootUpSlave = false;//    boolean value
    private boolean GroupMessaging = false;//       boolean value
    private boolean LSS_Supported = false;//        boolean value
    /**
     * Scratch result of Integer.parseInt shared by all flag setters; each one resets it to -1
     * before parsing and reads it only within the same call.
     */
    private int boolTmpInt;
    /**
     * Set to true by any String setter that rejects its input and never cleared during parsing, so
     * one bad entry marks the whole object; only setFailure changes it back.
     */
    private boolean failure = false;

    /**
     * Leaves every field at its start value, for callers that fill the object through the setters.
     */
    public DeviceInfo() {

    }

    /**
     * Parses one section given as a list of lines whose first element is the section header.
     */
    public DeviceInfo(LinkedList<String> input) {

        String dataTmp;
        String value, valueName;

        //check if section is correct
        if (!input.getFirst().toLowerCase(Locale.US).startsWith("[deviceinfo]")) {
            // A list for another section returns at once, leaving all fields at their start values
            // and failure false.
            return;
        }

        //check each value
        for (int i = 1; i < input.size(); i++) {

            dataTmp = input.get(i);
            value = ElectronicDataSheet.getValue(dataTmp);
            valueName = ElectronicDataSheet.getValueName(dataTmp);

            // Names are compared ignoring case, so a line named vendorname or VENDORNAME matches
            // as well.
            if (valueName.equalsIgnoreCase("VendorName")) {
                VendorName = value;
            }

            // Numeric and flag entries go through the String setters so they get range checks and
            // failure marking; text entries such as VendorName are stored as given.
            if (valueName.equalsIgnoreCase("VendorNumber")) {
                setVendorNumber(value);
            }

            if (valueName.equalsIgnoreCase("ProductName")) {
                ProductName = value;
            }

            if (valueName.equalsIgnoreCase("ProductNumber")) {
                setProductNumber(value);
            }

            if (valueName.equalsIgnoreCase("RevisionNumber")) {
                setRevisionNumber(value);
            }

            if (valueName.equalsIgnoreCase("OrderCode")) {
                OrderCode = value;
            }

            if (valueName.equalsIgnoreCase("BaudRate_10")) {
                setBaudRate_10(value);
            }

            if (valueName.equalsIgnoreCase("BaudRate_20")) {
                setBaudRate_20(value);
            }

            if (valueName.equalsIgnoreCase("BaudRate_50")) {
                setBaudRate_50(value);
            }

            if (valueName.equalsIgnoreCase("BaudRate_125")) {
                setBaudRate_125(value);
            }

            if (valueName.equalsIgnoreCase("BaudRate_250")) {
                setBaudRate_250(value);
            }

            if (valueName.equalsIgnoreCase("BaudRate_500")) {
                setBaudRate_500(value);
            }

            if (valueName.equalsIgnoreCase("BaudRate_800")) {
                setBaudRate_800(value);
            }

            if (valueName.equalsIgnoreCase("BaudRate_1000")) {
                setBaudRate_1000(value);
            }

            if (valueName.equalsIgnoreCase("SimpleBootUpMaster")) {
                setSimpleBootUpMaster(value);
            }

            if (valueName.equalsIgnoreCase("SimpleBootUpSlave")) {
                setSimpleBootUpSlave(value);
            }

            if (valueName.equalsIgnoreCase("Granularity")) {
                setGranularity(value);
            }

            // Kept as raw text with no numeric parsing, unlike Granularity just above.
            if (valueName.equalsIgnoreCase("DynamicChannelsSupported")) {
                DynamicChannelsSupported = value;
            }

            if (valueName.equalsIgnoreCase("GroupMessaging")) {
                setGroupMessaging(value);
            }

            if (valueName.equalsIgnoreCase("NrOfRXPDO")) {
                setNrOfRXPDO(value);
            }

            if (valueName.equalsIgnoreCase("NrOfTXPDO")) {
                setNrOfTXPDO(value);
            }

            if (valueName.equalsIgnoreCase("LSS_Supported")) {
                setLSS_Supported(value);
            }

        }

    }

    /**
     * The typed setters store the value without checks and never touch failure; passing -1 to a
     * numeric one hides its row in getDeviceInformation again.
     */
    public void setVendorName(String vendorName) {
        VendorName = vendorName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public void setOrderCode(String orderCode) {
        OrderCode = orderCode;
    }

    public void setDynamicChannelsSupported(String dynamicChannelsSupported) {
        DynamicChannelsSupported = dynamicChannelsSupported;
    }

    public void setVendorNumber(long vendorNumber) {
        VendorNumber = vendorNumber;
    }

    /**
     * Parses through ElectronicDataSheet.parseUintStringToLong with width 32. A result below 0 or
     * above 4294967296 is logged with the raw text, replaced by 0 and sets failure; for example a
     * result of -5 becomes VendorNumber 0 with failure true, while 1234 is kept as is.
     */
    public void setVendorNumber(String vendorNumber) {
        VendorNumber = ElectronicDataSheet.parseUintStringToLong(vendorNumber, 32);
        if (VendorNumber < 0 || VendorNumber > 4294967296L) {
            DEBUG.logE("VendorNumber", vendorNumber);
            VendorNumber = 0;
            failure = true;
        }
    }

    public void setProductNumber(long productNumber) {
        ProductNumber = productNumber;
    }

    /**
     * Same check as setVendorNumber(String): an out-of-range result becomes 0 and marks failure,
     * so getDeviceInformation later lists Product Number as 0 rather than omitting it.
     */
    public void setProductNumber(String productNumber) {
        ProductNumber = ElectronicDataSheet.parseUintStringToLong(productNumber, 32);
        if (ProductNumber < 0 || ProductNumber > 4294967296L) {
            DEBUG.logE("ProductNumber", productNumber);
            ProductNumber = 0;
            failure = true;
        }
    }

    public void setRevisionNumber(long revisionNumber) {
        RevisionNumber = revisionNumber;
    }

    /**
     * Same 32-bit pattern again; the raw string, not the parsed number, is what gets logged.
     */
    public void setRevisionNumber(String revisionNumber) {
        RevisionNumber = ElectronicDataSheet.parseUintStringToLong(revisionNumber, 32);
        if (RevisionNumber < 0 || RevisionNumber > 4294967296L) {
            DEBUG.logE("RevisionNumber", revisionNumber);
            RevisionNumber = 0;
            failure = true;
        }
    }

    public void setGranularity(int granularity) {
        Granularity = granularity;
    }

    /**
     * Narrower variant using parseUintStringToInt with width 8 and an accepted range of 0 to 255;
     * a parsed 300 would be logged, stored as 0 and set failure.
     */
    public void setGranularity(String granularity) {
        Granularity = ElectronicDataSheet.parseUintStringToInt(granularity, 8);
        if (Granularity < 0 || Granularity > 255) {
            DEBUG.logE("Granularity", granularity);
            Granularity = 0;
            failure = true;
        }
    }

    public void setNrOfRXPDO(int nrOfRXPDO) {
        NrOfRXPDO = nrOfRXPDO;
    }

    /**
     * Same 0 to 255 check as setGranularity(String), applied to the NrOfRXPDO entry.
     */
    public void setNrOfRXPDO(String nrOfRXPDO) {
        NrOfRXPDO = ElectronicDataSheet.parseUintStringToInt(nrOfRXPDO, 8);
        if (NrOfRXPDO < 0 || NrOfRXPDO > 255) {
            DEBUG.logE("NrOfRXPDO", nrOfRXPDO);
            NrOfRXPDO = 0;
            failure = true;
        }
    }

    public void setNrOfTXPDO(int nrOfTXPDO) {
        NrOfTXPDO = nrOfTXPDO;
    }

    /**
     * Mirror of setNrOfRXPDO(String) for the NrOfTXPDO entry.
     */
    public void setNrOfTXPDO(String nrOfTXPDO) {
        NrOfTXPDO = ElectronicDataSheet.parseUintStringToInt(nrOfTXPDO, 8);
        if (NrOfTXPDO < 0 || NrOfTXPDO > 255) {
            DEBUG.logE("NrOfTXPDO", nrOfTXPDO);
            NrOfTXPDO = 0;
            failure = true;
        }
    }

    /**
     * Every flag has this pair of setters: the boolean one stores directly, the String one accepts
     * only the integers 0 and 1.
     */
    public void setBaudRate_10(boolean baudRate_10) {
        BaudRate_10 = baudRate_10;
    }

    /**
     * Integer.parseInt reads decimal text, so "1" gives true and "0" gives false. Any other
     * integer such as "2" is logged, sets failure and leaves BaudRate_10 at its previous value
     * rather than resetting it. Non-numeric text or null makes parseInt throw
     * NumberFormatException, which the catch turns into the same logging and failure.
     */
    public void setBaudRate_10(String baudRate_10) {

        boolTmpInt = -1;

        try {
            boolTmpInt = Integer.parseInt(baudRate_10);

            if (boolTmpInt == 0) {
                BaudRate_10 = false;
            } else if (boolTmpInt == 1) {
                BaudRate_10 = true;
            } else {
                DEBUG.logE("BaudRate_10", baudRate_10);
                failure = true;
            }

        } catch (Exception e) {
            // The log tag gets the word exception appended, so in the log a non-numeric value can
            // be told apart from an out-of-range number.
            DEBUG.logE("BaudRate_10 exception", baudRate_10);
            failure = true;
        }

    }

    public void setBaudRate_20(boolean baudRate_20) {
        BaudRate_20 = baudRate_20;
    }

    /**
     * Same 0/1 rule as setBaudRate_10(String); a leading plus sign, as in +1, is accepted by
     * parseInt and sets the flag true.
     */
    public void setBaudRate_20(String baudRate_20) {

        boolTmpInt = -1;

        try {
            boolTmpInt = Integer.parseInt(baudRate_20);

            if (boolTmpInt == 0) {
                BaudRate_20 = false;
            } else if (boolTmpInt == 1) {
                BaudRate_20 = true;
            } else {
                DEBUG.logE("BaudRate_20", baudRate_20);
                failure = true;
            }

        } catch (Exception e) {
            DEBUG.logE("BaudRate_20 exception", baudRate_20);
            failure = true;
        }
    }

    public void setBaudRate_50(boolean baudRate_50) {
        BaudRate_50 = baudRate_50;
    }

    /**
     * This setter does not trim its argument, so text with a surrounding space such as " 1" throws
     * inside parseInt and ends in the catch branch.
     */
    public void setBaudRate_50(String baudRate_50) {

        boolTmpInt = -1;

        try {
            boolTmpInt = Integer.parseInt(baudRate_50);

            if (boolTmpInt == 0) {
                BaudRate_50 = false;
            } else if (boolTmpInt == 1) {
                BaudRate_50 = true;
            } else {
                DEBUG.logE("BaudRate_50", baudRate_50);
                failure = true;
            }

        } catch (Exception e) {
            DEBUG.logE("BaudRate_50 exception", baudRate_50);
            failure = true;
        }

    }

    public void setBaudRate_125(boolean baudRate_125) {
        BaudRate_125 = baudRate_125;
    }

    /**
     * Leading zeros parse normally, so 01 counts as 1 and sets the flag.
     */
    public void setBaudRate_125(String baudRate_125) {

        boolTmpInt = -1;

        try {
            boolTmpInt = Integer.parseInt(baudRate_125);

            if (boolTmpInt == 0) {
                BaudRate_125 = false;
            } else if (boolTmpInt == 1) {
                BaudRate_125 = true;
            } else {
                DEBUG.logE("BaudRate_125", baudRate_125);
                failure = true;
            }

        } catch (Exception e) {
            DEBUG.logE("BaudRate_125 exception", baudRate_125);
            failure = true;
        }

    }

    public void setBaudRate_250(boolean baudRate_250) {
        BaudRate_250 = baudRate_250;
    }

    /**
     * Catching Exception covers both malformed text and a null argument, so no parsing exception
     * leaves this setter.
     */
    public void setBaudRate_250(String baudRate_250) {

        boolTmpInt = -1;

        try {
            boolTmpInt = Integer.parseInt(baudRate_250);

            if (boolTmpInt == 0) {
                BaudRate_250 = false;
            } else if (boolTmpInt == 1) {
                BaudRate_250 = true;
            } else {
                DEBUG.logE("BaudRate_250", baudRate_250);
                failure = true;
            }

        } catch (Exception e) {
            DEBUG.logE("BaudRate_250 exception", baudRate_250);
            failure = true;
        }

    }

    public void setBaudRate_500(boolean baudRate_500) {
        BaudRate_500 = baudRate_500;
    }

    public void setBaudRate_500(String baudRate_500) {

        boolTmpInt = -1;

        try {
            boolTmpInt = Integer.parseInt(baudRate_500);

            if (boolTmpInt == 0) {
                BaudRate_500 = false;
            } else if (boolTmpInt == 1) {
                BaudRate_500 = true;
            } else {
                DEBUG.logE("BaudRate_500", baudRate_500);
                failure = true;
            }

        } catch (Exception e) {
            DEBUG.logE("BaudRate_500 exception", baudRate_500);
            failure = true;
        }

    }

    public void setBaudRate_800(boolean baudRate_800) {
        BaudRate_800 = baudRate_800;
    }

    /**
     * A number too large for int, such as 3000000000, also throws in parseInt and is reported
     * through the catch branch rather than the out-of-range branch.
     */
    public void setBaudRate_800(String baudRate_800) {

        boolTmpInt = -1;

        try {
            boolTmpInt = Integer.parseInt(baudRate_800);

            if (boolTmpInt == 0) {
                BaudRate_800 = false;
            } else if (boolTmpInt == 1) {
                BaudRate_800 = true;
            } else {
                DEBUG.logE("BaudRate_800", baudRate_800);
                failure = true;
            }

        } catch (Exception e) {
            DEBUG.logE("BaudRate_800 exception", baudRate_800);
            failure = true;
        }

    }

    public void setBaudRate_1000(boolean baudRate_1000) {
        BaudRate_1000 = baudRate_1000;
    }

    public void setBaudRate_1000(String baudRate_1000) {

        boolTmpInt = -1;

        try {
            boolTmpInt = Integer.parseInt(baudRate_1000);

            if (boolTmpInt == 0) {
                BaudRate_1000 = false;
            } else if (boolTmpInt == 1) {
                BaudRate_1000 = true;
            } else {
                DEBUG.logE("BaudRate_1000", baudRate_1000);
                failure = true;
            }

        } catch (Exception e) {
            DEBUG.logE("BaudRate_1000 exception", baudRate_1000);
            failure = true;
        }

    }

    public void setSimpleBootUpMaster(boolean simpleBootUpMaster) {
        SimpleBootUpMaster = simpleBootUpMaster;
    }

    /**
     * The boot-up flags use the same 0/1 parsing; a rejection here marks the object failed exactly
     * like a numeric error does.
     */
    public void setSimpleBootUpMaster(String simpleBootUpMaster) {

        boolTmpInt = -1;

        try {
            boolTmpInt = Integer.parseInt(simpleBootUpMaster);

            if (boolTmpInt == 0) {
                SimpleBootUpMaster = false;
            } else if (boolTmpInt == 1) {
                SimpleBootUpMaster = true;
            } else {
                DEBUG.logE("SimpleBootUpMaster", simpleBootUpMaster);
                failure = true;
            }

        } catch (Exception e) {
            DEBUG.logE("SimpleBootUpMaster exception", simpleBootUpMaster);
            failure = true;
        }

    }

    public void setSimpleBootUpSlave(boolean simpleBootUpSlave) {
        SimpleBootUpSlave = simpleBootUpSlave;
    }

    public void setSimpleBootUpSlave(String simpleBootUpSlave) {

        boolTmpInt = -1;

        try {
            boolTmpInt = Integer.parseInt(simpleBootUpSlave);

            if (boolTmpInt == 0) {
                SimpleBootUpSlave = false;
            } else if (boolTmpInt == 1) {
                SimpleBootUpSlave = true;
            } else {
                DEBUG.logE("SimpleBootUpSlave", simpleBootUpSlave);
                failure = true;
            }

        } catch (Exception e) {
            DEBUG.logE("SimpleBootUpSlave exception", simpleBootUpSlave);
            failure = true;
        }

    }

    public void setGroupMessaging(boolean groupMessaging) {
        GroupMessaging = groupMessaging;
    }

    /**
     * An invalid value leaves GroupMessaging unchanged, so it keeps false unless an earlier valid
     * line or setter set it true.
     */
    public void setGroupMessaging(String groupMessaging) {

        boolTmpInt = -1;

        try {
            boolTmpInt = Integer.parseInt(groupMessaging);

            if (boolTmpInt == 0) {
                GroupMessaging = false;
            } else if (boolTmpInt == 1) {
                GroupMessaging = true;
            } else {
                DEBUG.logE("GroupMessaging", groupMessaging);
                failure = true;
            }

        } catch (Exception e) {
            DEBUG.logE("GroupMessaging exception", groupMessaging);
            failure = true;
        }

    }

    public void setLSS_Supported(boolean lSS_Supported) {
        LSS_Supported = lSS_Supported;
    }

    /**
     * Last of the flag parsers, with the same rules: 0 or 1 accepted, anything else logged with
     * failure set and the field left unchanged.
     */
    public void setLSS_Supported(String lSS_Supported) {

        boolTmpInt = -1;

        try {
            boolTmpInt = Integer.parseInt(lSS_Supported);

            if (boolTmpInt == 0) {
                LSS_Supported = false;
            } else if (boolTmpInt == 1) {
                LSS_Supported = true;
            } else {
                DEBUG.logE("LSS_Supported", lSS_Supported);
                failure = true;
            }

        } catch (Exception e) {
            DEBUG.logE("LSS_Supported exception", lSS_Supported);
            failure = true;
        }

    }

    /**
     * Lets a caller set or clear the failure flag directly; no other method resets it.
     */
    public void setFailure(boolean failure) {
        this.failure = failure;
    }

    /**
     * Builds display rows in a fixed order, each with the same drawable and layout resource plus a
     * label and a text value. Numbers still at -1 and strings still null get no row; every flag
     * always gets one, valued 1 or 0. For a section with only a VendorName line and BaudRate_125
     * set to 1, the list holds the vendor name, eight baud rows with only 125 at 1, the two
     * boot-up rows, Group Messaging and LSS Supported, thirteen rows in all.
     */
    public ArrayList<ItemViewList> getDeviceInformation() {

        //contains device information
        ArrayList<ItemViewList> output = new ArrayList<>();

        if (VendorName != null) {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "Vendor Name:", VendorName));
        }

        // Compares with -1 only, so a value stored as 0 after a rejected parse still shows; string
        // concatenation turns the number into decimal text.
        if (VendorNumber != -1) {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "Vendor Number:", ""+VendorNumber));
        }

        if (ProductName != null) {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "Product Name:", ProductName));
        }

        if (ProductNumber != -1) {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "Product Number:", ""+ProductNumber));
        }

        if (RevisionNumber != -1) {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "Revision Number:", ""+RevisionNumber));
        }

        if (OrderCode != null) {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "Order Code:", OrderCode));
        }

        // Flags have no unset state, so both branches add a row and only the value text differs.
        if (BaudRate_10) {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "BaudRate 10:", "1"));
        } else {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "BaudRate 10:", "0"));
        }

        if (BaudRate_20) {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "BaudRate 20:", "1"));
        } else {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "BaudRate 20:", "0"));
        }

        if (BaudRate_50) {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "BaudRate 50:", "1"));
        } else {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "BaudRate 50:", "0"));
        }

        if (BaudRate_125) {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "BaudRate 125:", "1"));
        } else {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "BaudRate 125:", "0"));
        }

        if (BaudRate_250) {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "BaudRate 250:", "1"));
        } else {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "BaudRate 250:", "0"));
        }

        if (BaudRate_500) {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "BaudRate 500:", "1"));
        } else {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "BaudRate 500:", "0"));
        }

        if (BaudRate_800) {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "BaudRate 800:", "1"));
        } else {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "BaudRate 800:", "0"));
        }

        if (BaudRate_1000) {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "BaudRate 1000:", "1"));
        } else {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "BaudRate 1000:", "0"));
        }

        if (SimpleBootUpMaster) {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "Simple Boot Up Master:", "1"));
        } else {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "Simple Boot Up Master:", "0"));
        }

        if (SimpleBootUpSlave) {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "Simple Boot Up Slave:", "1"));
        } else {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "Simple Boot Up Slave:", "0"));
        }

        // Granularity and the two PDO counts use the same -1 test as the 32-bit numbers.
        if (Granularity != -1) {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "Granularity:", ""+Granularity));
        }

        if (DynamicChannelsSupported != null) {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "Dynamic Channels Supported:", DynamicChannelsSupported));
        }

        if (GroupMessaging) {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "Group Messaging:", "1"));
        } else {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "Group Messaging:", "0"));
        }

        if (NrOfRXPDO != -1) {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "NrOfRXPDO:", ""+NrOfRXPDO));
        }

        if (NrOfTXPDO != -1) {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "NrOfTXPDO:", ""+NrOfTXPDO));
        }

        if (LSS_Supported) {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "LSS Supported:", "1"));
        } else {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "LSS Supported:", "0"));
        }

        // A new list is built on each call, so changing the returned list does not affect this
        // object.
        return output;
    }

    public String getVendorName() {
        return VendorName;
    }

    public String getProductName() {
        return ProductName;
    }

    public String getOrderCode() {
        return OrderCode;
    }

    public String getDynamicChannelsSupported() {
        return DynamicChannelsSupported;
    }

    /**
     * Returns -1 when no entry or setter supplied the number, and 0 when the String setter
     * rejected it.
     */
    public long getVendorNumber() {
        return VendorNumber;
    }

    public long getProductNumber() {
        return ProductNumber;
    }

    public long getRevisionNumber() {
        return RevisionNumber;
    }

    /**
     * Same meaning as getVendorNumber: -1 when unset, 0 after a rejected value.
     */
    public int getGranularity() {
        return Granularity;
    }

    public int getNrOfRXPDO() {
        return NrOfRXPDO;
    }

    public int getNrOfTXPDO() {
        return NrOfTXPDO;
    }

    /**
     * Flag getters return false whether the entry was 0, missing or invalid.
     */
    public boolean isBaudRate_10() {
        return BaudRate_10;
    }

    public boolean isBaudRate_20() {
        return BaudRate_20;
    }

    public boolean isBaudRate_50() {
        return BaudRate_50;
    }

    public boolean isBaudRate_125() {
        return BaudRate_125;
    }

    public boolean isBaudRate_250() {
        return BaudRate_250;
    }

    public boolean isBaudRate_500() {
        return BaudRate_500;
    }

    public boolean isBaudRate_800() {
        return BaudRate_800;
    }

    public boolean isBaudRate_1000() {
        return BaudRate_1000;
    }

    public boolean isSimpleBootUpMaster() {
        return SimpleBootUpMaster;
    }

    public boolean isSimpleBootUpSlave() {
        return SimpleBootUpSlave;
    }

    public boolean isGroupMessaging() {
        return GroupMessaging;
    }

    public boolean isLSS_Supported() {
        return LSS_Supported;
    }

    /**
     * True once any String setter has rejected its input since construction or since the last
     * setFailure(false).
     */
    public boolean isFailure() {
        return failure;
    }
}
