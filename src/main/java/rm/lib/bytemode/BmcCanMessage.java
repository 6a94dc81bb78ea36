package rm.lib.bytemode;

import java.util.Locale;

/**
 * This class defines the CAN message command set of the BMC byte mode protocol.
 * <p>
 * The command byte holds the flags of the CAN message, the data bytes hold the
 * CAN message with ID and databytes plus the optional timestamp.
 * </p>
 */
public class BmcCanMessage extends ByteCommand {
	public boolean TimestampEnable;
	public boolean ExtendedIdentifier;
	public boolean RemoteFrame;
	public boolean FeedbackMessage;
	public int Identifier;
	public int Dlc;
	public byte[] MsgData;
	public double Timestamp;

	/* Masks for Command */
	private static final byte TIMESTAMP_MASK = (byte) 1;
	private static final byte EXTD_ID_MASK = (byte) 2;
	private static final byte REMOTEFRAME_MASK = (byte) 4;
	private static final byte FEEDBACK_MASK = (byte) 0x20;

	/* Getters for masks */
	public static byte getTimestampMask() {
		return TIMESTAMP_MASK;
	}

	public static byte getExtdIdMask() {
		return EXTD_ID_MASK;
	}

	public static byte getRemoteframeMask() {
		return REMOTEFRAME_MASK;
	}

	public static byte getFeedbackMask() {
		return FEEDBACK_MASK;
	}

	/* Default constructor */
	public BmcCanMessage() {
		super();

		this.TimestampEnable = false;
		this.ExtendedIdentifier = false;
		this.RemoteFrame = false;
		this.FeedbackMessage = false;
		this.Identifier = 0x00000000;
		this.Dlc = 0;
		this.MsgData = null;
		this.Timestamp = 0x00000000;
	}

	/* Constructor for byte datafields */
	public BmcCanMessage(byte command, int length, byte[] data) {
		super(command, length, data);
	}

	/* Constructor for can message fields */
	public BmcCanMessage(boolean enableTimestamp, boolean enableExtendedId, boolean enableRemoteframe,
			boolean enableFeedback, int messageId, int dlc, byte[] data, double timestamp) {
		super();

		this.TimestampEnable = enableTimestamp;
		this.ExtendedIdentifier = enableExtendedId;
		this.RemoteFrame = enableRemoteframe;
		this.FeedbackMessage = enableFeedback;
		this.Identifier = messageId;
		this.Dlc = dlc;
		this.MsgData = data;
		this.Timestamp = timestamp;

		this.generateBmcMessage();
	}

	/* Generate the string from a BmcCanMessage object */
	@Override
	public String toString() {
		String out = new String();

		if (FeedbackMessage) {
			out += "T;";
		} else {
			out += "R;";
		}

		if (RemoteFrame) {
			out += "R;";
		} else {
			out += "D;";
		}

		if (ExtendedIdentifier) {
			out += "X;";
			// Adding 0x100000000 and dropping the first digit pads the 29-bit identifier to eight
			// hex digits.
			out += Long.toString((Identifier & 0x1FFFFFFF) + 0x100000000L, 16).substring(1).toUpperCase(Locale.US)
					+ ";";
		} else {
			// Identifiers above 0x7FF are masked with 0x8FF, so bits 8 to 10 are dropped and bit
			// 11 is kept; e.g. 0xFFF prints as "8FF".
			if (Identifier > 0x7FF) {
				out += "S;";
				out += Integer.toString((Identifier & 0x8FF) + 0x1000, 16).substring(1).toUpperCase(Locale.US) + ";";
			} else {
				out += "S;";
				out += Integer.toString((Identifier & 0x7FF) + 0x1000, 16).substring(1).toUpperCase(Locale.US) + ";";
			}
		}

		if (RemoteFrame) {
			out += Integer.toString(Dlc);
		} else {
			// MsgData must hold at least Dlc bytes; a null MsgData with Dlc above zero throws
			// here.
			for (int i = 0; i < Dlc; i++) {
				if (i > 0) {
					out += ",";
				}

				out += Integer.toString((MsgData[i] & 0xFF) + 0x100, 16).substring(1).toUpperCase(Locale.US);
			}
		}

		if (TimestampEnable) {
			out += ";" + Double.toString(Timestamp);
		}

		return out;
	}

