/*
 * Reads or sets the timestamp mode. A set request carries one mode byte, and toString turns that
 * byte into text.
 */
package rm.lib.bytemode;

public class BmcTimestamp extends ByteCommand {

    public static final byte TIMESTAMP_OFF               = 0x00;
    public static final byte TIMESTAMP_ABSOLUTE          = 0x01;
    public static final byte TIMESTAMP_RELATIVE          = 0x03;
    public static final byte TIMESTAMP_FEEDBACK_ABSOLUTE = 0x11;
    public static final byte TIMESTAMP_FEEDBACK_RELATIVE = 0x13;

    public BmcTimestamp() {
    }

    public BmcTimestamp(byte s8Command, int siLength, byte[] as8Data)
    {
        super(s8Command, siLength, as8Data);
    }

    public BmcTimestamp(byte s8Command)
    {
        super(s8Command);
        generateBmcMessage();
    }

    /**
     * Does not call generateBmcMessage, which would zero the length and drop the mode byte.
     */
    public BmcTimestamp(byte s8Command, byte data) {
        super(s8Command);
        BmcDataLength    = 1;
        BmcDataBuffer[0] = data;
    }

    @Override
    public void parse()
    {
    }

    @Override
    public void generateBmcMessage()
    {
        BmcDataLength = 0;
    }

    @Override
    public String toString()
    {
        String out = new String();

        out = "Timestamp: ";

        // The compared values match the TIMESTAMP_ constants; any other byte leaves only the
        // "Timestamp: " prefix.
        if (BmcDataBuffer[0] == 0) {
            out = out + "off";
        } else if (BmcDataBuffer[0] == 0x01) {
            out = out + " incoming absolute";
        } else if (BmcDataBuffer[0] == 0x03) {
            out = out + "incoming relative";
        } else if (BmcDataBuffer[0] == 0x11) {
            out = out + "Feedback absolute";
        } else if (BmcDataBuffer[0] == 0x13) {
            out = out + "Feedback relative";
        }
        return out;
    }
}
