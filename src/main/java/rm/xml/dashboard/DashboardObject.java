package rm.xml.dashboard;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.dom4j.Attribute;
import org.dom4j.Element;

import rm.xml.XMLAttribute;
import rm.xml.XMLCharTransformer;
import rm.xml.dashboard.elements.PCDATA;

/**
 * This class contains the main Properties of the Dashboard-objects.
 *
 */
public abstract class DashboardObject {

    private Dashboard containingDashboard;
    private DashboardObject parentDBObj;
    private final String version = "1.0";
    private final String encoding = "ISO-8859-1";
    private final String indentString = "\t";
    private final String[] trueStrings = new String[]{"true", "yes", "on", "1"};
    private final String[] falseStrings = new String[]{"false", "no", "off", "0"};
    public static ErrorLog errorLog;
    private static int filtercount = 16;

    /**<BR>
     * enum for {@link FilterSetting}
     *
     */
    public static enum FilterSetting {
        noChanges,
        autoGlobal,
        autoTab,
        manGlobal,
        manTab,
    };

    /**<BR>
     * enum for alignment
     *
     */
    public static enum Align{
        left,
        center,
        right;
    }

    /**<BR>
     * enum for the different dashboard element types
     *
     */
    public static enum DBElementType{
        BARGRAPH,
        LABEL,
        NUMBER,
        DIGITAL,
        FUNCTIONGRAPH,
        BUTTON,
        JOYSTICK,
        TACHOGRAPH,
        IMAGE,
        CONDITIONALTEXT,
        CANMONITOR;
    };

    /**<BR>
     * enum for boder types
     *
     */
    public static enum BorderType{
        BVNONE,
        BVRAISED,
        BVLOWERED,
        BVSPACE,
    };

    /**<BR>
     * enum for compares
     *
     */
    public static enum Compare {
        equal,
        greater,
        less,
        unequal;
    }

    /**
     * initializes {@link #getParentDBObj()}. The containing dashboard is set to the
     * containing dashboard of the parent-object. This is used for all elements
     * beyond the dashboard level. A new {@link #errorLog} is set
     * @param dashboardObject  DashboardObject the parent Dashboard object
     */
    public DashboardObject(DashboardObject dashboardObject){
        // Every constructor replaces the static errorLog shared by all instances, so creating any
        // object resets or swaps the log that all other objects read and write.
        this.setParents(dashboardObject, dashboardObject.getContainingDashboard());
        errorLog = new ErrorLog();
    }

    /**
     * initialize DashboardObject with a parent-object and a dashboard Object
     * this is just for the initialisation on the dashboard level.
     * A new {@link #errorLog} is set.
     * @param dashboardObject
     * @param dashboard
     */
    protected DashboardObject(DashboardObject dashboardObject, Dashboard dashboard){
        this.setParents(dashboardObject, dashboard);
        errorLog = new ErrorLog();
    }

    /**
     * initialize DashboardObject with a parent-object, a dashboard Object and
     * a new ErrorLog. The {@link #errorLog} is
     * overwritten with the new ErrorLog.
     * @param dashboardObject
     * @param dashboard
     * @param newErrorLog
     */
    protected DashboardObject(DashboardObject dashboardObject, Dashboard dashboard, ErrorLog newErrorLog) {
        this.setParents(dashboardObject, dashboard);
        errorLog = newErrorLog;
    }

    /**
     * initialize the DashboardObject with a new ErrorLog. The containing dashboard
     * is taken from {@code dashboardObject.getContainingDashboard()}.
     * The {@link #errorLog} is overwritten with the new ErrorLog
     * @param dashboardObject  DashboardObject the parent Dashboard object
     * @param newErrorLog {@link ErrorLog}
     */
    public DashboardObject(DashboardObject dashboardObject,
            ErrorLog newErrorLog) {
        this.setParents(dashboardObject, dashboardObject.getContainingDashboard());
        errorLog = newErrorLog;
    }

    /**
     * A Dashboard is its own containing dashboard, so the passed dashboard is ignored for it; the
     * exact class is compared, so a subclass of Dashboard takes the passed value instead.
     */
    private void setParents(DashboardObject dashboardObject, Dashboard dashboard) {
        if(getClass().equals(Dashboard.class)) {
            containingDashboard = (Dashboard)this;
        } else {
            containingDashboard = dashboard;
        }
        parentDBObj = dashboardObject;
    }