	/* Return a copy of the first Dlc data bytes */
	public byte[] getData() {
		// Copies only the first Dlc bytes; MsgData must hold at least that many, and on a remote
		// frame it may still be null.
		byte[] returnValue = new byte[Dlc];

		for (int i = 0; i < Dlc; i++) {
			returnValue[i] = MsgData[i];
		}

		return returnValue;
	}

	/**
	 * Parse the received bytes into the specific fields.
	 */
	@Override
	public void parse() {
		/* Parse the specified bits */
		TimestampEnable = (BmcCommand & TIMESTAMP_MASK) == (TIMESTAMP_MASK);
		ExtendedIdentifier = (BmcCommand & EXTD_ID_MASK) == (EXTD_ID_MASK);
		RemoteFrame = (BmcCommand & REMOTEFRAME_MASK) == (REMOTEFRAME_MASK);
		FeedbackMessage = (BmcCommand & FEEDBACK_MASK) == (FEEDBACK_MASK);

		// Standard identifiers take two data bytes and extended ones four, so the payload starts
		// at index 2 or 4.
		int i = 2;

		/* Parse the identifier */
		if (ExtendedIdentifier) {
			Identifier = getIntFromBytes(BmcDataBuffer[0], BmcDataBuffer[1], BmcDataBuffer[2], BmcDataBuffer[3]);
			i = 4;
		} else {
			Identifier = getIntFromBytes(BmcDataBuffer[0], BmcDataBuffer[1]);
		}

		/* Parse the CAN Data */
		if (RemoteFrame) {
			// A remote frame carries no payload, only one byte with the requested length; MsgData
			// is left untouched.
			Dlc = BmcDataBuffer[i];
		} else {
			// The payload length is derived from the frame length, e.g. length 12 with an extended
			// identifier and a timestamp gives 12 - 4 - 4 = 4 bytes.
			Dlc = BmcDataLength - i;
			if (TimestampEnable) {
				Dlc -= 4;
			}
			MsgData = new byte[Dlc];

			for (int j = 0; j < Dlc; j++) {
				MsgData[j] = BmcDataBuffer[i];
				i++;
			}
		}

		/* Parse the timestamp (last four data bytes) */
		if (TimestampEnable) {
			// The timestamp is sent in units of 0.1 ms, e.g. the value 25000 gives 2.5.
			Timestamp = (double) (getIntFromBytes(BmcDataBuffer[BmcDataLength - 4], BmcDataBuffer[BmcDataLength - 3],
					BmcDataBuffer[BmcDataLength - 2], BmcDataBuffer[BmcDataLength - 1])) / 10000.0;
		}
	}

