package rm.lib.bytemode;

import java.util.Locale;

/**
 * This class defines the baudrate command set of the BMC byte mode protocol.
 * <p>
 * The baudrate parameter defines the baudrate of the transfer between the BMC
 * and the CAN bus.
 * </p>
 * <p>
 * The command structure are given with the following:<br />
 * COMMAND BYTE | LENGTH BYTE | DATA BYTE 1 | DATA BYTE 2 | ...
 * </p>
 * <p>
 * To define a baudrate of
 * <ul>
 * <li>10 kbaud you need to use the SET_10KB_S value. (value=0)</li>
 * <li>20 kbaud you need to use the SET_20KB_S value. (value=1)</li>
 * <li>50 kbaud you need to use the SET_50KB_S value. (value=2)</li>
 * <li>125 kbaud you need to use the SET_125KB_S value. (value=3)</li>
 * <li>250 kbaud you need to use the SET_250KB_S value. (value=4)</li>
 * <li>500 kbaud you need to use the SET_500KB_S value. (value=5)</li>
 * <li>800 kbaud you need to use the SET_800KB_S value. (value=6)</li>
 * <li>1000 kbaud you need to use the SET_1MB_S value. (value=7)</li>
 * <li>custom - you need to use the SET_CUSTOM_KB_S value (value=8)</li>
 * </ul>
 * The custom interface must be defined by the user. The user must specify the
 * bit timing registers manually.
 * </p>
 */
public class BmcBaudRate extends ByteCommand {
	/** This byte defines the baudrate of 10 kbit/s **/
	public static final int SET_10KB_S = 0;
	/** This byte defines the baudrate of 20 kbit/s **/
	public static final int SET_20KB_S = 1;
	/** This byte defines the baudrate of 50 kbit/s **/
	public static final int SET_50KB_S = 2;
	/** This byte defines the baudrate of 125 kbit/s **/
	public static final int SET_125KB_S = 3;
	/** This byte defines the baudrate of 250 kbit/s **/
	public static final int SET_250KB_S = 4;
	/** This byte defines the baudrate of 500 kbit/s **/
	public static final int SET_500KB_S = 5;
	/** This byte defines the baudrate of 800 kbit/s **/
	public static final int SET_800KB_S = 6;
	/** This byte defines the baudrate of 1 Mbit/s **/
	public static final int SET_1MB_S = 7;
	/**
	 * This byte defines that the user has manually set the BTR values for the
	 * baudrate clock.
	 **/
	public static final int SET_CUSTOM_KB_S = 8;

	/** Types of the Baudrate */
	public enum Baudrate {
		B10kbs, B20kbs, B50kbs, B125kbs, B250kbs, B500kbs, B800kbs, B1000kbs, CUSTOM, ERROR
	}

	/** Default Constructor */
	public BmcBaudRate() {
		super();
	}

	/**
	 * Constructor for the baudrate ByteCommand.
	 * 
	 * @param command
	 *            The command byte for the baudrate.
	 * @param length
	 *            The length of the following bytes for the baudrate.
	 * @param data
	 *            The data bytes of the BTR values
	 */
	public BmcBaudRate(byte command, int length, byte[] data) {
		super(command, length, data);
	}

	/** Just a constructor for the command byte of the baudrate command */
	public BmcBaudRate(byte command) {
		super();
		this.BmcCommand = command;
		generateBmcMessage();
	}

	/**
	 * Constructor for the baudrate ByteCommand.
	 * 
	 * @param command
	 *            The command byte for the baudrate.
	 * @param state
	 *            The state of the baudrate (use defined static values of the
	 *            BmcBaudRate class)
	 */
	public BmcBaudRate(byte command, int state) {
		super();
		this.BmcCommand = command;
		// Five data bytes are sent, and only byte 0 is set here; bytes 1 to 3 are the ones
		// toString prints as BTR values in the custom case.
		this.BmcDataLength = 5;
		generateAs8Data(state);
	}

	/**
	 * Constructor for the baudrate ByteCommand.
	 * 
	 * @param command
	 *            The command byte for the baudrate.
	 * @param state
	 *            The state of the baudrate (use predefined Baudrate)
	 */
	public BmcBaudRate(byte command, Baudrate state) {
		super();
		this.BmcCommand = command;
		// Same five-byte layout as the int constructor; only byte 0 is chosen from the Baudrate
		// value.
		this.BmcDataLength = 5;
		generateAs8Data(state);
	}

	/** Nothing to parse for the baudrate command */
	@Override
	public void parse() {

	}

	/**
	 * Generates an message for the baudrate command and sets it into the member
	 * variable.
	 */
	@Override
	public void generateBmcMessage() {
		// A command with only the command byte carries no data, so the length is reset to zero
		// here.
		this.BmcDataLength = 0;
	}

