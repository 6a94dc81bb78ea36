package rm.lib.eds;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;

import rm.dashboard.ItemViewList;
import rm.dashboard.R;

/**
 * holds information of an index entry defined in the object dictionary of the device profile
 */
public abstract class Indexes {
    /**
     * Array of string representation of the ObjectType
     */
    private final String[] objTypeStr = {"No Data", "", "Domain", "", "", "DefType",
                                         "DefStruct", "Variable", "Array", "Record"};
    /**
     * parameter name for this entry
     */
    protected String ParameterName;
    /**
     * information on access type for this entry
     */
    protected String AccessType;
    /**
     * information on PDO mapping for this entry
     */
    protected String PDOMapping;
    /**
     * information on Object Flags for this entry
     */
    protected String ObjFlags;
    /**
     * data type of this entry  (defined in ecnf)
     */
    private byte DataType;
    /**
     * object type of this entry (defined in ecnf)
     */
    protected int ObjectType;
    /**
     * index entry for this index in the object dictionary
     */
    protected int IndexDec;
    /**
     * sub index entry for this index in the object dictionary, normally for Normal-Var or Normal-Array not needed
     */
    protected int SubIndexDec;
    /**
     * Default Value of the index
     */
    private long DefaultValue;
    /**
     * Low Limit of the index
     */
    private long LowLimit;
    /**
     * High Limit of the index
     */
    private long HighLimit;
    /**
     * Default Value as string to be evaluated after datatype was set
     */
    private String DefaultValueStr;
    /**
     * Low Limit as string to be evaluated after datatype was set
     */
    private String LowLimitStr;
    /**
     * High Limit as string to be evaluated after datatype was set
     */
    private String HighLimitStr;
    /**
     * If true eds parsing failed
     */
    private boolean failure;

    /**
     * Empty Constructor
     */
    public Indexes() {
        ParameterName = null;
        AccessType = null;
        PDOMapping = null;
        ObjFlags = null;

        DataType = -1;
        ObjectType = -1;

        IndexDec = -1;
        SubIndexDec = -1;

        DefaultValue = -1;
        LowLimit = -1;
        HighLimit = -1;

        DefaultValueStr = null;
        LowLimitStr = null;
        HighLimitStr = null;

        failure = false;
    }

    /**
     * Constructor
     * <p>Converts the data stored in the EDS list into internal variables
     *
     * @param input = linkedList from EDS (only the "data" LinkedList not the title one)
     * @see SubIndex#SubIndex(int, LinkedList)
     */
    public Indexes(LinkedList<String> input) {
        this();

        String dataTmp;
        // The first list element is the section title, so the key=value lines are read starting at
        // 1.
        String value;
        String valueName;

        for (int i = 1; i < input.size(); i++) {
            dataTmp = input.get(i);
            // Extract the value from the entry
            value = ElectronicDataSheet.getValue(dataTmp);
            // Extract the value name from the entry
            valueName = ElectronicDataSheet.getValueName(dataTmp);

            if (valueName.equalsIgnoreCase("ParameterName")) {
                this.setParameterName(value);
            } else if (valueName.equalsIgnoreCase("ObjectType")) {
                this.setObjectType(value);
            } else if (valueName.equalsIgnoreCase("DataType")) {
                this.setDataType(value);
                // values read before the data type was known are evaluated now
                this.setDefaultValue();
                this.setLowLimit();
                this.setHighLimit();
            } else if (valueName.equalsIgnoreCase("AccessType")) {
                this.setAccessType(value);
            } else if (valueName.equalsIgnoreCase("DefaultValue")) {
                DefaultValueStr = value;
                this.setDefaultValue(value);
            } else if (valueName.equalsIgnoreCase("PDOMapping")) {
                this.setPDOMapping(value);
            } else if (valueName.equalsIgnoreCase("LowLimit")) {
                LowLimitStr = value;
                this.setLowLimit(value);
            } else if (valueName.equalsIgnoreCase("HighLimit")) {
                HighLimitStr = value;
                this.setHighLimit(value);
            } else if (valueName.equalsIgnoreCase("ObjFlags")) {
                this.setObjFlags(value);
            }
        }
    }

    /**
     * Sets the variable ParameterName
     *
     * @param parameterName = input described in function name
     */
    public void setParameterName(String parameterName) {
        this.ParameterName = parameterName;
    }

    /**
     * Sets the variable AccessType
     *
     * @param accessType = input described in function name
     */
    public void setAccessType(String accessType) {
        this.AccessType = accessType;
    }