	/**
	 * Generates an message for the can message command and sets it into the member
	 * variable.
	 */
	@Override
	public void generateBmcMessage() {
		// Flags are rebuilt from scratch, so a bit left from an earlier command byte is cleared.
		BmcCommand = 0x00;

		/* Set masks */
		if (this.TimestampEnable)
			BmcCommand |= TIMESTAMP_MASK;
		if (this.ExtendedIdentifier)
			BmcCommand |= EXTD_ID_MASK;
		if (this.RemoteFrame)
			BmcCommand |= REMOTEFRAME_MASK;
		if (this.FeedbackMessage)
			BmcCommand |= FEEDBACK_MASK;

		BmcDataLength = 2;

		/* Set the identifier */
		if (ExtendedIdentifier) {
			BmcDataBuffer[0] = (byte) (Identifier >> 24); // MSB
			BmcDataBuffer[1] = (byte) (Identifier >> 16);
			BmcDataBuffer[2] = (byte) (Identifier >> 8);
			BmcDataBuffer[3] = (byte) Identifier;
			// Grows the length from 2 to 4 to cover the two extra identifier bytes.
			BmcDataLength += 2;
		} else {
			BmcDataBuffer[0] = (byte) (Identifier >> 8); // MSB
			BmcDataBuffer[1] = (byte) Identifier;
		}

		/* Set data */
		if (!RemoteFrame) {
			// The payload starts right after the identifier; BmcDataLength is only raised after
			// the loop so it stays the start offset inside it.
			for (int i = BmcDataLength; i < BmcDataLength + Dlc; i++) {
				BmcDataBuffer[i] = MsgData[i - BmcDataLength];
			}
			BmcDataLength += Dlc;
		} else {
			BmcDataBuffer[BmcDataLength] = (byte) Dlc;
			BmcDataLength += 1;
		}

		/* Set timestamp */
		if (TimestampEnable) {
			// The inverse of parse: seconds times 10000, sent big-endian in four bytes; only the
			// low 32 bits are kept.
			long HelpTS = (long) (this.Timestamp * 10000.0);
			BmcDataBuffer[BmcDataLength] = (byte) (HelpTS >> 24);
			BmcDataLength += 1;
			BmcDataBuffer[BmcDataLength] = (byte) (HelpTS >> 16);
			BmcDataLength += 1;
			BmcDataBuffer[BmcDataLength] = (byte) (HelpTS >> 8);
			BmcDataLength += 1;
			BmcDataBuffer[BmcDataLength] = (byte) HelpTS;
			BmcDataLength += 1;
		}
	}

	/**
	 * Returns the current can message in a byte array with the format:
	 * COMMAND_BYTE LENGTH_BYTE DATA0 DATA1 ... + optional if enabled
	 * 
	 * @return The byte array for the current can message
	 */
	public byte[] generateMessageInByteArray() {
		byte[] array = new byte[BmcDataLength + 2];

		array[0] = (byte) BmcCommand;
		array[1] = (byte) BmcDataLength;

		for (int i = 0; i < BmcDataLength; i++) {
			array[i + 2] = BmcDataBuffer[i];
		}

		return array;
	}

	/**
	 * Returns the current can message in a byte array with the format: 'C'
	 * LENGTH_BYTE COMMAND_BYTE DATA0 DATA1 ... LRC_BYTE + optional if enabled
	 * 
	 * @return The byte array for the current can message
	 */
	public byte[] generateMessageForOdInByteArray() {
		byte[] array = new byte[BmcDataLength + 5];

		array[0] = 'C';
		// The length counts the command byte as well as the data bytes.
		array[1] = (byte) (BmcDataLength + 1);
		array[2] = (byte) BmcCommand;

		for (int i = 0; i < BmcDataLength; i++) {
			array[i + 3] = BmcDataBuffer[i];
		}

		/* Calculate LRC checksum */
		int checksum = 0;
		// The XOR covers the 'C' marker, the length and the command byte as well as the data.
		for (int i = 0; i < BmcDataLength + 3; i++) {
			checksum ^= array[i];
		}

		array[BmcDataLength + 3] = (byte) checksum;
		// The frame ends with a carriage return after the checksum.
		array[BmcDataLength + 4] = (byte) 0x0D;

		return array;
	}

	/* Getter for member variables */

	public boolean isTimestampEnable() {
		return TimestampEnable;
	}

	public boolean isExtendedIdentifier() {
		return ExtendedIdentifier;
	}

	public boolean isRemoteFrame() {
		return RemoteFrame;
	}

	public boolean isFeedbackMessage() {
		return FeedbackMessage;
	}

	public int getIdentifier() {
		return Identifier;
	}

	public int getDlc() {
		return Dlc;
	}

	public byte[] getMsgData() {
		return MsgData;
	}

	public double getTimestamp() {
		return Timestamp;
	}

}
