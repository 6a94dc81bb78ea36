/*
 * Holds a copy of a raw CAN payload, timestamped when the object is created, and decodes fields
 * from it as described by a Source. getDataArrayLSBfirst cuts the payload at the Source's first
 * byte and reverses an MSB-first field, so index 0 is always the least significant byte. getLong,
 * getFloat and getBoolean assemble typed values from that array. getValue picks one of them by
 * data type and returns a Double. getValueWithOffAndMult scales that Double as value * multiplier
 * + offset.
 */
package rm.dashboard;

import java.math.BigDecimal;

import rm.xml.dashboard.elements.ByteOrder;
import rm.xml.dashboard.elements.DataType;
import rm.xml.dashboard.elements.Source;

public class StampedCANMessage extends StampedMessage {
	/**
	 * Filled once by the constructor with a copy, so later changes to the caller's array do not
	 * affect decoding.
	 */
	byte[] data;

	StampedCANMessage(byte[] newData) {
		this.data = new byte[newData.length];
		for (int i = 0; i < this.data.length; i++) {
			this.data[i] = newData[i];
		}
	}

	/**
	 * Returns null for data types not listed here. Bit maps to 1.0 or 0.0.
	 */
	public Double getValue(Source source) {
		Double d = null;
		switch (source.getDataType().getDataType()) {
		case Bit:
			d = getBoolean(source) ? 1.0d : 0.0d;
			break;

		case Int8:
		case Uint8:
		case Int16:
		case Uint16:
		case Int32:
		case Uint32:
			d = (double) getLong(source);
			break;

		case Real32:
			d = (double) getFloat(source);
			break;

		default:
			break;
		}
		return d;
	}

	public Float getFloat(Source source) {
		byte[] data = this.getDataArrayLSBfirst(source);
		Float f = null;

		if (source.getDataType().getDataType() == DataType.DataTypes.Real32) {
			// Assembles four bytes LSB first. Fewer than four bytes from the first byte onward
			// throws ArrayIndexOutOfBoundsException.
			int retValTmp = ((data[3] & 0xFF) << 24)
					+ ((data[2] & 0xFF) << 16) + ((data[1] & 0xFF) << 8)
					+ (data[0] & 0xFF);

			f = Float.intBitsToFloat(retValTmp);
		}
		return f;
	}

	public Long getLong(Source source) {
		// todo muss Field-Size ber√ºcksichtigen
		byte[] data = this.getDataArrayLSBfirst(source);

		Long retVal = 0l;

		switch (source.getDataType().getDataType()) {
		case Uint32:
			// The cases fall through deliberately: Uint32 adds bytes 3 and 2, then continues into
			// the Uint16 and Uint8 steps. The (long) cast comes before the shift, so a high byte
			// of 0x80 or above stays positive. Example: Uint16 bytes [0x34, 0x12] give 0x1234 =
			// 4660.
			retVal += (long) (data[3] & 0xFF) << 24;
			retVal += (long) (data[2] & 0xFF) << 16;
		case Uint16:
			retVal += (data[1] & 0xFF) << 8;
		case Uint8:
			retVal += data[0] & 0xFF;
			break;

		case Int8:
			// The byte is signed here, so 0xFF yields -1.
			retVal += data[0];
			break;

		case Int16:
			// The short cast and the narrowing += make bit 15 the sign. Example: [0xFE, 0xFF]
			// gives (short) 0xFF00 = -256, plus 0xFE, which is -2.
			short s = (short) ((data[1] & 0xFF) << 8);
			s += data[0] & 0xFF;
			retVal += s;
			break;

		case Int32:
			// This sum uses int arithmetic, so bit 31 makes the result negative. Example: [0, 0,
			// 0, 0x80] gives Integer.MIN_VALUE.
			retVal += ((data[3] & 0xFF) << 24) + ((data[2] & 0xFF) << 16)
					+ ((data[1] & 0xFF) << 8) + (data[0] & 0xFF);
			break;

		default:
			return null;
		}

		return retVal;
	}

	public Boolean getBoolean(Source source) {
		byte[] data = this.getDataArrayLSBfirst(source);
		Boolean b = null;

		if (source.getDataType().getDataType() == DataType.DataTypes.Bit) {
			// The bit is tested only within the first byte of the field.
			int bitNumber = source.getBit().getBit();

			b = ((data[0] & (1 << bitNumber)) != 0) ? true : false;
		}
		return b;
	}

	private byte[] getDataArrayLSBfirst(Source source) {
		int firstByte = source.getFirstByte().getFirstByte();

		// A first byte larger than the payload length makes this size negative and throws
		// NegativeArraySizeException.
		byte[] dataTmp = new byte[this.data.length - firstByte];
		for (int i = 0; i < dataTmp.length; i++) {
			dataTmp[i] = this.data[i + firstByte];
		}

		byte[] data = new byte[dataTmp.length];
		// Only the field width is reversed, and bytes after the field are copied unchanged.
		// Example: MSBFirst Uint16 with tail [0x12, 0x34, 0x56] has size 2, giving [0x34, 0x12,
		// 0x56].
		int size = fieldSize(source, dataTmp.length);
		for (int i = 0; i < dataTmp.length; i++) {
			// MSBFirst reverses only the field width, so index 0 is the field's LSB.
			if (source.getByteOrder().getByteOrder() == ByteOrder.ByteOrders.MSBFirst && i < size) {
				data[i] = dataTmp[size - 1 - i];
			} else {
				data[i] = dataTmp[i];
			}
		}
		return data;
	}

	private int fieldSize(Source source, int tailLength) {
		switch (source.getDataType().getDataType()) {
		case Bit:
		case Int8:
		case Uint8:
			// Each width is capped at the tail length so the reversal never reads past a short
			// payload. Types not listed here use the whole tail.
			return Math.min(1, tailLength);
		case Int16:
		case Uint16:
			return Math.min(2, tailLength);
		case Int32:
		case Uint32:
		case Real32:
			return Math.min(4, tailLength);
		default:
			return tailLength;
		}
	}

	/**
	 * Returns a {@link java.math.BigDecimal BigDecimal} calculated to the value
	 * multiplied with the multiplier and adds the offset.
	 * 
	 * @param source
	 * @return a calculated {@link java.math.BigDecimal BigDecimal}
	 */
	protected BigDecimal getValueWithOffAndMult(Source source) {

		// These neutral values are kept whenever the Source has no offset or multiplier and its
		// getter throws.
		double offset = 0;
		double multiplier = 1;
		BigDecimal value;

		try {			
			offset = source.getOffset().getOffset();
		} catch (Exception e) {
			Statics.DEBUGlogRed("DashboardView - getValueWithOffAndMult()",
					"no offset");
		}
		try {
			multiplier = source.getMultiplier().getMultiplier();
		} catch (Exception e) {
			Statics.DEBUGlogRed("DashboardView - getValueWithOffAndMult()",
					"no multiplier");
		}
		try {
			// A null from getValue throws on unboxing, and a NaN or infinite float throws in the
			// BigDecimal constructor. Both end in the catch below and yield 0. Example: raw 100,
			// multiplier 0.5 and offset -40 give 10.
			BigDecimal value1 = new BigDecimal(getValue(source));
			value = value1.multiply(new BigDecimal(multiplier)).add(new BigDecimal(offset));
		} catch (Exception e) {
			value = new BigDecimal(0);
			Statics.DEBUGlogRed("DashboardView - getValueWithOffAndMult()",
					"no value");
		}
		return value;
	}

}