    /**
     * Sets the variable PDOMapping
     *
     * @param pDOMapping = input described in function name
     */
    public void setPDOMapping(String pDOMapping) {
        PDOMapping = pDOMapping;
    }

    /**
     * Sets the variable ObjFlags
     *
     * @param objFlags = input described in function name
     */
    public void setObjFlags(String objFlags) {
        ObjFlags = objFlags;
    }

    /**
     * Sets the variable DataType
     *
     * @param dataType = input described in function name
     */
    public void setDataType(byte dataType) {
        DataType = dataType;
    }

    /**
     * Sets the variable DataType, from a string
     *
     * @param dataType = input described in function name
     */
    public void setDataType(String dataType) {
        // Only negative results count as failures; a value outside getStringFromDataType's table
        // is stored without a failure and is shown with an empty name.
        DataType = ElectronicDataSheet.parseStringToDataType(dataType);

        if (DataType < 0) {
            setFailure(true);

            DEBUG.logD("Index - dataType", dataType);
        }
    }

    /**
     * Sets the variable ObjectType
     *
     * @param objectType = input described in function name
     */
    public void setObjectType(int objectType) {
        ObjectType = objectType;
    }

    /**
     * Sets the variable ObjectType, from a string
     *
     * @param objectType = input described in function name
     */
    public void setObjectType(String objectType) {
        // Legal object types are 0 to 9, which matches the range of objTypeStr; anything else only
        // sets the failure flag, and the stored value is shown with an empty name.
        ObjectType = ElectronicDataSheet.parseUintStringToInt(objectType, 8);

        if (ObjectType < 0 || ObjectType > 9) {
            setFailure(true);

            DEBUG.logD("Index - ObjectType", objectType);
        }
    }

    /**
     * Sets the variable DefaultValue
     *
     * @param defaultValue = input described in function name
     */
    public void setDefaultValue(long defaultValue) {
        this.DefaultValue = defaultValue;
    }

    /**
     * Sets the variable Default-Value, from the DefaultValueStr
     */
    private void setDefaultValue() {
        if (DefaultValueStr != null) {
            setDefaultValue(DefaultValueStr);
        }
    }

    /**
     * Sets the variable Default-Value from a string; nothing is done while the DataType is not determined
     *
     * @param defaultValue = input described in function name
     */
    public void setDefaultValue(String defaultValue) {
        if (DataType != -1) {
            getHighLowDefault(defaultValue, ValueType.DEFAULTVALUE);
        }
    }

    /**
     * Sets the variable Low-Limit
     *
     * @param lowLimit = input described in function name
     */
    public void setLowLimit(long lowLimit) {
        this.LowLimit = lowLimit;
    }

    /**
     * Sets the variable Low-Limit, from the String stored in LowLimitStr
     */
    private void setLowLimit() {
        if (LowLimitStr != null) {
            setLowLimit(LowLimitStr);
        }
    }

    /**
     * Sets the variable Low-Limit from a string; nothing is done while the DataType is not determined
     *
     * @param lowLimit = input described in function name
     */
    public void setLowLimit(String lowLimit) {
        if (DataType != -1) {
            getHighLowDefault(lowLimit, ValueType.LOWLIMIT);
        }
    }

    /**
     * Sets the variable High-Limit
     *
     * @param highLimit = input described in function name
     */
    public void setHighLimit(long highLimit) {
        this.HighLimit = highLimit;
    }

    /**
     * Sets the variable High-Limit, from the String stored in HighLimitStr
     */
    private void setHighLimit() {
        if (HighLimitStr != null) {
            setHighLimit(HighLimitStr);
        }
    }

    /**
     * Sets the variable High-Limit from a string; nothing is done while the DataType is not determined
     *
     * @param highLimit = input described in function name
     */
    public void setHighLimit(String highLimit) {
        if (DataType != -1) {
            getHighLowDefault(highLimit, ValueType.HIGHLIMIT);
        }
    }

    /**
     * Stets the variable failure
     *
     * @param failure = input described in function name
     */
    public void setFailure(boolean failure) {
        this.failure = failure;
    }

    /**
     * set the index entry from a hex string
     *
     * @param indexHex is the index given to the function in hex
     * @return true if the index could be parsed
     */
    public boolean setIndex(String indexHex) {
        // On a parse error IndexDec keeps its previous value and only the return value reports the
        // failure.
        boolean returnValue = false;

        try {
            IndexDec = Integer.parseInt(indexHex, 16);

            //there was no error in the parsing
            returnValue = true;
        } catch (Exception e) {
            //retValue is already false, so just skip the code
        }

        return returnValue;
    }

