package rm.dashboard;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;

import rm.lib.bytemode.BmcOnlineObject;

/**
 * The {@link CANFilter}s as an array indexed by channel.
 */
public class CANFilters {
    /**
     * Indexes into the second dimension of canFilterObjects; several parts share a slot, so one
     * online object carries active, extended and remote together with the value.
     */
    private static final int PART_ACTIVE = 0;
    private static final int PART_CHANNEL = 1;
    private static final int PART_EXTENDED = 0;
    private static final int PART_MASK = 1;
    private static final int PART_REMOTE = 0;
    private static final int PART_TIME = 2;
    private static final int PART_VALUE = 0;
    /**
     * Slot i holds the filter for channel i+1; adding a filter for an occupied channel replaces
     * it.
     */
    private CANFilter[] canFilters = new CANFilter[16];
    private BmcOnlineObject[][] canFilterObjects;
    private int filterCount;

    /**
     * A Array of 16 entries is created.
     */
    public CANFilters() {
        canFilterObjects = new BmcOnlineObject[16 + 1][3];
        // Only this second allocation takes effect: 16 rows of 3 parts, indexed directly by the
        // online object's number.
        canFilterObjects = new BmcOnlineObject[16][3];
        filterCount = 0;
    }

    /**
     * Creates a {@link CANFilter} with the parameters given and adds it to the Filters.
     *
     * @param channelNr        see {@link CANFilter#CANFilter},
     *                         should not be 0
     * @param arbitrationValue see {@link CANFilter#CANFilter}
     * @param mask             {@link CANFilter#CANFilter}
     * @param inhibitTime      see {@link CANFilter#CANFilter}
     * @param active           see {@link CANFilter#CANFilter}
     * @param extendedID       see {@link CANFilter#CANFilter}
     * @param remoteFrame      see {@link CANFilter#CANFilter}
     * @return true if the Filter was accepted.
     */
    public boolean addFilter(int channelNr, int arbitrationValue, int mask,
                             int inhibitTime,
                             boolean active, boolean extendedID, boolean remoteFrame) {
        return addFilter(new CANFilter(channelNr, arbitrationValue, mask, inhibitTime, active, extendedID, remoteFrame));
    }

    public boolean addFilter(int[] intColumns) {
        // Column order is channel, active, extended, remote, then arbitration value, mask and
        // inhibit time.
        return addFilter(new CANFilter(intColumns[0], intColumns[4], intColumns[5], intColumns[6],
                Statics.intToBool(intColumns[1]), Statics.intToBool(intColumns[2]),
                Statics.intToBool(intColumns[3])));
    }

    /**
     * Add an existing Filter to this list.
     *
     * @param canFilter {@link CANFilter}
     * @return true if the Filter was accepted.
     */
    public boolean addFilter(CANFilter canFilter) {
        boolean returnVal = false;
        try {
            if (canFilter.isValid()) {
                int channelNrHex = canFilter.getChannelNr();
                // Channel 1 lands in slot 0; a valid filter always has a channel from 1 to 16, so
                // the index stays in range.
                int listIndex = channelNrHex - 1;                   // shift index to array
                canFilters[listIndex] = canFilter;   // add the Filter in his index
                // The count is rebuilt from the array rather than incremented, so replacing a
                // channel does not count it twice.
                filterCount = 0;
                for (int i = 0; i < 16; i++) {
                    if (canFilters[i] != null && canFilters[i].isValid()) {
                        filterCount++;
                    }
                }
                returnVal = true;
            }
        } catch (Exception ex) {
            returnVal = false;
        }
        return returnVal;
    }

    /**
     * @param _canFilterObject {@link BmcOnlineObject}
     * @return true if the online object was added.
     */
    public boolean addFilter(BmcOnlineObject _canFilterObject) {
        boolean return_Val = false;
        try {
            // The object number is used as a row index, so it must be 0 to 15; larger values throw
            // and are reported as false.
            int filterChannelListIndex = _canFilterObject.ObjNumber;
            int subType = _canFilterObject.getObjectPart();
            if (subType < 0) {
                throw new Exception("wrong type received");
            }
            // A part arriving again before the row is complete simply overwrites the earlier one.
            canFilterObjects[filterChannelListIndex][subType] = _canFilterObject;
            // A filter is built only once all three parts of a row have arrived, in any order.
            if (canFilterObjects[filterChannelListIndex][0] != null
                    && canFilterObjects[filterChannelListIndex][1] != null
                    && canFilterObjects[filterChannelListIndex][2] != null) {   //if we have a List with Data for a CANFilter
                // we create a new CANFilter
                int channelNr = canFilterObjects[filterChannelListIndex][PART_CHANNEL].getChannelNr();
                int canID = canFilterObjects[filterChannelListIndex][PART_VALUE].getCANIdentifier();
                int mask = canFilterObjects[filterChannelListIndex][PART_MASK].getMask();
                int time = canFilterObjects[filterChannelListIndex][PART_TIME].getInhibitTime();
                boolean active = canFilterObjects[filterChannelListIndex][PART_ACTIVE].isActive();
                boolean extended = canFilterObjects[filterChannelListIndex][PART_EXTENDED].isExtendedID();
                boolean remote = canFilterObjects[filterChannelListIndex][PART_REMOTE].isRemoteFrame();
                addFilter(new CANFilter(channelNr, canID, mask, time, active, extended, remote));

                // Slots 0, 1 and 2 cover every part, so these three resets empty the whole row for
                // the next filter.
                canFilterObjects[filterChannelListIndex][PART_VALUE] = null;     // reset the List
                canFilterObjects[filterChannelListIndex][PART_CHANNEL] = null;
                canFilterObjects[filterChannelListIndex][PART_TIME] = null;
            }
            // True means the part was stored, not that a valid filter resulted from it.
            return_Val = true;  // add to list was successful
        } catch (Exception ex) {
            return_Val = false; // add NOT successful
        }
        return return_Val;
    }