	/**
	 * Returns the information about the current configuration of the baudrate of
	 * the BMC
	 * 
	 * @return The String with the information about the baudrate
	 */
	@Override
	public String toString() {
		String out = new String();
		out += "Baudrate: ";

		// Any byte outside 0..7 falls through to the BTR branch, including the 0xFF written for
		// custom and the value 8.
		if (BmcDataBuffer[0] == 0)
			out += "10 kbit/sec ";
		else if (BmcDataBuffer[0] == 1)
			out += "20 kbit/sec ";
		else if (BmcDataBuffer[0] == 2)
			out += "50 kbit/sec ";
		else if (BmcDataBuffer[0] == 3)
			out += "125 kbit/sec ";
		else if (BmcDataBuffer[0] == 4)
			out += "250 kbit/sec ";
		else if (BmcDataBuffer[0] == 5)
			out += "500 kbit/sec ";
		else if (BmcDataBuffer[0] == 6)
			out += "800 kbit/sec ";
		else if (BmcDataBuffer[0] == 7)
			out += "1 Mbit/sec ";
		else {
			out += "BTR values are used: ";
			// Adding 0x100 and dropping the first digit pads to two hex digits, e.g. 0x0A becomes
			// "10A", then "0A".
			out += Integer.toString((BmcDataBuffer[1] & 0xFF) + 0x100, 16).substring(1).toUpperCase(Locale.US) + " ";
			out += Integer.toString((BmcDataBuffer[2] & 0xFF) + 0x100, 16).substring(1).toUpperCase(Locale.US) + " ";
			out += Integer.toString((BmcDataBuffer[3] & 0xFF) + 0x100, 16).substring(1).toUpperCase(Locale.US) + " ";
		}

		return out;
	}

	public Baudrate getBaudrate() {
		Baudrate returnValue = Baudrate.ERROR;

		// Only 0..8 and the 0xFF written for custom map to a Baudrate; the byte is signed, so
		// 0xFF is matched as -1.
		switch (BmcDataBuffer[0]) {
		case 0:
			returnValue = Baudrate.B10kbs;
			break;
		case 1:
			returnValue = Baudrate.B20kbs;
			break;
		case 2:
			returnValue = Baudrate.B50kbs;
			break;
		case 3:
			returnValue = Baudrate.B125kbs;
			break;
		case 4:
			returnValue = Baudrate.B250kbs;
			break;
		case 5:
			returnValue = Baudrate.B500kbs;
			break;
		case 6:
			returnValue = Baudrate.B800kbs;
			break;
		case 7:
			returnValue = Baudrate.B1000kbs;
			break;
		case -1:
		case 8:
			returnValue = Baudrate.CUSTOM;
			break;
		}

		return returnValue;
	}

	/**
	 * Sets the byte data of the BMC message according the status. Should only be
	 * used in the constructor
	 * 
	 * @param state
	 *            The state of the baudrate
	 */
	public void generateAs8Data(int state) {
		// Custom is written as 0xFF rather than 8; a state outside 0..8 leaves byte 0 unchanged.
		switch (state) {
		case SET_10KB_S:
			BmcDataBuffer[0] = 0;
			break;

		case SET_20KB_S:
			BmcDataBuffer[0] = 1;
			break;

		case SET_50KB_S:
			BmcDataBuffer[0] = 2;
			break;

		case SET_125KB_S:
			BmcDataBuffer[0] = 3;
			break;

		case SET_250KB_S:
			BmcDataBuffer[0] = 4;
			break;

		case SET_500KB_S:
			BmcDataBuffer[0] = 5;
			break;

		case SET_800KB_S:
			BmcDataBuffer[0] = 6;
			break;

		case SET_1MB_S:
			BmcDataBuffer[0] = 7;
			break;

		case SET_CUSTOM_KB_S:
			BmcDataBuffer[0] = (byte) 0xff;
			break;
		}
	}

	/**
	 * Sets the byte data of the BMC message according the status. Should only be
	 * used in the constructor
	 * 
	 * @param state
	 *            The state of the baudrate
	 */
	public void generateAs8Data(Baudrate state) {
		// ERROR has no case, so it leaves byte 0 unchanged; a null state throws
		// NullPointerException from the switch.
		switch (state) {
		case B10kbs:
			BmcDataBuffer[0] = 0;
			break;

		case B20kbs:
			BmcDataBuffer[0] = 1;
			break;

		case B50kbs:
			BmcDataBuffer[0] = 2;
			break;

		case B125kbs:
			BmcDataBuffer[0] = 3;
			break;

		case B250kbs:
			BmcDataBuffer[0] = 4;
			break;

		case B500kbs:
			BmcDataBuffer[0] = 5;
			break;

		case B800kbs:
			BmcDataBuffer[0] = 6;
			break;

		case B1000kbs:
			BmcDataBuffer[0] = 7;
			break;

		case CUSTOM:
			BmcDataBuffer[0] = (byte) 0xff;
			break;

		}
	}

}