    /**
     * @return {@link #getContainingDashboard()}{@code .getVersion()}
     */
    public int getDashboardVersion() {
        return getContainingDashboard().getVersion();
    }

    /**
     * fills this object from the given element: sets the PCData, passes every
     * attribute to {@link #addAttribute(Attribute)} and every sub-element to
     * {@link #addChildren(Element)}, then calls {@link #check()}.
     */
    protected void fill(Element element) throws DBSErrorException {
        // PCData is set first and attributes before children, so addChildren and check can rely on
        // attributes already read. check runs last so it sees the fully filled object.
        setPCData(element);
        Iterator<?> i = element.attributeIterator();
        while (i.hasNext()) {
            this.addAttribute((Attribute)i.next());
        }
        i = element.elementIterator();
        while (i.hasNext()) {
            this.addChildren((Element) i.next());
        }
        check();
    }

    /**
     * to get the Dashboard of the DashboardObject
     * @return the containing dashboard
     */
    public Dashboard getContainingDashboard() {
        return this.containingDashboard;
    }
    /**
     * to get the parent-object of the  DashboardObject
     * @return {@link #parentDBObj} parent DashboardObjec
     */
    public DashboardObject getParentDBObj() {
        return this.parentDBObj;
    }


    /**
     * to get the simple Name of an element
     * eg rm.xml.visu.dashboard.dashboard.Dashboard -> Dashboard
     * @return {@code rm.xml.visu.dashboard.dashboard.Dashboard -> Dashboard}
     */
    public String getClassName() {
        return getClassName(getClass());
    }

    /**
     * to get the name of an element, given by an DBObject
     * @param dbObject
     * @return {@code rm.xml.dashboard.DashboardObject -> DashboardObject}
     */
    public static String getClassName(DashboardObject dbObject){
        Class<?> c = dbObject.getClass();
        return getClassName(c);
    }


    /**
     * to get the shortname of a class
     * @param classVar
     * @return {@code rm.xml.dashboard.DashboardObject -> DashboardObject}
     */
    public static String getClassName(Class<?> classVar){
        String fullName = classVar.getName();
        return getClassName(fullName);
    }


    /**
     * to get the simple Name of an element, passed by an String
     * eg rm.xml.visu.dashboard.dashboard.Dashboard -> Dashboard
     *
     * @param fullName full classname
     * @return {@code rm.xml.visu.dashboard.dashboard.Dashboard -> Dashboard}
     */
    public static String getClassName(String fullName){
        // When no dot is present lastIndexOf returns -1, so the whole string is returned
        // unchanged.
        return fullName.substring(fullName.lastIndexOf(".") + 1);
    }

    /**
     * to get the name of an element for XML.
     * @return the simple class name of this object
     */
    protected String getXMLName() {
        return getXMLName(this);
    }

    /**
     * to get the name of an element for XML.
     *
     * Example: DashboardObject -> DashboardObject
     * @param caller
     * @return the simple class name of the caller
     */
    protected String getXMLName(DashboardObject caller) {
        return getClassName(caller);
    }

    /**
     * to extract a boolean value from a given String.
     * The String must match the allowed values defined in {@link #trueStrings}
     * and {@link #falseStrings};
     * @param attribute
     * @return value as boolean
     * @throws DBSErrorException {@code value} did not match and error-message is
     * added to {@link #errorLog}
     */
    public boolean getBoolFrom (Attribute attribute) throws DBSErrorException{
        // Any exception from the string overload, including its DBSErrorException, is caught here,
        // so an invalid value is logged twice: once as "invalid Boolean" and once with the
        // attribute name.
        try{
            return this.getBoolFrom(attribute.getValue());
        }catch (Exception e) {
            String error = "invalid " + attribute.getName() +  ": " + attribute.getValue();
            addErrorAndThrow(error);
            throw new DBSErrorException(error);
        }
    }

