/*
 * Models one numbered receive object: its CAN identifier or mask (11-bit standard or 29-bit
 * extended), its active and remote-frame flags and its receive cycle time. generateBmcMessage
 * packs these fields into the inherited buffer for the read or set command held in BmcCommand, and
 * parse unpacks a reply buffer back into the same fields. objectPart is a bit set recording which
 * of value, mask or time the object carries. Setters, parse, toString and updatePart add bits to
 * it, and getObjectPart turns the highest-priority bit into 0, 1 or 2.
 */
package rm.lib.bytemode;

import java.util.Locale;

public class BmcOnlineObject extends ByteCommand {

    public enum ObjectPart {
        VALUE,
        MASK,
        TIME,
        ERROR
    };

    private static final int INHIBIT_MULTIPLIER = 1;
    public static final int PART_VALUE = 2;
    public static final int PART_MASK = 4;
    public static final int PART_TIME= 8;

    private static final byte ACTIVE_MASK = 0x01;
    private static final byte EXTD_ID_MASK = 0x02;
    private static final byte SET_IDTYPE_MASK = 0x04;
    private static final byte REMOTEFRAME_MASK = 0x08;


    /**
     * Bit set of PART_VALUE, PART_MASK and PART_TIME. -1 means nothing is recorded yet, so the
     * first setObjectPart replaces it instead of OR-ing into the sign bits.
     */
    private int objectPart = -1;

    private boolean ExtendedIdentifier;
    private int CANIdentifier;
    private int Mask;
    private int InhibitTime;

    /**
     * Zero-based object number; the user-facing channel number is this plus one.
     */
    public int ObjNumber;
    private boolean Active;
    private boolean RemoteFrame;


    /**
     * Default object on channel 1 with every field cleared. Because setCANIdentifier, setMask and
     * setInhibitTime each record a part, all three bits end up set and getObjectPart reports 0.
     */
    public BmcOnlineObject() {
        setChannelNr(1);
        setCANIdentifier(0);
        setMask(0);
        setInhibitTime(0);
        setActive(false);
        setExtendedID(false);
        setRemoteFrame(false);

        ExtendedIdentifier = false;
        CANIdentifier = 0;
        Mask = 0;
        InhibitTime = 0;
    }


    /**
     * Builds a request for s8Command without filling the buffer. ObjNumber is taken as given,
     * zero-based, unlike the channel-number constructors.
     */
    public BmcOnlineObject(byte s8Command, int ObjNumber) {
        this.BmcCommand = s8Command;
        this.ObjNumber = ObjNumber;

        ExtendedIdentifier = false;
        CANIdentifier = 0;
        Mask = 0;
        InhibitTime = 0;
    }

    public BmcOnlineObject(byte s8Command, int siLength, byte[] as8Data) {
        // The super constructor runs parse before this class's field initializers, so objectPart
        // is reset to -1 afterwards; getObjectPart rebuilds it from BmcCommand through updatePart.
        super(s8Command, siLength, as8Data);
    }

    public BmcOnlineObject(int channelNr, int arbitrationValue, int mask, int inhibitTime,
                      boolean active, boolean extendedID, boolean remoteFrame)
    {
        // setChannelNr ignores numbers outside 1..16, which leaves ObjNumber at 0, i.e. channel 1.
        setChannelNr(channelNr);
        setCANIdentifier(arbitrationValue);
        setMask(mask);
        setInhibitTime(inhibitTime);
        setActive(active);
        setExtendedID(extendedID);
        setRemoteFrame(remoteFrame);
        generateBmcMessage();
    }

    public BmcOnlineObject(int ObjNumber, boolean Active, boolean ExtendedIdentifier, boolean RemoteFrame,
                               int CANIdentifier, int Mask, int InhibitTime) {
        // ObjNumber arrives one-based here, so channel 3 is stored as 2.
        this.ObjNumber = ObjNumber - 1;
        this.Active = Active;
        this.ExtendedIdentifier = ExtendedIdentifier;
        this.RemoteFrame = RemoteFrame;
        this.CANIdentifier = CANIdentifier;
        this.Mask = Mask;
        this.InhibitTime = InhibitTime * INHIBIT_MULTIPLIER;
        generateBmcMessage();
    }


