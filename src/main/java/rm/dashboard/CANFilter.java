package rm.dashboard;

/**
 * The filters to be set, copy of the LPC values.
 */
class CANFilter {
    /**
     * Holds one filter slot; a filter is usable only while valid stays true, and any rejected
     * channel or inhibit time clears it for good.
     */
    private int channelNr;                      // valid values: 1-16
    private int arbitrationValue;               // Arbitration value
    private int mask;
    private int inhibitTime;                    // valid values: 0x0-0xFF
    private boolean active;                     // Filter is active
    private boolean extendedID;                    // Extended CAN-ID
    private boolean remoteFrame;                    // (is a 'RemoteFrame') RTR
    private boolean valid = false;              // CANFilterSettings are valid

    /**
     * Create a filter with the parameters given.
     *
     * @param channelNr        valid values:  1-16
     * @param arbitrationValue any value
     * @param mask             any value
     * @param inhibitTime      valid values:  0x0-0xFF
     * @param active           <li> true  = filter is a active</li>
     *                         <li> false (default)</li>
     * @param extendedID       <li> true  = extended CAN-ID</li>
     *                         <li> false (default)</li>
     * @param remoteFrame      <li> true  = is a 'RemoteFrame'</li>
     *                         <li> false (default)</li>
     */
    public CANFilter(int channelNr, int arbitrationValue, int mask,
                     int inhibitTime,
                     boolean active, boolean extendedID, boolean remoteFrame) {
        // Validity must be set before the setters run, because a rejected value only ever clears
        // it and nothing sets it back.
        valid = true;
        setChannelNr(channelNr);
        setArbitrationValue(arbitrationValue);
        setMask(mask);
        setInhibitTime(inhibitTime);
        setActive(active);
        setExtendedID(extendedID);
        setRemoteFrame(remoteFrame);
    }

    /**
     * Create a filter with all parameters set to 0 or false.
     */
    public CANFilter() {
        // Channel 0 is out of range, so this always yields an invalid filter; callers use it as
        // the "no filter" result.
        this(0, 0, 0, 0, false, false, false);
    }

    public int getChannelNr() {
        return channelNr;
    }

    /**
     * Accepts 1 to 16 only; a rejected value leaves the old channel in place and marks the whole
     * filter invalid.
     */
    public boolean setChannelNr(int channelNr) {
        boolean returnVal;
        if (channelNr > 0 && channelNr <= 16) {
            this.channelNr = channelNr;
            returnVal = true;
        } else {
            returnVal = false;
            setInvalid();
        }
        return returnVal;
    }

    public int getArbitrationValue() {
        return arbitrationValue;
    }

    public boolean setArbitrationValue(int arbitrationValue) {
        this.arbitrationValue = arbitrationValue;
        return true;
    }

    public int getMask() {
        return mask;
    }

    public boolean setMask(int mask) {
        this.mask = mask;
        return true;
    }

    public int getInhibitTime() {
        return inhibitTime;
    }

    /**
     * Accepts 0 to 255 inclusive; anything else is logged, ignored and invalidates the filter.
     */
    public boolean setInhibitTime(int inhibitTime) {
        boolean ret;
        if (inhibitTime >= 0x0 && inhibitTime <= 0xFF) {
            this.inhibitTime = inhibitTime;
            ret = true;
        } else {
            Statics.DEBUGlogRed("CanFilter", "wrong inhibit time");
            ret = false;
            setInvalid();
        }
        return ret;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isExtendedID() {
        return extendedID;
    }

    public void setExtendedID(boolean isExtID) {
        this.extendedID = isExtID;
    }

    public boolean isRemoteFrame() {
        return remoteFrame;
    }

    public void setRemoteFrame(boolean isRTR) {
        this.remoteFrame = isRTR;
    }

    public boolean isValid() {
        return valid;
    }

    private void setInvalid() {
        this.valid = false;
    }

}
