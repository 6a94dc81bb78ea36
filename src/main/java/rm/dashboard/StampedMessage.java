/*
 * Timestamp base for messages. The no-argument constructor records the current epoch milliseconds
 * and the local hour, minute and second, and the other constructor copies an existing stamp.
 */
package rm.dashboard;

import java.util.Calendar;

public class StampedMessage {
	long systemMillis;
	int hour, minute, second;

	StampedMessage() {
		this.systemMillis = System.currentTimeMillis();
		Calendar cal = Calendar.getInstance();
		this.hour = cal.get(Calendar.HOUR_OF_DAY);
		this.minute = cal.get(Calendar.MINUTE);
		this.second = cal.get(Calendar.SECOND);
	}

	StampedMessage(long systemMillis, int hour, int minute, int second) {
		this.systemMillis = systemMillis;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
	}
}
