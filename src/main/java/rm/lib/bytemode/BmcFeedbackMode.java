package rm.lib.bytemode;

/**
 * This class defines the feedback command set of the BMC byte mode protocol.
 * <p>
 * The command structure are given with the following:<br />
 * COMMAND BYTE | LENGTH BYTE | DATA BYTE 1 | DATA BYTE 2 | ...
 * </p>
 * <p>
 * To enable the feedback mode you need to send the DATA_FEEDBACK_MODE_ON value
 * to the BMC. To enable the server echo feedback mode you need to send the
 * DATA_FEEDBACK_SERVER_ECHO_ON value to the BMC. To disable the feedback mode
 * you need to send the DATA_FEEDBACK_MODE_OFF value to the BMC.
 * </p>
 */
public class BmcFeedbackMode extends ByteCommand {
	/** Disables the feedback mode **/
	public static final byte DATA_FEEDBACK_MODE_OFF = 0b00000000;
	/** Enables the feedback of incoming messages **/
	public static final byte DATA_FEEDBACK_MODE_ON = 0b00000001;
	/** Enables the feedback of incoming and outgoing messages **/
	public static final byte DATA_FEEDBACK_CAN_TRANSMIT_ON = 0b00000011;
	/** Enables the server echo feedback mode **/
	public static final byte DATA_FEEDBACK_SERVER_ECHO_ON = 0b00000111;

	/** Types of FeedbackMode */
	public enum FeedbackMode {
		/**
		 * ERROR holds 0xFF, which matches no DATA_ constant and so stands for an unknown mode.
		 */
		OFF((byte) 0b0), IN((byte) 0b1), OUT_IN((byte) 0b11), SERVER((byte) 0b111), ERROR((byte) 0b11111111);

		// Helper variable for the data
		private final byte data;

		/* Set the enum data */
		private FeedbackMode(byte messageData) {
			data = messageData;
		}

		/**
		 * Returns the Byte data bye defined from the enum
		 * 
		 * @return The message data your defined
		 */
		public byte getData() {
			return data;
		}
	}

	/** Default Constructor */
	public BmcFeedbackMode() {
		super();
	}

	/**
	 * Constructor for the BmcFeedback ByteCommand.
	 * 
	 * @param command
	 *            The command byte for the feedback.
	 * @param length
	 *            The length of the following bytes for the feedback.
	 * @param data
	 *            The data bytes of the feedback state (should be 1 byte long with
	 *            static values of the BmcFeedbackMode class)
	 */
	public BmcFeedbackMode(byte command, int length, byte[] data) {
		super(command, length, data);
	}

	/** Just a constructor for the command byte of the feedback command */
	public BmcFeedbackMode(byte command) {
		super();
		this.BmcCommand = command;
		generateBmcMessage();
	}

	/**
	 * Constructor for the BmcFeedback ByteCommand.
	 * 
	 * @param command
	 *            The command byte for the feedback.
	 * @param data
	 *            The data byte for the feedback state (should be predefined values
	 *            from the BmcFeedbackMode class)
	 */
	public BmcFeedbackMode(byte command, byte data) {
		super();
		this.BmcCommand = command;
		this.BmcDataLength = 1;
		// Unlike the command-only constructor, this one sends exactly one data byte holding the
		// mode.
		BmcDataBuffer[0] = data;
	}

	/** Nothing to parse for the feedback command */
	@Override
	public void parse() {

	}

	/**
	 * Generates an message for the feedback command and sets it into the member
	 * variable.
	 */
	@Override
	public void generateBmcMessage() {
		// A query holds only the command byte, so no data follows.
		BmcDataLength = 0;
	}

	/**
	 * Returns the information about the current configuration of the feedback
	 * mode of the BMC
	 * 
	 * @return The String with the information about the feedback mode
	 */
	@Override
	public String toString() {
		String out = new String();
		out += "Feedback Mode: ";

		// A value other than 0, 1, 3 or 7 leaves only the prefix with no mode text.
		if (BmcDataBuffer[0] == 0) {
			out += "off";
		} else if (BmcDataBuffer[0] == 1) {
			out += "Incoming Messages on";
		} else if (BmcDataBuffer[0] == 3) {
			out += "Incoming & Outgoing Messages on";
		} else if (BmcDataBuffer[0] == 7) {
			out += "Server echo on";
		}

		return out;
	}

	/**
	 * Returns the current feedback mode.
	 * 
	 * @return The current feedback mode
	 */
	public FeedbackMode getFeedbackMode() {
		FeedbackMode returnValue = FeedbackMode.ERROR;

		// Values that match no DATA_ constant keep the ERROR default.
		switch (BmcDataBuffer[0]) {
		case DATA_FEEDBACK_MODE_OFF:
			returnValue = FeedbackMode.OFF;
			break;
		case DATA_FEEDBACK_MODE_ON:
			returnValue = FeedbackMode.IN;
			break;
		case DATA_FEEDBACK_CAN_TRANSMIT_ON:
			returnValue = FeedbackMode.OUT_IN;
			break;
		case DATA_FEEDBACK_SERVER_ECHO_ON:
			returnValue = FeedbackMode.SERVER;
			break;
		}

		return returnValue;
	}

}
