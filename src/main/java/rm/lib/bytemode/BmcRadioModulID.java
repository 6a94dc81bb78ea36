/*
 * Sends the radio module ID request with an empty payload. For a reply built from a raw buffer,
 * toString shows one character per byte, up to BmcDataLength.
 */
package rm.lib.bytemode;

public class BmcRadioModulID extends ByteCommand {

    public BmcRadioModulID() {
    }

    public BmcRadioModulID(byte s8Command, int siLength, byte[] as8Data)
    {
        super(s8Command, siLength, as8Data);
    }

    public BmcRadioModulID(byte s8Command) {
        this.BmcCommand = s8Command;
        generateBmcMessage();
    }

    @Override
    public void parse() {

    }

    @Override
    public void generateBmcMessage() {
        BmcDataLength = 0;

    }

    @Override
    public String toString() {

        String out = new String();
        for (int i = 0; i < BmcDataLength; i++ ) {
            out = out + (char)BmcDataBuffer[i];
        }
        return out;
    }


}