    /**
     * to extract a boolean value from a given String.
     * The String must match the allowed values defined in {@link #trueStrings}
     * and {@link #falseStrings};
     * @param input
     * @return value as boolean
     * @throws DBSErrorException {@code value} did not match and error-message is
     * added to {@link #errorLog}
     */
    public boolean getBoolFrom (String input) throws DBSErrorException{
            // Matching ignores case, so "TRUE", "Yes" and "On" are accepted; a null input throws
            // NullPointerException instead of a DBSErrorException.
            for (int i = 0; i < trueStrings.length; i++) {
                if(input.equalsIgnoreCase(trueStrings[i].toLowerCase(Locale.US))) {
                    return true;
                }
            }
            for (int i = 0; i < falseStrings.length; i++) {
                if(input.equalsIgnoreCase(falseStrings[i].toLowerCase(Locale.US))) {
                    return false;
                }
            }
                String error = "invalid Boolean: "+input;
                addErrorAndThrow(error);
                throw new DBSErrorException(error);
    }

    /**
     * to get the decimal integer value from a given attribute.
     * An empty value results in {@link Integer#MIN_VALUE}.
     * @param attribute Attribute
     * @return value as int
     * @throws DBSErrorException
     */
    public int getIntFrom (Attribute attribute) throws DBSErrorException{
        int value;
        // An empty or blank value maps to Integer.MIN_VALUE as an "unset" marker; getStringFrom
        // turns that marker back into an empty string, so a real MIN_VALUE cannot round-trip. The
        // blank check trims, but the parse below does not, so " 5" is reported as invalid.
        if(attribute.getValue().trim().length() == 0){
            /* null case */
            value = Integer.MIN_VALUE;
        }else{
            try {
                value = Integer.parseInt(attribute.getValue());
            } catch (NumberFormatException e) {
                    String error = "invalid " + attribute.getName() +  ": " + attribute.getValue();
                addErrorAndThrow(error);
                throw new DBSErrorException(error);
            }
        }
        return value;
    }

    /**
     * to get the integer value from a given string for a specific radix. For
     * other format see, {@link #getIntFrom(Attribute)}
     * @param attribute Attribute
     * @param radix
     * @return value as int
     * @throws DBSErrorException
     */

    public int getIntFrom (Attribute attribute, int radix) throws DBSErrorException{
        int value;
        // Same blank-to-MIN_VALUE rule as getIntFrom(Attribute); with radix 16, "FF" gives 255.
        if(attribute.getValue().trim().length() == 0){
            /* null case */
            value = Integer.MIN_VALUE;
        }else{
            try {
                value = Integer.parseInt(attribute.getValue(), radix);
            } catch (NumberFormatException e) {
                    String error = "invalid " + attribute.getName() +  ": " + attribute.getValue();
                addErrorAndThrow(error);
                throw new DBSErrorException(error);
            }
        }
        return value;
    }

    /**
     * to get the double value from a given string.
     * The value holds the raw bits of the double in Hex format.
     * eg 40517AE147AE147D
     * @param attribute Attribute
     * @return value as double
     * @throws DBSErrorException
     */
    public double getDoubleFrom (Attribute attribute) throws DBSErrorException{
        double value = 0.0d;
        try {
            // The text is parsed as a base-16 integer and its low 64 bits are reinterpreted as an
            // IEEE 754 double, the inverse of getHexStringFrom. A leading minus sign or more than
            // 16 hex digits are accepted by BigInteger, and longValue keeps only the low 64 bits,
            // so such input yields a value rather than an error.
            final BigInteger big = new BigInteger(attribute.getValue(), 16);
            value = Double.longBitsToDouble(big.longValue());
        } catch (NumberFormatException e) {
                String error = "invalid " + attribute.getName() +  ": " + attribute.getValue();
            // Unlike the int parsers, a bad value is logged and rethrown by addErrorAndThrow, so
            // the return below is only reached on success.
            addErrorAndThrow(error);
        }
        return value;
    }

    /**
     * to get a string from a given int
     * @param numberInt
     * @return value of numberInt, or an empty string for {@link Integer#MIN_VALUE}
     */
    public String getStringFrom(int numberInt) {
        String numberString = "";
        // MIN_VALUE is written as an empty attribute so that values read as blank by getIntFrom
        // stay blank when written back.
        if(numberInt != Integer.MIN_VALUE){
            numberString = Integer.toString(numberInt);
        }
        return numberString;
    }

    /**
     * to get a hex string from a given double
     * @param numberDouble
     * @return hexvalue of numberDouble
     */
    public String getHexStringFrom(double numberDouble) {
        // Raw bits keep the exact value, so getDoubleFrom restores it bit for bit. Leading zero
        // nibbles are dropped by toHexString, e.g. 0.0 gives "0" and 1.0 gives "3FF0000000000000".
        final long l = Double.doubleToRawLongBits(numberDouble);
        return Long.toHexString(l).toUpperCase(Locale.US);
    }