    @Override
    public String toString() {
        String out = new String();

        // Adding 100 and dropping the first digit zero-pads to two places: ObjNumber 4 gives 105,
        // shown as 05.
        out = "Channel: " + Integer.toString ((this.ObjNumber + 1 & 255 ) + 100, 10).substring(1);
        if ((this.BmcCommand == SET_CHANNEL_ID) |
            (this.BmcCommand == READ_CHANNEL_ID))
        {
            // Formatting also records the part, so calling toString changes objectPart.
            setObjectPart(PART_VALUE);

            if (this.ExtendedIdentifier == true) {
                // Adding 2^32 gives a nine-digit hex string whose leading 1 is dropped, leaving
                // eight padded digits: identifier 0x123 prints as 00000123.
                out = out + "; X; Value: " + Long.toString((this.CANIdentifier & 0x1FFFFFFF) + 0xFFFFFFFFL + 1, 16).substring(1).toUpperCase(Locale.US);
            } else {
                // Standard identifiers keep 11 bits and print as three hex digits: 0x7 plus 0x1000
                // is 1007 in hex, shown as 007.
                out = out + "; S; Value: " + Integer.toString((this.CANIdentifier & 0x7FF) + 0xFFF + 1, 16).substring(1).toUpperCase(Locale.US);
            }

        }
        if ((this.BmcCommand == SET_MASK) |
            (this.BmcCommand == READ_MASK))
        {
            setObjectPart(PART_MASK);

            if (this.ExtendedIdentifier == true) {
                out = out + "; X; Mask: " + Long.toString((this.Mask & 0x1FFFFFFF) + 0xFFFFFFFFL + 1, 16).substring(1).toUpperCase(Locale.US);
            } else {
                out = out + "; S; Mask: " + Integer.toString((this.Mask & 0x7FF) + 0xFFF + 1, 16).substring(1).toUpperCase(Locale.US);
            }
        }
        if ((this.BmcCommand == READ_RECEIVE_CYCLE_TIME) |
            (this.BmcCommand == SET_RECEIVE_CYCLE_TIME))
        {
            setObjectPart(PART_TIME);

            // Adding 10000 pads the time to four decimal digits, so 25 prints as 0025ms.
            out = out + ";      Time: " + Integer.toString( 10000 + this.InhibitTime, 10).substring(1) + "ms";
        }
        return out;
    }

    @Override
    public void parse() {

        // Channel-ID and mask replies carry the object number, a flag byte and the value most
        // significant byte first: 4 bytes for a 16-bit value, 6 for a 32-bit one. Other lengths
        // and commands leave the fields untouched.
        switch (BmcCommand) {
            case READ_CHANNEL_ID:
            case SET_CHANNEL_ID:
            case READ_MASK:
            case SET_MASK:
                if ((BmcDataLength == 4) ||
                    (BmcDataLength == 6))
                {
                    ObjNumber = BmcDataBuffer[0];
                    // Flag bits: 0x01 active, 0x02 extended identifier, 0x08 remote frame.
                    Active = ( ( BmcDataBuffer[1] & ACTIVE_MASK ) == ACTIVE_MASK );
                    ExtendedIdentifier = ( ( BmcDataBuffer[1] & EXTD_ID_MASK ) == EXTD_ID_MASK );
                    RemoteFrame = ( ( BmcDataBuffer[1] & REMOTEFRAME_MASK ) == REMOTEFRAME_MASK );

                    if (( BmcCommand == READ_CHANNEL_ID) ||
                        ( BmcCommand == SET_CHANNEL_ID))
                    {
                        setObjectPart(PART_VALUE);
                        if (ExtendedIdentifier) {
                            // Extended: bytes 2..5, most significant first, so 12 34 56 78 gives
                            // 0x12345678.
                            CANIdentifier = getIntFromBytes(BmcDataBuffer[2],
                                    BmcDataBuffer[3],
                                    BmcDataBuffer[4],
                                    BmcDataBuffer[5]);
                        } else {
                            // Standard: bytes 2..3, so 01 23 gives 0x123.
                            CANIdentifier = getIntFromBytes(BmcDataBuffer[2],
                                    BmcDataBuffer[3]);
                        }
                    } else {
                        setObjectPart(PART_MASK);
                        if (ExtendedIdentifier) {
                            Mask = getIntFromBytes(BmcDataBuffer[2],
                                    BmcDataBuffer[3],
                                    BmcDataBuffer[4],
                                    BmcDataBuffer[5]);
                        } else {
                            Mask = getIntFromBytes(BmcDataBuffer[2],
                                    BmcDataBuffer[3]);
                        }
                    }
                }
                break;
            case READ_RECEIVE_CYCLE_TIME:
            case SET_RECEIVE_CYCLE_TIME:
                // Cycle-time replies are the object number plus one unsigned byte, so times range
                // 0..255.
                if (BmcDataLength == 2) {
                    setObjectPart(PART_TIME);

                    ObjNumber = BmcDataBuffer[0];
                    InhibitTime = (BmcDataBuffer[1] & 0xFF) * INHIBIT_MULTIPLIER;
                }
                break;
        }
    }

    /**
     * Derives the part bit from BmcCommand alone. getObjectPart calls it so that objects built
     * from a raw buffer still report a part.
     */
    public void updatePart() {

        if ((this.BmcCommand == SET_CHANNEL_ID) |
            (this.BmcCommand == READ_CHANNEL_ID))
        {
            setObjectPart(PART_VALUE);
        }
        if ((this.BmcCommand == SET_MASK) |
            (this.BmcCommand == READ_MASK))
        {
            setObjectPart(PART_MASK);
        }
        if ((this.BmcCommand == READ_RECEIVE_CYCLE_TIME) |
            (this.BmcCommand == SET_RECEIVE_CYCLE_TIME))
        {
            setObjectPart(PART_TIME);
        }
    }