    /**
     * set the index entry as integer
     *
     * @param indexDec is the index given to the function as decimal
     */
    public void setIndex(int indexDec) {
        IndexDec = indexDec;
    }

    /**
     * @return the index for this entry in hex
     */
    public String getIndexHex() {
        String IndexStr = Integer.toHexString(IndexDec).toUpperCase(Locale.US);
        return IndexStr;
    }

    /**
     * @return the index for this entry as decimal
     */
    public int getIndexDec() {
        return IndexDec;
    }

    /**
     * @return the Object typ of the entry as String
     */
    public String getObjectTypeStr() {
        if (ObjectType < 0 || ObjectType >= objTypeStr.length) {
            return "";
        }
        return objTypeStr[ObjectType];
    }

    /**
     * @return the Data of the entry as String
     */
    public String getDataTypeStr() {
        return getStringFromDataType(DataType);
    }

    /**
     * @return the parameter name for this entry
     */
    public String getParameterName() {
        return ParameterName;
    }

    /**
     * @return the access type for this entry
     */
    public String getAccessType() {
        return AccessType;
    }

    /**
     * @return the PDO mapping for this entry
     */
    public String getPDOMapping() {
        return PDOMapping;
    }

    /**
     * @return the ObjFlags for this entry
     */
    public String getObjFlags() {
        return ObjFlags;
    }

    /**
     * @return the data type for this entry
     */
    public byte getDataType() {
        return DataType;
    }

    /**
     * @return the object type for this entry
     */
    public int getObjectType() {
        return ObjectType;
    }

    /**
     * @return the default value for this entry
     */
    public long getDefaultValue() {
        return DefaultValue;
    }

    /**
     * @return the low limit value for this entry
     */
    public long getLowLimit() {
        return LowLimit;
    }

    /**
     * @return the high limit value for this entry
     */
    public long getHighLimit() {
        return HighLimit;
    }

    /**
     * @return the string of low limit value for this entry
     */
    public String getLowLimitStr() {
        return LowLimitStr;
    }

    /**
     * @return the string of high limit value for this entry
     */
    public String getHighLimitStr() {
        return HighLimitStr;
    }

    /**
     * @return true if the eds parsing failed for this entry
     */
    public boolean isFailure() {
        return failure;
    }