    /**
     * returns the count of Filters
     * @return filtercount as int
     */
    public static int getFiltercount() {
        return filtercount;
    }

    /**
     * sets the count of filters
     * @param filtercount which is the new count of filters
     */
    public static void setFiltercount(int filtercount){
        DashboardObject.filtercount = filtercount;
    }

    /**
     * check if all objects are set (!= null).
     * if an element is not set a missing-entry is added to a errorstring, which
     * is added to {@link #errorLog}
     * @param validObjects
     * @return true if all elements of the array are set (!= null)
     */
    protected boolean isValid(ValidObject... validObjects) {
        String errorStr = "";
        boolean valid;
        // An array entry counts as set when at least one of its members is non-null; an empty
        // array is reported as not set. All missing names are collected before one log entry is
        // written.
        for (int i = 0; i < validObjects.length; i++) {
            ValidObject obj = validObjects[i];
            if (obj.isArray()) {
                valid = false;
                Object[] array = obj.getObjects();
                for (int j = 0; j < array.length; j++) {
                    if (array[j] != null) {
                        valid = true;
                    }
                }
                if (!valid) {
                    errorStr += "\n\t-" + obj.getName() + " not set!";
                }
            } else {
                if (obj.getObject() == null) {
                    errorStr += "\n\t-" + obj.getName() + " not set!";
                }
            }
        }
        if (errorStr.equals("")) {
            return true;
        } else {
            errorStr = "not valid!" + errorStr;
            addToErrorLog(errorStr);
            return false;
        }
    }

    /**
     * check if all object-fields are set correctly and if the element is valid
     * for the dashboard version. If an error occurs an exception will be thrown.
     * add errors to the error-stream, which can be request with:
     * {@link #readErrorLog()}
     * @throws DBSErrorException
     */
    protected void check()
            throws DBSErrorException {
        // The fields are checked before the version, and each failure throws, so a version error
        // is only reported for an object whose fields are complete.
        if (!isValid()) {
            throwNotSetException();
        }
        if (!checkVersion()){
            throwInvalidVerionException();
        }
    }

    /**
     * this throws an exception with an errormessage: "not all elements setted"
     * @throws DBSErrorException
     */
    protected void throwNotSetException() throws DBSErrorException {
        addErrorAndThrow("not all elements setted");
    }

    /**
     * this throws an exception with an errormessage: "Version " + dashboard version +
     *  " not valid for this Element"
     * @throws DBSErrorException
     */
    protected void throwInvalidVerionException() throws DBSErrorException {
        addErrorAndThrow("Version " + containingDashboard.getVersion() +  " not valid for this Element");
    }

    /**
     * this throws an exception with an errormessage: "wrong version for Element " + element.getName()
     * @param element
     * @throws DBSErrorException
     */
    protected void throwInvalidVerionException(Element element) throws DBSErrorException {
        addErrorAndThrow("wrong version for Element " + element.getName());
    }

    /**
     * throws  exception and adds an errormessage
     * @param errorMessage
     * @throws DBSErrorException
     */
    protected void throwException(String errorMessage) throws DBSErrorException {
        addErrorAndThrow(errorMessage);
    }

    /**
     * to generate an errormessage for twice used elements and add the error to
     * {@link #errorLog} and throw a {@link DBSErrorException}
     * @param dbObj
     * @throws DBSErrorException
     */
    protected void throwAlreadySetException(DashboardObject dbObj) throws DBSErrorException {
        // The message names the class of the duplicate object, then this object's class.
        addErrorAndThrow(dbObj.getClassName() + "  " + this.getClassName() + " was already setted");
    }

    /**
     * to get the {@link FilterSetting} from a given String.
     * Add an errormessage to errorLog, if the param is not correct and throw
     * an exception
     * See {@link FilterSetting} for the right format
     * @param filterSetting
     * @return {@link FilterSetting}
     * @throws DBSErrorException
     */
    public FilterSetting getFilterSettingFrom(String filterSetting)
            throws DBSErrorException {
        for(DashboardObject.FilterSetting filterSettingTmp : DashboardObject.FilterSetting.values()){
            // Matching is against the enum constant name, ignoring case, so "AUTOGLOBAL" gives
            // autoGlobal.
            if (filterSetting.equalsIgnoreCase(filterSettingTmp + "")) {
                return filterSettingTmp;
            }
        }
        String error = "invalid FilterSetting: "+filterSetting;
        addToErrorLog(error);
        throw new DBSErrorException(error);
    }