    @Override
    public void generateBmcMessage() {
        int iHelp = 0;

        // Commands without a case, such as 0 from the default constructor, leave the buffer and
        // length unchanged.
        switch (BmcCommand) {
        case READ_CHANNEL_ID:
        case READ_MASK:
        case READ_RECEIVE_CYCLE_TIME:
            // Read requests send only the zero-based object number.
            BmcDataBuffer[0] = (byte) ObjNumber;
            BmcDataLength = 1;
            break;
        case SET_CHANNEL_ID:
        case SET_MASK:
            BmcDataLength = 4;

            BmcDataBuffer[0] = (byte) ObjNumber;

            // The flag byte starts cleared so bits from an earlier call do not linger.
            BmcDataBuffer[1] = 0;

            if (Active) {
                BmcDataBuffer[1] |= 0x01;
            }

            if (RemoteFrame) {
                BmcDataBuffer[1] |= 0x08;
            }

            if (BmcCommand == SET_CHANNEL_ID) {
                iHelp = CANIdentifier;
            } else {
                iHelp = Mask;
            }

            if (ExtendedIdentifier) {
                // 0x06 sets both the extended-identifier bit and the identifier-type bit. The
                // value then takes four bytes and the length grows from 4 to 6, so 0x12345678 goes
                // out as 12 34 56 78.
                BmcDataBuffer[1] |= 0x06;
                BmcDataBuffer[2] = (byte) (iHelp >> 24);
                BmcDataBuffer[3] = (byte) (iHelp >> 16);
                BmcDataBuffer[4] = (byte) (iHelp >> 8);
                BmcDataBuffer[5] = (byte) (iHelp >> 0);
                BmcDataLength += 2;
            } else {
                // Standard values use two bytes and higher bits are dropped, so 0x12345 is sent as
                // 0x2345.
                BmcDataBuffer[2] = (byte) (iHelp >> 8);
                BmcDataBuffer[3] = (byte) (iHelp >> 0);
            }
            break;
        case SET_RECEIVE_CYCLE_TIME:
            BmcDataLength = 2;
            BmcDataBuffer[0] = (byte) ObjNumber;
            // The cast keeps the low eight bits, so a time of 300 is sent as 44.
            BmcDataBuffer[1] = (byte) (InhibitTime / INHIBIT_MULTIPLIER);
            break;
        }

    }

    public int getChannelNr() {
        return ObjNumber + 1;
    }

    /**
     * Accepts channels 1..16 and stores them zero-based. Any other number returns false and leaves
     * ObjNumber as it was.
     */
    public boolean setChannelNr(int channelNr) {
        if (channelNr > 0 && channelNr <= 0x10) {
            ObjNumber = channelNr - 1;
            return true;
        }

        return false;
    }

    public int getCANIdentifier() {
        return CANIdentifier;
    }

    public boolean setCANIdentifier(int canIdentifier) {
        // Records PART_VALUE; always returns true.
        setObjectPart(PART_VALUE);
        CANIdentifier = canIdentifier;
        return true;
    }

    public int getMask() {
        return Mask;
    }

    public boolean setMask(int mask) {
        setObjectPart(PART_MASK);
        Mask = mask;
        return true;
    }

    public int getInhibitTime() {
        return InhibitTime;
    }
    public boolean setInhibitTime(int inhibitTime) {
        setObjectPart(PART_TIME);
        InhibitTime = inhibitTime;
        return true;
    }

    public boolean isActive() {
        return Active;
    }

    public void setActive(boolean active) {
        this.Active = active;
    }

    public boolean isExtendedID() {
        return ExtendedIdentifier;
    }

    public void setExtendedID(boolean extendedID) {
        this.ExtendedIdentifier = extendedID;
    }

    public boolean isRemoteFrame() {
        return RemoteFrame;
    }

    public void setRemoteFrame(boolean remoteFrame) {
        RemoteFrame = remoteFrame;
    }

    /**
     * True when all flags and all three values are zero; the object number is not considered.
     */
    public boolean isUnsetted() {

        if (!this.Active &&
            !this.ExtendedIdentifier &&
            !this.RemoteFrame &&
             this.CANIdentifier == 0 &&
             this.Mask == 0 &&
             this.InhibitTime == 0)
        {
            return true;
        }

        return false;
    }

    /**
     * Priority is value, then mask, then time, so a part set of VALUE|TIME returns 0. Returns -1
     * only when no bit is set.
     */
    public int getObjectPart() {

        updatePart();


        if ((objectPart & PART_VALUE) != 0)
            return 0;
        else if ((objectPart & PART_MASK) != 0)
            return 1;
        else if ((objectPart & PART_TIME) != 0)
            return 2;
        else
            return -1;


    }

    /**
     * The -1 start value must be replaced, not OR-ed, because -1 | 2 stays -1.
     */
    private void setObjectPart(int part) {
        if(objectPart < 0) {
            objectPart = part;
        } else {
            objectPart |= part;
        }
    }
}