    /**
     * listViewItems are created for the getValues of the device parameters
     *
     * @return the values of the index in the object dictionary as a list, to be converted to a especially made listview
     */
    protected ArrayList<ItemViewList> getValues() {
        ArrayList<ItemViewList> output = new ArrayList<>();

        //only the not null variables are added to the list
        if (ParameterName != null) {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "Parameter Name:", ParameterName));
        }

        if (ObjectType != -1) {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "Object Type:",
                                        "0x" + Integer.toHexString(ObjectType) + " - " + getObjectTypeStr()));
        }

        // DataType is a byte, so Integer.toHexString would print sign-extended ffffff.. for
        // negative values; the -1 guard keeps that out, and only 0 to 127 gets through.
        if (DataType != -1) {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "Data Type:",
                                        "0x" + Integer.toHexString(DataType) + " - " + getDataTypeStr()));
        }

        // -1 marks "not set", so a real limit or default of -1 is not shown either.
        if (LowLimit != -1) {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "Low Limit:", "" + LowLimit));
        }

        if (HighLimit != -1) {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "High Limit:", "" + HighLimit));
        }

        if (AccessType != null) {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "Access Type:", AccessType));
        }

        if (DefaultValue != -1) {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "Default Value:", "" + DefaultValue));
        }

        if (PDOMapping != null) {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "PDO Mapping:", PDOMapping));
        }

        if (ObjFlags != null) {
            output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "Obj Flags:", ObjFlags));
        }

        return output;
    }

    /**
     * return the data type value for the String representation provided
     *
     * @param dataTypeString is the data type as a string
     *
     * @return the corresponding data type value, -1 if unknown
     *
     * @see #getStringFromDataType(int)
     */
    public static byte getDataTypeFromString(String dataTypeString) {
        if (dataTypeString.equalsIgnoreCase("Boolean")) {
            return 1;
        } else if (dataTypeString.equalsIgnoreCase("uInt8")) {
            return 5;
        } else if (dataTypeString.equalsIgnoreCase("uInt16")) {
            return 6;
        } else if (dataTypeString.equalsIgnoreCase("uInt32")) {
            return 7;
        } else if (dataTypeString.equalsIgnoreCase("uInt24")) {
            return 22;
        } else if (dataTypeString.equalsIgnoreCase("uInt40")) {
            return 24;
        } else if (dataTypeString.equalsIgnoreCase("uInt48")) {
            return 25;
        } else if (dataTypeString.equalsIgnoreCase("uInt56")) {
            return 26;
        } else if (dataTypeString.equalsIgnoreCase("uInt64")) {
            return 27;
        } else if (dataTypeString.equalsIgnoreCase("Real32")) {
            return 8;
        } else if (dataTypeString.equalsIgnoreCase("Real64")) {
            return 17;
        } else if (dataTypeString.equalsIgnoreCase("sInt8")) {
            return 2;
        } else if (dataTypeString.equalsIgnoreCase("sInt16")) {
            return 3;
        } else if (dataTypeString.equalsIgnoreCase("sInt24")) {
            return 16;
        } else if (dataTypeString.equalsIgnoreCase("sInt32")) {
            return 4;
        } else if (dataTypeString.equalsIgnoreCase("sInt40")) {
            return 18;
        } else if (dataTypeString.equalsIgnoreCase("sInt48")) {
            return 19;
        } else if (dataTypeString.equalsIgnoreCase("sInt56")) {
            return 20;
        } else if (dataTypeString.equalsIgnoreCase("sInt64")) {
            return 21;
        } else if (dataTypeString.equalsIgnoreCase("String(vis)") || dataTypeString.equalsIgnoreCase("String")) {
            return 9;
        } else if (dataTypeString.equalsIgnoreCase("String(oct)")) {
            return 10;
        } else if (dataTypeString.equalsIgnoreCase("String(Uni)")) {
            return 11;
        } else if (dataTypeString.equalsIgnoreCase("Time of Day")) {
            return 12;
        } else if (dataTypeString.equalsIgnoreCase("Time Difference")) {
            return 13;
        } else if (dataTypeString.equalsIgnoreCase("Domain")) {
            return 15;
        } else if (dataTypeString.equalsIgnoreCase("PDO Com Param")) {
            return 32;
        } else if (dataTypeString.equalsIgnoreCase("PDO Mapping")) {
            return 33;
        } else if (dataTypeString.equalsIgnoreCase("SDO Parameter")) {
            return 34;
        } else if (dataTypeString.equalsIgnoreCase("Identity")) {
            return 35;
        }
        return -1;
    }

    /**
     * return the String representation of the int provided
     *
     * @param dataType is the data type value as an integer
     *
     * @return the corresponding string identification to the data type
     *
     * @see ElectronicDataSheet#parseStringToDataType(String)
     */
    public static String getStringFromDataType(int dataType) {
        String indexDataStr = "";
        switch (dataType) {
            case 1:
                indexDataStr = "Boolean";
                break;
            case 2:
                indexDataStr = "sInt8";
                break;
            case 3:
                indexDataStr = "sInt16";
                break;
            case 4:
                indexDataStr = "sInt32";
                break;
            case 5:
                indexDataStr = "uInt8";
                break;
            case 6:
                indexDataStr = "uInt16";
                break;
            case 7:
                indexDataStr = "uInt32";
                break;
            case 8:
                indexDataStr = "Real32";
                break;
            case 9:
                indexDataStr = "String";
                break;
            case 10:
                indexDataStr = "String(oct)";
                break;
            case 11:
                indexDataStr = "String(Uni)";
                break;
            case 12:
                indexDataStr = "Time of Day";
                break;
            case 13:
                indexDataStr = "Time Difference";
                break;
            case 15:
                indexDataStr = "Domain";
                break;
            case 16:
                indexDataStr = "sInt24";
                break;
            case 17:
                indexDataStr = "Real64";
                break;
            case 18:
                indexDataStr = "sInt40";
                break;
            case 19:
                indexDataStr = "sInt48";
                break;
            case 20:
                indexDataStr = "sInt56";
                break;
            case 21:
                indexDataStr = "sInt64";
                break;
            case 22:
                indexDataStr = "uInt24";
                break;
            case 24:
                indexDataStr = "uInt40";
                break;
            case 25:
                indexDataStr = "uInt48";
                break;
            case 26:
                indexDataStr = "uInt56";
                break;
            case 27:
                indexDataStr = "uInt64";
                break;
            case 32:
                indexDataStr = "PDO Com Param";
                break;
            case 33:
                indexDataStr = "PDO Mapping";
                break;
            case 34:
                indexDataStr = "SDO Parameter";
                break;
            case 35:
                indexDataStr = "Identity";
                break;
            default:
                indexDataStr = "";
        }
        return indexDataStr;
    }

    /**
     * evaluates the high, low and default values into long and stores them into the corresponding variables
     *
     * @param input = the string to be computed to a long
     * @param type  = the info what the input is, High- Low Limit or the default value
     */
    private void getHighLowDefault(String input, ValueType type) {
        long output = 0;
        boolean valid = false;

        //remove cases like low & LOW & Low
        String inputTmp = input.toUpperCase(Locale.US);

        if (LowLimitStr != null) {
            output = 0;
        }

        if (HighLimitStr != null) {
            output = 0;
        }

        if (input.equals("99999999")) {
            input = input + "";
        }

        try {
        // Each signed case sign-extends a two's complement hex literal of exactly its own width;
        // for sInt16, "0xFF80" has a top digit above 7, is padded with f's and is read as -128,
        // while "0x80" stays 128 because its length is not 4.
        switch (DataType) {
            case 1: //bool
                // Any "1" anywhere counts as true, so "10" and "0x01" both give 1; other input
                // leaves valid false and the field is untouched, which keeps the -1 "not set"
                // marker for false as well.
                if (inputTmp.contains("1") || inputTmp.contains("TRUE")) {
                    output = 1L;
                    valid = true;
                }
                break;
            case 2://s8
                if (inputTmp.startsWith("0X")) {
                    //first cut off the 0x
                    String tmp = inputTmp.substring(2);
                    //check if this is a negative value and the length is too short
                    if ( (tmp.length() == 2) && (Integer.parseInt("" + tmp.charAt(0), 16) > 7) ) {
                        //if so, fill the missing spaces upfront to the max length, but only with f
                        for (int i = tmp.length(); i <= 16; i++) {
                            tmp = "f" + tmp;
                        }
                    }
                    output = parseSignedLongFromHex(tmp);
                    valid = true;
                } else {
                    output = Long.parseLong(inputTmp);
                    valid = true;
                }
                break;
            case 3://s16
                if (inputTmp.startsWith("0X")) {
                    //first cut off the 0x
                    String tmp = inputTmp.substring(2);
                    //check if this is a negative value and the length is too short
                    if ((tmp.length() == 4) && (Integer.parseInt("" + tmp.charAt(0), 16) > 7) ) {
                        //if so, fill the missing spaces upfront to the max length, but only with f
                        for (int i = tmp.length(); i <= 16; i++) {
                            tmp = "f" + tmp;
                        }
                    }
                    output = parseSignedLongFromHex(tmp);
                    valid = true;
                } else {
                    output = Long.parseLong(inputTmp);
                    valid = true;
                }
                break;
            case 16://s24
                if (inputTmp.startsWith("0X")) {
                    //first cut off the 0x
                    String tmp = inputTmp.substring(2);
                    //check if this is a negative value and the length is too short
                    if ((tmp.length() == 6) && (Integer.parseInt("" + tmp.charAt(0), 16) > 7)) {
                        //if so, fill the missing spaces upfront to the max length, but only with f
                        for (int i = tmp.length(); i <= 16; i++) {
                            tmp = "f" + tmp;
                        }
                    }
                    output = parseSignedLongFromHex(tmp);
                    valid = true;
                } else {
                    output = Long.parseLong(inputTmp);
                    valid = true;
                }
                break;
            case 4://s32
                if (inputTmp.startsWith("0X")) {
                    //first cut off the 0x
                    String tmp = inputTmp.substring(2);
                    //check if this is a negative value and the length is too short
                    if ((tmp.length() == 8) && (Integer.parseInt("" + tmp.charAt(0), 16) > 7) ) {
                        //if so, fill the missing spaces upfront to the max length, but only with f
                        for (int i = tmp.length(); i <= 16; i++) {
                            tmp = "f" + tmp;
                        }
                    }
                    output = parseSignedLongFromHex(tmp);
                    valid = true;
                } else {
                    output = Long.parseLong(inputTmp);
                    valid = true;
                }
                break;
            case 18://s40
                if (inputTmp.startsWith("0X")) {
                    //first cut off the 0x
                    String tmp = inputTmp.substring(2);
                    //check if this is a negative value and the length is too short
                    if ((tmp.length() == 10) && (Integer.parseInt("" + tmp.charAt(0), 16) > 7)) {
                        //if so, fill the missing spaces upfront to the max length, but only with f
                        for (int i = tmp.length(); i <= 16; i++) {
                            tmp = "f" + tmp;
                        }
                    }
                    output = parseSignedLongFromHex(tmp);
                    valid = true;
                } else {
                    output = Long.parseLong(inputTmp);
                    valid = true;
                }
                break;
            case 19:
                if (inputTmp.startsWith("0X")) {
                    //first cut off the 0x
                    String tmp = inputTmp.substring(2);
                    //check if this is a negative value and the length is too short
                    if ((tmp.length() == 12) && (Integer.parseInt("" + tmp.charAt(0), 16) > 7)) {
                        //if so, fill the missing spaces upfront to the max length, but only with f
                        for (int i = tmp.length(); i <= 16; i++) {
                            tmp = "f" + tmp;
                        }
                    }
                    output = parseSignedLongFromHex(tmp);
                    valid = true;
                } else {
                    output = Long.parseLong(inputTmp);
                    valid = true;
                }
                break;
            case 20:
                if (inputTmp.startsWith("0X")) {
                    //first cut off the 0x
                    String tmp = inputTmp.substring(2);
                    //check if this is a negative value and the length is too short
                    if ((tmp.length() == 14) && (Integer.parseInt("" + tmp.charAt(0), 16) > 7)) {
                        //if so, fill the missing spaces upfront to the max length, but only with f
                        for (int i = tmp.length(); i <= 16; i++) {
                            tmp = "f" + tmp;
                        }
                    }
                    output = parseSignedLongFromHex(tmp);
                    valid = true;
                } else {
                    output = Long.parseLong(inputTmp);
                    valid = true;
                }
                break;
            //the 64 spans the full width of a long
            case 21:
                if (inputTmp.startsWith("0X")) {
                    //first cut off the 0x
                    String tmp = inputTmp.substring(2);
                    //check if this is a negative value and the length is too short
                    if ((tmp.length() == 16) && (Integer.parseInt("" + tmp.charAt(0), 16) > 7)) {
                        //if so, fill the missing spaces upfront to the max length, but only with f
                        for (int i = tmp.length(); i <= 16; i++) {
                            tmp = "f" + tmp;
                        }
                    }
                    output = parseSignedLongFromHex(tmp);
                    valid = true;
                } else {
                    output = Long.parseLong(inputTmp);
                    valid = true;
                }
                break;
            case 5:
            case 6:
            case 7:
            case 22:
            case 24:
            case 25:
            case 26:
            case 27:
                // Unsigned types go through Long.parseLong, so a uInt64 above Long.MAX_VALUE (for
                // example "0xFFFFFFFFFFFFFFFF") throws, valid stays false and the stored value is
                // left unchanged.
                if (inputTmp.startsWith("0X")) {
                    //cut off the 0x
                    output = Long.parseLong(inputTmp.substring(2), 16);
                    valid = true;
                } else {
                    output = Long.parseLong(inputTmp);
                    valid = true;
                }
                break;
        }
        } catch (Exception e) {
            //if this fails the some other value must have been put in, valid stays false
        }

        //just to save the values into the correct variables
        if (valid) {
            switch (type) {
                case HIGHLIMIT:
                    this.HighLimit = output;
                    break;
                case LOWLIMIT:
                    this.LowLimit = output;
                    break;
                case DEFAULTVALUE:
                    this.DefaultValue = output;
                    break;
            }
        } else if (DataType != 8 && DataType != 17) {
            //Real32 and Real64 are currently not treated, so no failure message here
            DEBUG.logD("Index - " + type, "Ind: " + IndexDec + " Sub: " + SubIndexDec + " " + input);
        }
    }

    /**
     * Parse a string with hex values (without 0x or /h) to a long.
     * Unsigned long values are negative. The min value will be returned,
     * max value will be -1.
     * Replacement for:  long value = Long.parseLong(string, 16);
     *
     * @param hexStringVal unsigned or signed long value as string
     *
     * @return negative long, positive long or max negative long
     */
    private long parseSignedLongFromHex(String hexStringVal) {
        return (new BigInteger(hexStringVal, 16)).longValue();
    }

    /**
     * information types of input for the get high low default function
     */
    private enum ValueType {
        HIGHLIMIT, LOWLIMIT, DEFAULTVALUE
    }
}
