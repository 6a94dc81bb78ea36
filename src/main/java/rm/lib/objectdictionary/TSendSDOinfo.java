package rm.lib.objectdictionary;

/**
 * The data of one SDO write: the data type and the bytes to send, in CANopen order (little
 * endian). The data type codes are those of the CANopen standard, see TReceiveSDOinfo and the
 * DATATYPE_ constants of ObjectDictionary.
 */
public class TSendSDOinfo {

	/**
	 * Data type, see CANopen standard. Read directly by ObjectDictionary.
	 */
	byte DataType=0;

	/**
	 * The bytes to send.
	 */
	private byte[] data;

	/**
	 * The four bytes of the abort code if the server aborts the transfer.
	 */
	private byte[] abortCode=new byte[4];

	/**
	 * Value of a numeric type. The value is stored little endian with the width of the type:
	 * 1 byte for BOOLEAN, S8 and U8, 2 bytes for S16 and U16, 4 bytes otherwise (S32, U32, and R32
	 * given as Float.floatToIntBits).
	 */
	public TSendSDOinfo(byte dataType,int value) {
		this.DataType=dataType;
		this.data=new byte[getTypeWidth(dataType)];
		for(int i=0;i<data.length;i++){
			// Higher bits are dropped. Unsigned16 0x1234 gives {0x34, 0x12}, and Unsigned8 300
			// gives the single byte 44 (300 mod 256).
			data[i]=(byte)(value>>(8*i));
		}
	}

	/**
	 * Raw bytes, e.g. the characters of a string type.
	 */
	public TSendSDOinfo(byte dataType,byte[] data) {
		this.DataType=dataType;
		// The array is kept, not copied, so later changes to it change what is sent.
		this.data=(data!=null)?data:new byte[0];
	}

	private static int getTypeWidth(byte dataType) {
		switch(dataType){
		case 1:		// BOOLEAN
		case 2:		// Integer8
		case 5:		// Unsigned8
			return 1;
		case 3:		// Integer16
		case 6:		// Unsigned16
			return 2;
		// Every other code falls back to 4 bytes; this width is used only by the int constructor.
		default:
			return 4;
		}
	}

	public byte getDataType() {
		return DataType;
	}

	/**
	 * @return the number of bytes to send
	 */
	public int size() {
		return data.length;
	}

	/**
	 * @return byte i of the data (byte 0 is the lowest byte of a numeric value)
	 */
	public byte getData(int i) {
		// i must lie in 0..size()-1.
		return data[i];
	}

	/**
	 * Stores byte i (0..3) of the abort code sent by the server.
	 */
	public void addData(int i,byte b) {
		// An i outside 0..3 throws ArrayIndexOutOfBoundsException.
		abortCode[i]=b;
	}
}
