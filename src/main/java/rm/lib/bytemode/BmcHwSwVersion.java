package rm.lib.bytemode;

/**
 * This class defines the hardware / software version command set of the BMC
 * byte mode protocol.
 * <p>
 * The command structure are given with the following:<br />
 * COMMAND BYTE | LENGTH BYTE | DATA BYTE 1 | DATA BYTE 2 | ...
 * </p>
 * <p>
 * Additional information:<br />
 * The hardware, software and bootloader version numbers are each structured as
 * &lt;xx&gt;.&lt;yy&gt;, where the first byte represents the main version and
 * the second byte &lt;yy&gt; the second version part.
 * </p>
 */
public class BmcHwSwVersion extends ByteCommand {
	/** Default Constructor */
	public BmcHwSwVersion() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param command
	 *            The command byte for the version command.
	 * @param length
	 *            The length of the following bytes for the version data.
	 * @param data
	 *            The data bytes of the version data.
	 */
	public BmcHwSwVersion(byte command, int length, byte[] data) {
		super(command, length, data);
	}

	/** Just a constructor for the command byte of the version command */
	public BmcHwSwVersion(byte command) {
		super();
		this.BmcCommand = command;
		generateBmcMessage();
	}

	/** Nothing to parse for the version command */
	@Override
	public void parse() {

	}

	/**
	 * Generates an message for the version command and sets it into the member
	 * variable.
	 */
	@Override
	public void generateBmcMessage() {
		BmcDataLength = 0;
	}

	/**
	 * Returns the version information about the current device
	 * 
	 * @return The String with the hardware, software and bootloader version
	 */
	@Override
	public String toString() {
		String out = new String();

		// 65 is the version command byte
		if (BmcCommand == 65) {
			// Expects six data bytes, one pair each for hardware, software and bootloader; the
			// bytes are signed, so values above 127 print as negative.
			out = "Hardware: " + BmcDataBuffer[0] + "." + BmcDataBuffer[1] + "\n" + "Software: " + BmcDataBuffer[2]
					+ "." + BmcDataBuffer[3] + "\n" + "Bootloader: " + BmcDataBuffer[4] + "." + BmcDataBuffer[5];
		}

		return out;
	}
}
