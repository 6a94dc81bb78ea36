package rm.dashboard;

import java.math.BigDecimal;

import rm.xml.dashboard.elements.Source;

public class StampedBigDecimal extends StampedMessage {
	BigDecimal data;
	Source source;

	/**
	 * Generates a new StampedBigDecimal object from a {@link StampedCANMessage}.
	 * 
	 * @param message
	 * @param source
	 */
	StampedBigDecimal(StampedCANMessage message, Source source) {
		super(message.systemMillis, message.hour, message.minute, message.second);
		// The stamp is copied from the CAN message so that the derived value keeps the receive
		// time, not the time of conversion.
		this.data = message.getValueWithOffAndMult(source);
		this.source = source;
	}

	/**
	 * This constructor uses the superclass default, which stamps the current time.
	 */
	StampedBigDecimal(BigDecimal data, Source source) {
		this.data = data;
		this.source = source;
	}
}
