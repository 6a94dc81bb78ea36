/*
 * Reset request with no payload; toString names the reset from the command byte.
 */
package rm.lib.bytemode;

public class BmcReset extends ByteCommand {

    public BmcReset() {
    }

    public BmcReset(byte s8Command, int siLength, byte[] as8Data) {
        super(s8Command, siLength, as8Data);
    }


    public BmcReset(byte s8Command) {
        this.BmcCommand = s8Command;
        generateBmcMessage();
    }


    @Override
    public String toString (){
        String out = new String();
        // Only 0x40 and 0x42 are named; any other command gives an empty string.
        switch(BmcCommand){
        case 0x40:
            out = "Reset Device";
            break;
        case 0x42:
            out = "Reset CAN Controller";
            break;
        default:
            out = "";
            break;
        }

        return out;
    }


    @Override
    public void parse() {
    }


    @Override
    public void generateBmcMessage() {
       BmcDataLength = 0;
    }
}
