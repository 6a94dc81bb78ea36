package rm.dashboard;

/**
 * Stellt Debug Logs zur Verfuegung.
 * 
 */
public class DEBUG {
	/**
	 * Liefert einen zufaelligen Integer, im Intervall [low;high].
	 * 
	 * @param low niedrigster zur³ckgelieferter Wert
	 * @param high h³chster zur³ckgelieferter Wert
	 * @return zuf‰lliger Wert im Intervall [low;high]
	 */
	public static int randomInt(int low, int high) {
		// Scales [0;1) onto high-low+1 slots and casts down, so low=2, high=4 gives 2, 3 or 4 with
		// equal odds. If high < low the result falls outside the interval.
		return (int) (Math.random() * (high + 1 - low) + low);
	}
	
	/**
	 * Liefert einen zufaellgen boolschen Wert zurueck.
	 * 
	 * @return zufaellige Auspraegung von boolean
	 */
	public static boolean randomBool() {
		// Math.random() lies in [0;1), so true and false each cover half of that range.
		return Math.random() >= 0.5;
	}
	
	/**
	 * Leitet einen Fehler an die Statics.DEBUGlogRed Methode weiter an.
	 * 
	 * @param tag Name des Logs. Leerer String fuer Standardwert.
	 * @param message Nachricht an das Log.
	 */
	public static void logE(String tag, String message) {
		// A null tag is not "" and so gets the "EDS - null" label rather than the default.
		if ("".equals(tag)) {
			Statics.DEBUGlogRed("EDS", message);
		} else {
			Statics.DEBUGlogRed("EDS - " + tag, message);
		}
		
	}
	
	/**
	 * Leitet einen Kommentar an die Statics.DEBUGlogBlue Methode weiter an.
	 * 
	 * @param tag Name des Logs. Leerer String fuer Standardwert.
	 * @param message Nachricht an das Log.
	 */
	public static void logD(String tag, String message) {
		if ("".equals(tag)) {
			Statics.DEBUGlogBlue("EDS", message);
		} else {
			Statics.DEBUGlogBlue("EDS - " + tag, message);
		}
	}
	
	/**
	 * Leitet einen Info an die Statics.DEBUGlogGreen Methode weiter an.
	 * 
	 * @param tag Name des Logs. Leerer String fuer Standardwert.
	 * @param message Nachricht an das Log.
	 */
	public static void logI(String tag, String message) {
		if ("".equals(tag)) {
			Statics.DEBUGlogGreen("EDS", message);
		} else {
			Statics.DEBUGlogGreen("EDS - " + tag, message);
		}
	}
}