    /**
     * to get the {@link Compare} from a given String.
     * Add an errormessage to errorLog, if the param is not correct and throw
     * an exception
     * See {@link Compare} for the right format
     * @param compare
     * @return {@link Compare}
     * @throws DBSErrorException
     */
    public Compare getCompareFrom(String compare)
            throws DBSErrorException {
        for(DashboardObject.Compare compareTmp : DashboardObject.Compare.values()){
            if (compare.equalsIgnoreCase(compareTmp + "")) {
                return compareTmp;
            }
        }
        String error = "invalid compare: "+compare;
        addToErrorLog(error);
        throw new DBSErrorException(error);
    }

    /**
     * to get the {@link Align} from a given String.
     * Add an errormessage to errorLog, if the param is not correct and throw
     * an exception
     * See {@link Align} for the right format
     * @param align
     * @return {@link Align}
     * @throws DBSErrorException
     */
    public Align getAlignFrom(String align)
            throws DBSErrorException {
        for(DashboardObject.Align alignTmp : DashboardObject.Align.values()){
            if (align.equalsIgnoreCase(alignTmp + "")) {
                return alignTmp;
            }
        }
        String error = "invalid align: "+align;
        addToErrorLog(error);
        throw new DBSErrorException(error);
    }

    /**
     * to get the {@link DBElementType} from a given String.
     * Add an errormessage to errorLog, if the param is not correct and throw
     * an exception
     * See {@link DBElementType} for the right format
     * @param input
     * @return {@link DBElementType}
     * @throws DBSErrorException
     */
    public DBElementType getDBTypeFrom(String input)
            throws DBSErrorException {
        // Upper-casing with a fixed locale keeps the conversion independent of the default locale;
        // the compare ignores case anyway.
        String type = input.toUpperCase(Locale.US);
        for(DashboardObject.DBElementType typeTmp : DashboardObject.DBElementType.values()){
            if (type.equalsIgnoreCase(typeTmp + "")) {
                return typeTmp;
            }
        }
        String error = "invalid type: "+ input;
        addToErrorLog(error);
        throw new DBSErrorException(error);
    }

    /**
     * to get the {@link BorderType} from a given String.
     * Add an errormessage to errorLog, if the param is not correct and throw
     * an exception
     * See {@link BorderType} for the right format
     * @param input
     * @return {@link BorderType}
     * @throws DBSErrorException
     */
    public BorderType getBorderType(String input)
            throws DBSErrorException {
        String type = input.toUpperCase(Locale.US);
        for(DashboardObject.BorderType typeTmp : DashboardObject.BorderType.values()){
            if (type.equalsIgnoreCase(typeTmp + "")) {
                return typeTmp;
            }
        }
        String error = "invalid type: "+ input;
        addToErrorLog(error);
        throw new DBSErrorException(error);
    }

    /**
     * to get the complete out-String of this object for a possible XML-file. Calls
     * {@link #printXML(int)} with indenting 0.
     * @return
     */
    public String printXML(){
        return printXML(0);
    }

    /**
     * to get the complete out-String of this object for a possible XML-file. Calls
     * {@link #printXML(ArrayList, ArrayList, int)} with the method-parameters of
     * the calling object
     * @return
     */
    public String printXML(int indent){
        return printXML(this.getAttributes(), this.getElements(), indent);
    }