    /**
     * Clears the list an empties the {@link CANFilter} list field.
     */
    public void clear() {
        // Fresh arrays are allocated rather than cleared, so both stores restart empty.
        canFilters = new CANFilter[16];
        canFilterObjects = new BmcOnlineObject[16][3];
        filterCount = 0;
    }

    /**
     * Get the filter with the given channel-number, or a invalid if it is not defined.
     *
     * @param channelNr Filter
     * @return Filter
     */
    public CANFilter getFilterByChannel(int channelNr) {
        CANFilter filterTmp = null;
        try {
            // An empty slot or a channel outside 1 to 16 throws here and falls through to an
            // invalid placeholder.
            if (canFilters[channelNr - 1].isValid()) {
                filterTmp = canFilters[channelNr - 1];
            } else {
                filterTmp = new CANFilter();
            }
        } catch (Exception ex) {
            filterTmp = new CANFilter();
        }
        return filterTmp;
    }

    /**
     * Get the filter at the list position.
     *
     * @param listNumber position
     * @return {@link CANFilter} a invalid, when no filter is at this position.
     */
    public CANFilter getFilterByListnumber(int listNumber) {
        // Counts only valid filters, so list number 0 is the lowest occupied channel; e.g. with
        // channels 3 and 7 set, list number 1 gives channel 7.
        CANFilter returnVal = null;
        // Local count that shadows the field; the stored filter count is left untouched.
        int filterCount = 0;
        for (int filterCount1 = 0; filterCount1 < 16; filterCount1++) {
            try {
                if (canFilters[filterCount1] != null && canFilters[filterCount1].isValid()) {

                    if (filterCount == listNumber) {
                        returnVal = canFilters[filterCount1];
                        break;
                    } else {
                        filterCount++;
                    }
                }
            } catch (Exception ex) {
                break;
            }
        }
        // Out-of-range list numbers return an invalid filter instead of null.
        if (returnVal == null) {
            returnVal = new CANFilter();
        }
        return returnVal;
    }

    /**
     * @return Return the declared number of Filters.
     */
    public int getFilterCount() {
        return filterCount;
    }

    public AdapterForFilter getFilterAdapter(Context context, boolean addHeader) {
        return new AdapterForFilter(context, R.layout.listview_item_filter, getArrayList(context, addHeader));
    }

    public AdapterForFilter getFilterHeaderAdapter(Context context) {
        return new AdapterForFilter(context, R.layout.listview_item_filter, getArrayHeader(context));
    }

    public ArrayList<String[]> getArrayHeader(Context context) {
        ArrayList<String[]> return_Val = new ArrayList<String[]>();
        Resources res = context.getResources();
        return_Val.add(new String[]{
                res.getString(R.string.text_list_filter_channel),
                res.getString(R.string.text_list_filter_active),
                res.getString(R.string.text_list_filter_extended_id),
                res.getString(R.string.text_list_filter_remote_frame),
                res.getString(R.string.text_list_filter_can_identifier),
                res.getString(R.string.text_list_filter_mask),
                res.getString(R.string.text_list_filter_inhibit_time)
        });
        return return_Val;
    }

    /**
     * This Array shows the human-readable values of each {@link CANFilter} in the {@link CANFilters}.
     */
    public ArrayList<String[]> getArrayList(Context context, boolean addHeader) {
        ArrayList<String[]> return_Val = new ArrayList<String[]>();
        if (addHeader) {
            // The header list becomes the result, so its row stays first ahead of the filter rows.
            return_Val = getArrayHeader(context);
        }
        // läuft auf maximal 16
        for (int i = 0; i < canFilters.length; i++) {
            CANFilter canFilterTmp = canFilters[i];
            if (canFilterTmp != null && canFilterTmp.isValid()) {
                // Columns follow the header order; identifier and mask are shown in hex, inhibit
                // time in decimal.
                return_Val.add(new String[]{
                        "\n" + canFilterTmp.getChannelNr() + "\n",
                        "\n" + Statics.boolToStringYes(canFilterTmp.isActive()) + "\n",
                        "\n" + Statics.boolToStringYes(canFilterTmp.isExtendedID()) + "\n",
                        "\n" + Statics.boolToStringYes(canFilterTmp.isRemoteFrame()) + "\n",
                        "\n" + Integer.toHexString(canFilterTmp.getArbitrationValue()) + "\n",
                        "\n" + Integer.toHexString(canFilterTmp.getMask()) + "\n",
                        "\n" + canFilterTmp.getInhibitTime() + "\n"
                });
            }
        }
        return return_Val;
    }
}
