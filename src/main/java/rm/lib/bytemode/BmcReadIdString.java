/*
 * Requests the device ID string with an empty payload. For a reply built from a raw buffer,
 * toString renders its first BmcDataLength bytes as characters.
 */
package rm.lib.bytemode;

public class BmcReadIdString extends ByteCommand {


    public BmcReadIdString() {
    }


    public BmcReadIdString(byte s8Command, int siLength, byte[] as8Data) {
        super(s8Command, siLength, as8Data);
    }

    public BmcReadIdString(byte s8Command) {
        this.BmcCommand = s8Command;
        generateBmcMessage();
    }

    @Override
    public void generateBmcMessage()
    {
        BmcDataLength = 0;
    }

    @Override
    public void parse()
    {
    }

    @Override
    public String toString()
    {
        String out = new String();
        for (int i = 0; i < BmcDataLength; i++ ) {
            out = out + (char)BmcDataBuffer[i];
        }
        return out;
    }
}
