/*
 * Requests the device error status with an empty payload and formats the two-byte reply, where
 * both bytes being zero means no error.
 */
package rm.lib.bytemode;

public class BmcReadErrorStatus extends ByteCommand {

    public BmcReadErrorStatus() {
    }

    public BmcReadErrorStatus(byte s8Command, int siLength, byte[] as8Data) {
        super(s8Command, siLength, as8Data);
    }


    public BmcReadErrorStatus(byte s8Command) {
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
        // Only the first two buffer bytes are read. Byte 1 prints before byte 0, each as two hex
        // digits, so bytes 05 01 give Errorcode: 0105.
        if (BmcDataBuffer[0] == 0 && BmcDataBuffer[1] == 0) {
            out = "no Errors detected: " +
                  "Errorcode: " + Integer.toString((BmcDataBuffer[1] & 0xFF) + 0x100,16).substring(1).toUpperCase() +
                                  Integer.toString((BmcDataBuffer[0] & 0xFF) + 0x100,16).substring(1).toUpperCase();

        } else {
            out = "Errors detected: " +
                  "Errorcode: " + Integer.toString((BmcDataBuffer[1] & 0xFF) + 0x100,16).substring(1).toUpperCase() +
                                  Integer.toString((BmcDataBuffer[0] & 0xFF) + 0x100,16).substring(1).toUpperCase();
        }

        return out;
    }
}
