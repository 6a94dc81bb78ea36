package rm.lib.eds;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;

import rm.dashboard.ItemViewList;

/**
 * holds information of an index entry defined in the object dictionary of the device profile in variable arrays
 */
public class SubIndex extends Indexes {

    /**
     * Constructor
     * <p>Converts the data stored in the EDS list into internal variables
     *
     * @param index is the List entry where the title of the param was found (needed for the Sub-Index)
     * @param input = linkedList from EDS
     */
    public SubIndex(int index, LinkedList<String> input) {
        super(input);
        // The caller's index replaces any value set during parsing; it is stored as given, not
        // parsed from the title.
        this.setIndex(index);

        String dataTmp;
        dataTmp = input.getFirst(); //sub index is stored in here
        // Titles look like "[1000sub2]": characters 5 to 7 are "SUB" and the hex sub-index runs up
        // to the closing bracket; a title shorter than 8 characters throws
        // StringIndexOutOfBoundsException here.
        dataTmp = dataTmp.toUpperCase(Locale.US); //just to be sure, maybe the user forgot to give the correct "sub"
        if (dataTmp.substring(5, 8).equals("SUB")) { //5-8 is positions of "sub" in SubX
            //there is a subEntry is stored here, so store this integer
            this.setSubIndexFromListEntry(dataTmp);
            String subHexTmp;
            String s;
            int subDecTmp;
            // This parses the same hex number as setSubIndexFromListEntry, but failures are
            // ignored here, and that method has already set the failure flag.
            subHexTmp = dataTmp.substring(8, dataTmp.length() - 1); //8=begin is after the "sub" before the number starts
            // and 1 before end ist because of the ] at the end
            s = subHexTmp.trim();
            try {
                subDecTmp = Integer.parseInt(s, 16); //16=base cause sub entries are in hex
                SubIndexDec = subDecTmp; //and save it in the dec variable
            } catch (Exception e) {
                //should not happen at all
            }
        }
    }

    /**
     * set the subIndexHex from the inputString - if successful returns true otherwise false
     */
    public boolean setSubIndex(String subIndexHex) {
        boolean returnValue = false;
        try {
            // On a parse error SubIndexDec stays as it was, and false is returned.
            SubIndexDec = Integer.parseInt(subIndexHex, 16);

            //there was no error in the parsing
            returnValue = true;
        } catch (Exception e) {
            //retValue is already false, so just skip the code
        }

        return returnValue;
    }

    /**
     * stores the Sub-Inde value to the separated variables
     *
     * @param subIndex = entry in linkedList, where ist can be extracted
     */
    public void setSubIndexFromListEntry(String subIndex) {
        String subHexTmp;
        String s;
        int subDecTmp;

        // The input must already be upper-cased with "SUB" at 5 to 7; for "[1000SUB1A]" this gives
        // "1A", which is 26.
        subHexTmp = subIndex.substring(8, subIndex.length() - 1); //8:(5-8)sub is before the number whicht begins then, -1 is wrong bracket
        s = subHexTmp.trim();
        try {
            subDecTmp = Integer.parseInt(s, 16); //16=base cause subIndex is in hex format
            SubIndexDec = subDecTmp; //store index in hex as integer
        } catch (Exception ex) {
            setFailure(true);
        }
    }

    /**
     * @return the sub index for this entry as decimal
     */
    public int getSubIndexDec() {
        return SubIndexDec;
    }

    /**
     * listViewItems are created for the getValues of the device parameters
     *
     * @return the values of the device parameters in the object dictionary as a list, to be converted to a especially made listview
     */
    public ArrayList<ItemViewList> getSubIndexData() {
        return super.getValues();
    }

    /**
     * get the sub index entry as hex
     */
    public String getSubIndexHex() {
        return Integer.toHexString(SubIndexDec).toUpperCase(Locale.US);
    }
}