    /**
     * creates the complete out-String of this object for a possible XML-file.
     * The input-Arrays must be in the correct order, so that the XML-file will be
     * in the correct order.
     * Add the tagname, the escaped String of each attribute and all assigned
     * elements to get the XML-String
     * @param attributes ArrayList<XMLAttribute> of an Object in the correct order
     * @param elements ArrayList<DashboardObject> of all assigned elements in the
     * correct order
     * @return XML-String
     */
    private String printXML(ArrayList<XMLAttribute> attributes, ArrayList<DashboardObject> elements , int indent){
        XMLCharTransformer transformer = new XMLCharTransformer();
        String outStr = "";
        /* tagStr */
        String tagString = this.getXMLName();
        boolean oneElementNotNull = false;

        /* start with <?xml version="1.0" encoding="ISO-8859-1"?> */
        if(this.getClass().equals(Dashboard.class)){
            outStr += "<?xml version=\"1.0\" encoding=\"" + this.encoding + "\"?>\n";
        }
        outStr += "<" + tagString;
        /* add the (not null) attributes */
        for (int i = 0; i < attributes.size(); i++) {
            XMLAttribute attr= attributes.get(i);
            if (attr != null) {
                /* transformers the value to the right format */
                outStr += " " + attr.getName() + "=\"" + transformer.toXML(attr.getValue()) + "\"";
            }
        }
        outStr += ">";
        // A single PCDATA child is written inline without newlines or indentation, so the element
        // text stays exactly as stored.
        if(elements.size() == 1 && elements.get(0) != null && elements.get(0).getClass().equals(PCDATA.class)){
            /* we have npthing to indent */
            outStr += transformer.toXML(elements.get(0).printXML(indent + 1));
        }else{
            /* start with all elements which are not null */
            for (int i = 0; i < elements.size(); i++) {
                DashboardObject dbObj = elements.get(i);
                if (dbObj != null) {
                    oneElementNotNull = true;
                    /* add a newline and indents */
                    outStr += "\n";
                    // Each child goes on its own line, one indent level deeper than this tag.
                    for(int j = 0; j < indent + 1; j++)outStr += this.indentString;
                    outStr += dbObj.printXML(indent + 1);
                }
            }
            // The closing tag is moved to a new line at this tag's own indent only when a child
            // was written; otherwise it stays on the same line as the opening tag.
            if(oneElementNotNull){
                /* add a newline and indents */
                outStr += "\n";
                for(int i = 0; i < indent; i++)outStr += this.indentString;
            }
        }
        outStr += "</" + tagString + ">";
        return outStr;
    }


    /**
     * to add an error-message to {@link #errorLog} and throws an exeption
     * @param error error as String
     * @throws DBSErrorException
     */
    protected void addErrorAndThrow(String error) throws DBSErrorException {
        addToErrorLog(error);
        throw new DBSErrorException(error);
    }

    /**
     * to add an error-message to {@link #errorLog}
     * @param error error as String
     */
    public void addToErrorLog(String error) {
        // Every entry is prefixed with the simple class name of the object that logged it.
        errorLog.addToErrorLog(getClassName() + " - " + error);
    }

    /**
     * to get the content of the {@link #errorLog}
     * @return current inhalt of the {@link #errorLog}
     */
    public String readErrorLog() {
        return errorLog.readErrorLog();
    }

    /**
     * to get the current {@link #errorLog} object for the DashboardObject
     * structur at the generated instance.
     * @return {@link #errorLog}
     */
    protected ErrorLog getErrorLog() {
        return errorLog;
    }

    /**
     * clears the errors of the errorLog
     */
    public void clearErrorLog() {
        errorLog.clearErrorLog();
    }

    /**
     * is checking if the {@link #errorLog} contains errors
     * @return the error state of the {@link #errorLog}
     */
    public boolean isError(){
        return errorLog.isError();
    }

    /**
     * checks whether this element is valid for the version of the containing
     * dashboard
     * @return true if the element is valid for the version
     */
    protected abstract boolean checkVersion();

    /**
     * to get the properties of this object
     * @return ArrayList<XMLAttribute>
     */
    public abstract ArrayList<XMLAttribute> getAttributes();

    /**
     * to handle the assigned elements, not the attributes
     * @param element
     * @throws DBSErrorException
     */
    protected abstract void addChildren(Element element) throws DBSErrorException;

    /**
     * to get all assigned elements, except the properties
     * @return ArrayList<DashboardObject>
     */
    public abstract ArrayList<DashboardObject> getElements();

    /**
     * to handle the Atrributes of an elemnent
     * @param attr
     * @throws DBSErrorException
     */
    protected abstract void addAttribute(Attribute attr) throws DBSErrorException;

    /**
     * to get the valid state used by {@link #check()}
     * @return true, if all required fields are set
     */
    public abstract boolean isValid();

    /**
     * to set the PCData of this object from the given {@link Element}
     * @param element
     * @throws DBSErrorException
     */
    public abstract void setPCData(Element element) throws DBSErrorException;

    /**
     * to get the PCData or text between the Tag of the DashboardObject
     * eg <tag> PCDATA </tag> -> PCDATA
     * @return the PCData
     */
    public abstract String getPCData();
}
