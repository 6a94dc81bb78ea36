/*
 * Base for every byte-mode command: a command code plus a payload buffer and the count of bytes
 * used in it. Subclasses fill the buffer from their fields in generateBmcMessage for sending. They
 * decode a received buffer into fields in parse, which the three-argument constructor calls at
 * once. The static helpers assemble big-endian or little-endian 16- and 32-bit integers from
 * payload bytes.
 */
package rm.lib.bytemode;

public abstract class ByteCommand {



    /**
     * Fixed buffer capacity for commands built locally.
     */
    private static final short CMD_LENGTH = 255;


    public static final byte CAN_MESSAGES = 0x00;

    public static final byte READ_TIMESTAMP = (byte) 0xA0;
    public static final byte SET_TIMESTAMP  = (byte) 0xA1;


    public static final byte RESET_DEVICE              = (byte) 0xC0;
    public static final byte RESET_CAN_CONTROLLER      = 0x58;

    public static final byte READ_ID_STRING            = 0x40;
    public static final byte READ_HW_SW_VERSION        = 0x41;
    public static final byte READ_ERROR_STATUS         = 0x42;
    public static final byte READ_RADIO_MODUL_ID       = 0x44;

    public static final byte SET_FEEDBACK_MODE          = 0x61;
    public static final byte SET_CHANNEL_ID             = 0x51;
    public static final byte SET_MASK                   = 0x53;
    public static final byte SET_BAUD_RATE              = 0x57;
    public static final byte SET_RECEIVE_CYCLE_TIME     = 0x5D;

    public static final byte READ_FEEDBACK_MODE         = 0x60;
    public static final byte READ_CHANNEL_ID            = 0x50;
    public static final byte READ_MASK                  = 0x52;
    public static final byte READ_BAUD_RATE             = 0x56;
    public static final byte READ_RECEIVE_CYCLE_TIME    = 0x5C;

    public static final byte FEEDBACK_MODE        = 0x20;

    /**
     * Held as an int although the constructors take a byte, so codes above 0x7F such as 0xC0 are
     * stored sign-extended as -64. Comparing with the byte constants still matches.
     */
    public int BmcCommand;
    public int BmcDataLength;
    public byte[] BmcDataBuffer;

    public ByteCommand() {
        this.BmcCommand = 0;
        this.BmcDataLength = 0;
        this.BmcDataBuffer = new byte[CMD_LENGTH];
    }

    public ByteCommand(byte s8Command) {
        this.BmcCommand = s8Command;
        this.BmcDataLength = 0;
        this.BmcDataBuffer = new byte[CMD_LENGTH];
    }
    
    public ByteCommand(byte s8Command, int siLength, byte[] as8Data)
    {
        BmcCommand = s8Command;
        BmcDataLength = siLength;
        // This array is replaced on the next line, so the object keeps and shares the caller's
        // array.
        BmcDataBuffer = new byte[as8Data.length];
        BmcDataBuffer = as8Data;

        // Runs the subclass parse before the subclass's own field initializers, so parse can rely
        // only on inherited fields.
        parse();
    }

    /**
     * Least significant byte first: bytes 78 56 34 12 at the offset give 0x12345678. Counts other
     * than 2 or 4 return 0.
     */
    public static int getIntFromLsbFirstByteArray(byte[] pArray, int pNumberofBytes, int pByteOffset) {
        int vResult = 0;
        if (pNumberofBytes == 4) {
            vResult = getIntFromBytes(pArray[pByteOffset + 3],
                                              pArray[pByteOffset + 2],
                                              pArray[pByteOffset + 1],
                                              pArray[pByteOffset]);
        } else if (pNumberofBytes == 2) {
            vResult = getIntFromBytes(pArray[pByteOffset + 1],
                                      pArray[pByteOffset]);
        }
        return vResult;
    }

    /**
     * Most significant byte first, starting at pByteOffset; counts other than 2 or 4 return 0.
     */
    public static int getIntFromMsbFirstByteArray(byte[] pArray, int pNumberofBytes, int pByteOffset) {
        int vResult = 0;
        if (pNumberofBytes == 4) {
            vResult = getIntFromBytes(pArray[pByteOffset],
                                              pArray[pByteOffset + 1],
                                              pArray[pByteOffset + 2],
                                              pArray[pByteOffset + 3]);
        } else if (pNumberofBytes == 2) {
            vResult = getIntFromBytes(pArray[pByteOffset],
                                      pArray[pByteOffset + 1]);
        }
        return vResult;
    }
    
    protected static int getIntFromBytes(byte Byte0, byte Byte1, byte Byte2, byte Byte3) {
        // Each byte is masked after shifting so negative bytes do not sign-extend: FF 00 00 01
        // gives 0xFF000001.
        int result = (Byte3 & 0xFF) + ((Byte2 <<  8) & 0xFF00) + ((Byte1 << 16) & 0xFF0000) + ((Byte0 << 24) & 0xFF000000);
        return result;
    }
    
    protected static int getIntFromBytes(byte Byte0, byte Byte1) {
        // The result always lies in 0..65535, e.g. FF FE gives 65534.
        int result = (Byte1 & 0xFF) + ((Byte0 <<  8) & 0xFF00);
        return result;
    }
    
    /**
     * Decodes BmcDataBuffer into fields; it may run from the constructor.
     */
    public abstract void parse();

    public abstract void generateBmcMessage();

    @Override
    public abstract String toString();
}
