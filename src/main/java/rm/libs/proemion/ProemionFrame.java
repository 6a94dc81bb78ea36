/*
 * Models one framed message in both directions: outbound frames come from the public constructor
 * or the two factories, and inbound frames start empty and are rebuilt byte by byte through the
 * High/Low setters and addByteToPayload. getMessage serializes, high byte first: start byte,
 * 16-bit length, segment count, segment index, encryption byte, 16-bit function code, payload, an
 * XOR checksum, an additive checksum and the stop byte. Both checksums and getMessage need every
 * header field set, and getMessage refreshes length before computing the checksums. The nested
 * enums map 16-bit codes to functions and errors.
 */
package rm.libs.proemion;

import java.io.ByteArrayOutputStream;
import java.util.Objects;

public class ProemionFrame {

	public static final byte PROEMION_STATBYTE = (byte) 0x55;
	public static final byte PROEMION_STOPBYTE = (byte) 0xAA;

	/**
	 * Payload size plus two, as the constructors set it; getMessage overwrites it from the actual
	 * payload before serializing.
	 */
	private Integer length;
	private Function function;
	/**
	 * Raw 16-bit function code collected from the two received bytes, kept apart from function so
	 * an unmatched code never replaces it.
	 */
	private Integer functionIntTmp;
	private Integer numberOfSegments;
	private Integer currentSegment;
	private Byte encryption;
	private ByteArrayOutputStream payloadBuffer;

	/**
	 * Starting point for parsing a received frame: every field stays null until its setter runs,
	 * so getMessage throws and both checksums return null until then.
	 */
	public ProemionFrame() {
		this.length = null;
		this.function = null;
		this.functionIntTmp = null;
		this.numberOfSegments = null;
		this.currentSegment = null;
		this.encryption = null;
		this.payloadBuffer = null;
	}

	/**
	 * Example: a keep-alive with payload {0x55} gets length 3, one segment numbered 1 and
	 * encryption 0, and serializes to 14 bytes.
	 */
	public ProemionFrame(Function function, byte[] payload) {
		this.length = 2 + payload.length;
		this.function = function;
		this.functionIntTmp = null;
		this.numberOfSegments = 1;
		this.currentSegment = 1;
		this.encryption = 0x00;
		this.payloadBuffer = new ByteArrayOutputStream(payload.length);
		for (int i = 0; i < payload.length; i++) {
			this.payloadBuffer.write(payload[i]);
		}
	}

	/**
	 * Payload is 0x43, login length plus one, 0xC6, each login character truncated to its low
	 * byte, an XOR over all of those, then 0x0D; so n characters give n + 5 bytes.
	 */
	private ProemionFrame(String deviceLogin) {
		this.function = Function.SEND_ROUTING_COMMUNICATION;
		this.functionIntTmp = null;
		this.numberOfSegments = 1;
		this.currentSegment = 1;
		this.encryption = 0x00;
		this.length = 2 + 4 + deviceLogin.length();
		this.payloadBuffer = new ByteArrayOutputStream(deviceLogin.length() + 4);
		byte checksum;
		payloadBuffer.write((byte) 0x43);
		// Running XOR starts from the first byte and covers every written byte up to the checksum
		// itself.
		checksum = (byte) 0x43;
		payloadBuffer.write(deviceLogin.length() + 1);
		checksum ^= (byte) (deviceLogin.length() + 1);
		payloadBuffer.write((byte) 0xC6);
		checksum ^= (byte) 0xC6;
		for (int i = 0; i < deviceLogin.length(); i++) {
			char nextChar = deviceLogin.charAt(i);
			payloadBuffer.write((byte) nextChar);
			checksum ^= (byte) nextChar;
		}
		payloadBuffer.write((byte) checksum);
		payloadBuffer.write((byte) 0x0D);
	}

	public static ProemionFrame getDeviceLogin(String deviceLogin) {
		return new ProemionFrame(deviceLogin);
	}

	public static ProemionFrame getKeepAlive() {
		return new ProemionFrame(Function.SEND_KEEPALIVE, new byte[] {PROEMION_STATBYTE});
	}

	public int getLength() {
		return length;
	}

	public Function getFunction() {
		return function;
	}

	public int getFunctionCode() {
		return this.function.getFunctionCode();
	}

	public int getNumberOfSegments() {
		return numberOfSegments;
	}

	public int getCurrentSegment() {
		return currentSegment;
	}

	public byte getEncryption() {
		return encryption;
	}

	/**
	 * Requires both segment fields set and the index not past the count; a zero or negative index
	 * still passes.
	 */
	public boolean isCurrentSegmentNumberValid() {
		return currentSegment != null && numberOfSegments != null && currentSegment <= numberOfSegments;
	}

	/**
	 * Objects.equals also returns true when both fields are still null.
	 */
	public boolean isLastSegment() {
		return Objects.equals(currentSegment, numberOfSegments);
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setLengthHigh(byte input) {
		if (this.length == null) {
			this.length = 0;
		}
		// The shifted byte is sign-extended, so the mask keeps only bits 8 to 15: input 0x81
		// yields 0x8100 plus the existing low byte.
		this.length = (this.length & 0xFF) + ((input << 8) & 0xFF00);
	}

	public void setLengthLow(byte input) {
		// length must be non-null here, so setLengthHigh (or setLength) has to run first or
		// unboxing throws NullPointerException.
		this.length = (length & 0xFF00) + (input & 0xFF);
	}

	public void setFunction(Function function) {
		this.function = function;
	}

	public void setFunctionHigh(byte input) {
		if (functionIntTmp == null) {
			functionIntTmp = 0;
		}
		// Either half may arrive first, since both setters create functionIntTmp when it is null
		// and each keeps the other half.
		functionIntTmp = (functionIntTmp & 0xFF) + ((input << 8) & 0xFF00);
		parseFunction();
	}

	public void setFunctionLow(byte input) {
		if (functionIntTmp == null) {
			functionIntTmp = 0;
		}
		functionIntTmp = (functionIntTmp & 0xFF00) + (input & 0xFF);
		parseFunction();
	}

	/**
	 * Runs after each half byte, so after only the high byte 0x80 the partial code 0x8000 briefly
	 * selects RESPOND_TOKEN until the low byte completes it.
	 */
	private void parseFunction() {
		for (Function function : Function.values()) {
			if (function.getFunctionCode() == this.functionIntTmp) {
				this.function = function;
			}
		}
	}

	public void setNumberOfSegments(int numberOfSegments) {
		this.numberOfSegments = numberOfSegments;
	}

	public void setNumberOfSegmentsHigh(byte input) {
		if (this.numberOfSegments == null) {
			this.numberOfSegments = 0;
		}
		this.numberOfSegments = (this.numberOfSegments & 0xFF) + ((input << 8) & 0xFF00);
	}

	public void setNumberOfSegmentsLow(byte input) {
		// Same ordering rule as setLengthLow: the high-byte setter must have created
		// numberOfSegments first.
		this.numberOfSegments = (this.numberOfSegments & 0xFF00) + (input & 0xFF);
	}

	public void setCurrentSegment(int currentSegment) {
		this.currentSegment = currentSegment;
	}

	public void setCurrentSegmentHigh(byte input) {
		if (this.currentSegment == null) {
			this.currentSegment = 0;
		}
		this.currentSegment = (this.currentSegment & 0xFF) + ((input << 8) & 0xFF00);
	}

	public void setCurrentSegmentLow(byte input) {
		this.currentSegment = (this.currentSegment & 0xFF00) + (input & 0xFF);
	}

	public void setEncryption(byte encryption) {
		this.encryption = encryption;
	}

	public void addByteToPayload(byte input) {
		if (payloadBuffer == null) {
			payloadBuffer = new ByteArrayOutputStream();
		}
		payloadBuffer.write(input);
	}

	/**
	 * XOR of every header byte and payload byte; for the keep-alive frame this is 0x03 ^ 0x01 ^
	 * 0x01 ^ 0x10 ^ 0x55 = 0x46.
	 */
	public Byte getChecksumXOR() {
		if (length != null && numberOfSegments != null && currentSegment != null &&
				encryption != null && function != null && payloadBuffer != null) {
			byte checksum = 0x00;
			byte[] payload = payloadBuffer.toByteArray();
			checksum = (byte) ((length & 0xFF) ^ checksum);
			checksum = (byte) (((length >> 8) & 0xFF) ^ checksum);
			checksum = (byte) ((numberOfSegments & 0xFF) ^ checksum);
			checksum = (byte) (((numberOfSegments >> 8) & 0xFF) ^ checksum);
			checksum = (byte) ((currentSegment & 0xFF) ^ checksum);
			checksum = (byte) (((currentSegment >> 8) & 0xFF) ^ checksum);
			checksum = (byte) (encryption ^ checksum);
			checksum = (byte) ((function.getFunctionCode() & 0xFF) ^ checksum);
			checksum = (byte) (((function.getFunctionCode() >> 8) & 0xFF) ^ checksum);
			for (int i = 0; i < payload.length; i++) {
				checksum = (byte) (payload[i] ^ checksum);
			}
			return checksum;
		} else {
			return null;
		}
	}

	/**
	 * Byte-wise sum that wraps modulo 256, plus the XOR checksum: for the keep-alive, 3 + 1 + 1 +
	 * 0x10 + 0x55 = 0x6A, and 0x6A + 0x46 = 0xB0.
	 */
	public Byte getChecksumADD() {
		if (length != null && numberOfSegments != null && currentSegment != null &&
				encryption != null && function != null && payloadBuffer != null) {
			byte checksum = 0x00;
			byte[] payload = payloadBuffer.toByteArray();
			checksum += (byte) (length & 0xFF);
			checksum += (byte) ((length >> 8) & 0xFF);
			checksum += (byte) (numberOfSegments & 0xFF);
			checksum += (byte) ((numberOfSegments >> 8) & 0xFF);
			checksum += (byte) (currentSegment & 0xFF);
			checksum += (byte) ((currentSegment >> 8) & 0xFF);
			checksum += encryption;
			checksum += (byte) (function.getFunctionCode() & 0xFF);
			checksum += (byte) ((function.getFunctionCode() >> 8) & 0xFF);
			for (int i = 0; i < payload.length; i++) {
				checksum += payload[i];
			}
			checksum += getChecksumXOR();
			return checksum;
		} else {
			return null;
		}
	}

	public byte[] getPayload() {
		// toByteArray returns a new array, so callers can't change the buffer; a frame without a
		// payload yields an empty array.
		return payloadBuffer != null ? payloadBuffer.toByteArray() : new byte[] {};
	}

	public byte[] getMessage() throws ProemionFrameException {
		if (numberOfSegments != null && currentSegment != null &&
				encryption != null && function != null && payloadBuffer != null) {
			// A keep-alive's payload is always replaced with the single start byte, whatever was
			// added before.
			if (this.function == Function.SEND_KEEPALIVE) {
				this.payloadBuffer = new ByteArrayOutputStream(1);
				this.payloadBuffer.write(PROEMION_STATBYTE);
			}
			// 13 fixed bytes: 10 header bytes before the payload and three after it.
			byte[] output = new byte[13 + payloadBuffer.size()];
			byte[] payload = payloadBuffer.toByteArray();
			if (this.function == Function.SEND_TOKEN && payload.length != 16) {
				throw new ProemionFrameException("invalid token length");
			}
			// Must come before the checksum calls, because both checksums read length; this is
			// also why length is not part of the null check.
			length = 2 + payload.length;
			output[0] = PROEMION_STATBYTE;
			output[1] = (byte) ((length >> 8) & 0xFF);
			output[2] = (byte) (length & 0xFF);
			output[3] = (byte) ((numberOfSegments >> 8) & 0xFF);
			output[4] = (byte) (numberOfSegments & 0xFF);
			output[5] = (byte) ((currentSegment >> 8) & 0xFF);
			output[6] = (byte) (currentSegment & 0xFF);
			output[7] = encryption;
			output[8] = (byte) ((function.getFunctionCode() >> 8) & 0xFF);
			output[9] = (byte) (function.getFunctionCode() & 0xFF);
			for (int i = 0; i < payload.length; i++) {
				output[i + 10] = payload[i];
			}
			output[10 + payload.length] = this.getChecksumXOR();
			output[11 + payload.length] = this.getChecksumADD();
			output[12 + payload.length] = PROEMION_STOPBYTE;
			return output;
		} else {
			// Lists every missing field, joined with " - ", so one exception reports all of them.
			StringBuffer error = new StringBuffer();
			if (numberOfSegments == null) {
				error.append("numberOfSegments is null");
			}
			if (currentSegment == null) {
				if (error.length() != 0) {
					error.append(" - ");
				}
				error.append("currentSegment is null");
			}
			if (encryption == null) {
				if (error.length() != 0) {
					error.append(" - ");
				}
				error.append("encryption is null");
			}
			if (function == null) {
				if (error.length() != 0) {
					error.append(" - ");
				}
				error.append("function is null");
			}
			if (payloadBuffer == null) {
				if (error.length() != 0) {
					error.append(" - ");
				}
				error.append("payloadBuffer is null");
			}
			throw new ProemionFrameException(error.toString());
		}
	}

	//  ____  ____ *|										CLASSES								  *|
	// |______||_/*|_________________________________________________________________________________|*|
	public class ProemionFrameException extends Exception {

		private static final long serialVersionUID = -4282808038569268410L;

		/**
		 * Inner non-static class, so an instance needs an enclosing frame; getMessage throws it
		 * with that frame as the outer instance.
		 */
		public ProemionFrameException() {

		};

		public ProemionFrameException(String message) {
			super(message);
		}

	}

	/**
	 * Errors are matched on the pair of code and extension; KWP_TRANSMIT_ERROR and
	 * KWP_RECEIVE_ERROR share code 0x0100 and differ only by extension.
	 */
	public enum Error {

		TOKEN_MISSING					( 0x0000 , 0x0000 ),
		GSM_COMMUNICATION_ERROR				( 0x0001 , 0x0000 ),
		KWP_SEGMENT_ERROR				( 0x0002 , 0x0000 ),
		KWP_TRANSMIT_ERROR					( 0x0100 , 0x0001 ),
		KWP_RECEIVE_ERROR					( 0x0100 , 0x0002 ),
		PARAMETER_FORMAT_ERROR				( 0xfffc , 0x0000 ),
		LAST_COMMAND_NOT_FINISHED			( 0xfffd , 0x0000 ),
		WRONG_LENGTH_VALUE					( 0xfffe , 0x0000 ),
		UNKNOWN_COMMAND					( 0xffff , 0x0000 ),
		ERROR_NOT_FOUND					( 0xAAAA , 0x5555 );

		private final int errorCodeM;
		private final int extensionM;

		Error(int errorCode, int extension) {
			// Keeps only the low 16 bits, so callers compare against unsigned values such as
			// 0xfffc.
			this.errorCodeM = 0x0000FFFF & errorCode;
			this.extensionM = 0x0000FFFF & extension;
		}

		public int getErrorCode() {
			return this.errorCodeM;
		}

		public int getExtension() {
			return this.extensionM;
		}

		public static boolean isEqual(Error error, int errorCode, int extension) {
			return error.getErrorCode() == errorCode && error.getExtension() == extension;
		}

		/**
		 * Linear search in declaration order; any unmatched pair yields ERROR_NOT_FOUND rather
		 * than null.
		 */
		public static Error getError(int errorCode, int extension) {
			for (Error error : Error.values()) {
				if (isEqual(error, errorCode, extension))
					return error;
			}
			return ERROR_NOT_FOUND;
		}
	}

	/**
	 * Each RESPOND code is the matching SEND code with bit 15 set, for example 0x0010 becomes
	 * 0x8010.
	 */
	public enum Function {

		SEND_TOKEN					( 0b0000000000000000 ),
		SEND_KEEPALIVE				( 0b0000000000010000 ),
		SEND_ROUTING_COMMUNICATION			( 0b0000010100010000 ),

		RESPOND_TOKEN				( 0b1000000000000000 ),
		RESPOND_KEEPALIVE				( 0b1000000000010000 ),
		RESPOND_ROUTING_COMMUNICATION		( 0b1000010100010000 ),
		RESPOND_ERROR_EVENT					( 0b1000111111111111 ),

		/**
		 * parseFunction can select this value only when the received code is exactly 0xAAAA; other
		 * unknown codes leave function unchanged.
		 */
		UNKNOWN_FUNCTION				( 0xAAAA );

		private final int functionCodeM;

		Function(int functionCode) {
			this.functionCodeM = 0x0000FFFF & functionCode;
		}

		public int getFunctionCode() {
			return this.functionCodeM;
		}
	}
}
