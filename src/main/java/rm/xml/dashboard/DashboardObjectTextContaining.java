/*
 * Resolves display text for dashboard objects, either through a shared table of localized strings
 * or from each subclass's own unlocalized text. All localization state is static, so every
 * instance shares the strings table, the selected language and the language-name map.
 * changeWorkspace or setLanguageStrings installs the table, and setSelectedLanguageID picks the
 * language. A "$TXT_<id>" reference is parsed into a numeric text ID. The header's position for
 * the selected language then picks the string from that text entry. Every constructor fills the
 * language-name map on first use.
 */
package rm.xml.dashboard;

import android.annotation.SuppressLint;

import java.util.HashMap;

import rm.xml.dashboard.elements.LanguageStrings;
import rm.xml.dashboard.elements.Lng;
import rm.xml.dashboard.elements.Txt;
import rm.xml.dashboard.elements.Workspace;

/**
 * The lint suppression keeps the Integer-keyed HashMap used for LANGUAGE_IDS instead of the
 * Android SparseArray that the UseSparseArrays check suggests.
 */
@SuppressLint("UseSparseArrays")
public abstract class DashboardObjectTextContaining extends DashboardObject {

	/* text management */
	// static fields shared by all text containing dashboard objects
	public static final int DEFAULT_LANGUAGE = 0x11defa11;
	/**
	 * Prefix that marks a text reference; getLocalizedText(String) strips exactly its five
	 * characters before parsing the remaining digits.
	 */
	private static final String key_localization = "$TXT_";
	/**
	 * One table shared by every instance; while it is null, or for dashboard versions below 4,
	 * lookups fall back to getUnlocalizedText.
	 */
	private static LanguageStrings languageStrings;
	/**
	 * The language ID <b>save to use</b> is {@link #DEFAULT_LANGUAGE}. But an
	 * default value has to be set up
	 */
	private static int selectedLanguageID = DEFAULT_LANGUAGE;
	/**
	 * Maps numeric language IDs to readable names; stays null until the first constructor or a
	 * direct call runs initLanguageIDs, and is built only once after that.
	 */
	public static HashMap<Integer, String> LANGUAGE_IDS = null;

	/**
	 * Constructor for root {@link DashboardObject} Any type of root element
	 * should fit.
	 */
	public DashboardObjectTextContaining(DashboardObject dashboardObj, ErrorLog newErrorLog) {
		super(dashboardObj, newErrorLog);
		// Each constructor calls initLanguageIDs after the superclass setup, so the name map
		// exists once any text containing object has been created; later calls return at once
		// because the map is no longer null.
		initLanguageIDs();
	}

	public DashboardObjectTextContaining(DashboardObject dashboardObj) {
		super(dashboardObj);
		initLanguageIDs();
	}

	/**
	 * Constructor for declared {@link DashboardObject}
	 */
	protected DashboardObjectTextContaining(DashboardObject dashboardObj, Dashboard dashboard,
			ErrorLog newErrorLog) {
		super(dashboardObj, dashboard, newErrorLog);
		initLanguageIDs();
	}

	protected DashboardObjectTextContaining(DashboardObject dashboardObj, Dashboard dashboard) {
		super(dashboardObj, dashboard);
		initLanguageIDs();
	}

	/**
	 * Static, so switching workspaces replaces the table for every text containing object at once,
	 * not just for one dashboard.
	 */
	public static void changeWorkspace(Workspace newWorkspace) {
		// Any exception here, such as one from a null workspace, is swallowed before
		// setLanguageStrings runs, so the previously installed table stays in use.
		try {
			setLanguageStrings(newWorkspace.getLanguageStrings());
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the static table, so every instance answers with the same object regardless of which
	 * dashboard it belongs to.
	 */
	public LanguageStrings getLanguageStrings() {
		return languageStrings;
	}

	/**
	 * Gives code without an instance the same table that getLanguageStrings returns.
	 */
	public static LanguageStrings getStaticLanguageStrings() {
		return languageStrings;
	}

	public static void setLanguageStrings(LanguageStrings languageStrings) {
		DashboardObjectTextContaining.languageStrings = languageStrings;
	}

	/**
	 * Resolves the subclass's own text, which may itself be a "$TXT_<id>" reference; plain text
	 * without the prefix reaches the ID lookup as Integer.MIN_VALUE.
	 */
	public String getLocalizedText() {
		return getLocalizedText(getUnlocalizedText());
	}

	/**
	 * 
	 * @param textIdStr text reference of the form "$TXT_&lt;id&gt;"
	 * @return localized text
	 */
	public String getLocalizedText(String textIdStr) {
		// Integer.MIN_VALUE is the ID passed on when the string lacks the prefix.
		int textID = Integer.MIN_VALUE;
		if (textIdStr.startsWith(key_localization)) {
			// For example "$TXT_42" leaves "42" after the five-character prefix and parses to 42;
			// a suffix that is not a decimal int makes Integer.parseInt throw
			// NumberFormatException, which this method does not catch.
			String textTmp = textIdStr.substring(key_localization.length());
			textID = Integer.parseInt(textTmp);
		}
		// Both branches meet here, so the version and table checks of the int overload apply to
		// references and plain text alike.
		return getLocalizedText(textID);
	}

	/**
	 * 
	 * @param textID ID of the text to look up
	 * @return localized text, empty if not found
	 */
	public String getLocalizedText(int textID) {
		String localizedText;
		// Localized lookup needs dashboard version 4 or higher and an installed strings table;
		// otherwise the text ID is ignored and the subclass's unlocalized text is returned as is.
		if (getDashboardVersion() >= 4 && languageStrings != null) {
			Txt header = languageStrings.getHeader();
			// Preset to empty so that an exception in the lookup below leaves an empty string as
			// the result rather than the unlocalized text.
			localizedText = "";
			// All three catch clauses below are empty, so NoHeaderException,
			// LanguageIDnotFoundException or any other exception thrown in this block gives the
			// same empty result.
			try {
				// The header's position for the selected language is the index used to pick the
				// Lng entry from the text with this ID, so both must come from the same table.
				int languagePosition = header.getLanguagePosition(getSelectedLanguageID());
				// The text with the requested ID is fetched only after the language position was
				// found, so a failed position lookup ends the block before the text is touched.
				Txt txtTmp = languageStrings.getTxts(textID);
				Lng lngTmp = txtTmp.getLng(languagePosition);
				localizedText = lngTmp.getLng();
			} catch (NoHeaderException e) {
			} catch (LanguageIDnotFoundException e) {
			} catch (Exception e) {
			}
		} else // use default text
			localizedText = getUnlocalizedText();

		return localizedText;
	}

	/**
	 * 
	 * @return selected LanguageID
	 */
	public static int getSelectedLanguageID() {
		// Shared by all instances; holds DEFAULT_LANGUAGE until setSelectedLanguageID changes it,
		// and resetSelectedLanguageID restores it.
		return selectedLanguageID;
	}

	/**
	 * 
	 * @param selectedLanguageID to be set as selected Language
	 */
	public static void setSelectedLanguageID(int selectedLanguageID) {
		// The value is stored without checking it against LANGUAGE_IDS or the strings header;
		// getLocalizedText then yields an empty string if the header lookup for it throws.
		DashboardObjectTextContaining.selectedLanguageID = selectedLanguageID;
	}

	/**
	 * resets the selected Language ID to the default one
	 */
	public static void resetSelectedLanguageID() {
		// Sets the selection back to the same value the field starts with, so behaviour matches a
		// fresh start.
		setSelectedLanguageID(DashboardObjectTextContaining.DEFAULT_LANGUAGE);
	}


	/**
	 * Fills the table of language IDs and their names once.
	 */
	public static void initLanguageIDs() {
		// The null check keeps the repeated calls from every constructor cheap: only the first
		// call builds the map, and later calls leave it unchanged.
		if (LANGUAGE_IDS == null) {
			LANGUAGE_IDS = new HashMap<Integer, String>();
			// Keys are written as hexadecimal literals and values are display names; lookups go by
			// the int key, so the insertion order here has no effect on the HashMap.
			LANGUAGE_IDS.put(0x436, "Afrikaans - South Africa");
			LANGUAGE_IDS.put(0x41c, "Albanian - Albania");
			LANGUAGE_IDS.put(0x484, "Alsatian");
			LANGUAGE_IDS.put(0x45e, "Amharic - Ethiopia");
			LANGUAGE_IDS.put(0x401, "Arabic - Saudi Arabia");
			LANGUAGE_IDS.put(0x1401, "Arabic - Algeria");
			LANGUAGE_IDS.put(0x3c01, "Arabic - Bahrain");
			LANGUAGE_IDS.put(0xc01, "Arabic - Egypt");
			LANGUAGE_IDS.put(0x801, "Arabic - Iraq");
			LANGUAGE_IDS.put(0x2c01, "Arabic - Jordan");
			LANGUAGE_IDS.put(0x3401, "Arabic - Kuwait");
			LANGUAGE_IDS.put(0x3001, "Arabic - Lebanon");
			LANGUAGE_IDS.put(0x1001, "Arabic - Libya");
			LANGUAGE_IDS.put(0x1801, "Arabic - Morocco");
			LANGUAGE_IDS.put(0x2001, "Arabic - Oman");
			LANGUAGE_IDS.put(0x4001, "Arabic - Qatar");
			LANGUAGE_IDS.put(0x2801, "Arabic - Syria");
			LANGUAGE_IDS.put(0x1c01, "Arabic - Tunisia");
			LANGUAGE_IDS.put(0x3801, "Arabic - U.A.E.");
			LANGUAGE_IDS.put(0x2401, "Arabic - Yemen");
			LANGUAGE_IDS.put(0x42b, "Armenian - Armenia");
			LANGUAGE_IDS.put(0x44d, "Assamese");
			LANGUAGE_IDS.put(0x82c, "Azeri (Cyrillic)");
			LANGUAGE_IDS.put(0x42c, "Azeri (Latin)");
			LANGUAGE_IDS.put(0x46d, "Bashkir");
			LANGUAGE_IDS.put(0x42d, "Basque");
			LANGUAGE_IDS.put(0x423, "Belarusian");
			LANGUAGE_IDS.put(0x445, "Bengali (India)");
			LANGUAGE_IDS.put(0x845, "Bengali (Bangladesh)");
			LANGUAGE_IDS.put(0x141a, "Bosnian (Bosnia/Herzegovina)");
			LANGUAGE_IDS.put(0x47e, "Breton");
			LANGUAGE_IDS.put(0x402, "Bulgarian");
			LANGUAGE_IDS.put(0x455, "Burmese");
			LANGUAGE_IDS.put(0x403, "Catalan");
			LANGUAGE_IDS.put(0x45c, "Cherokee - United States");
			LANGUAGE_IDS.put(0x804, "Chinese - People''s Republic of China");
			LANGUAGE_IDS.put(0x1004, "Chinese - Singapore");
			LANGUAGE_IDS.put(0x404, "Chinese - Taiwan");
			LANGUAGE_IDS.put(0xc04, "Chinese - Hong Kong SAR");
			LANGUAGE_IDS.put(0x1404, "Chinese - Macao SAR");
			LANGUAGE_IDS.put(0x483, "Corsican");
			LANGUAGE_IDS.put(0x41a, "Croatian");
			LANGUAGE_IDS.put(0x101a, "Croatian (Bosnia/Herzegovina)");
			LANGUAGE_IDS.put(0x405, "Czech");
			LANGUAGE_IDS.put(0x406, "Danish");
			LANGUAGE_IDS.put(0x48c, "Dari");
			LANGUAGE_IDS.put(0x465, "Divehi");
			LANGUAGE_IDS.put(0x413, "Dutch - Netherlands");
			LANGUAGE_IDS.put(0x813, "Dutch - Belgium");
			LANGUAGE_IDS.put(0x466, "Edo");
			LANGUAGE_IDS.put(0x409, "English - United States");
			LANGUAGE_IDS.put(0x809, "English - United Kingdom");
			LANGUAGE_IDS.put(0xc09, "English - Australia");
			LANGUAGE_IDS.put(0x2809, "English - Belize");
			LANGUAGE_IDS.put(0x1009, "English - Canada");
			LANGUAGE_IDS.put(0x2409, "English - Caribbean");
			LANGUAGE_IDS.put(0x3c09, "English - Hong Kong SAR");
			LANGUAGE_IDS.put(0x4009, "English - India");
			LANGUAGE_IDS.put(0x3809, "English - Indonesia");
			LANGUAGE_IDS.put(0x1809, "English - Ireland");
			LANGUAGE_IDS.put(0x2009, "English - Jamaica");
			LANGUAGE_IDS.put(0x4409, "English - Malaysia");
			LANGUAGE_IDS.put(0x1409, "English - New Zealand");
			LANGUAGE_IDS.put(0x3409, "English - Philippines");
			LANGUAGE_IDS.put(0x4809, "English - Singapore");
			LANGUAGE_IDS.put(0x1c09, "English - South Africa");
			LANGUAGE_IDS.put(0x2c09, "English - Trinidad");
			LANGUAGE_IDS.put(0x3009, "English - Zimbabwe");
			LANGUAGE_IDS.put(0x425, "Estonian");
			LANGUAGE_IDS.put(0x438, "Faroese");
			LANGUAGE_IDS.put(0x429, "Farsi");
			LANGUAGE_IDS.put(0x464, "Filipino");
			LANGUAGE_IDS.put(0x40b, "Finnish");
			LANGUAGE_IDS.put(0x40c, "French - France");
			LANGUAGE_IDS.put(0x80c, "French - Belgium");
			LANGUAGE_IDS.put(0x2c0c, "French - Cameroon");
			LANGUAGE_IDS.put(0xc0c, "French - Canada");
			LANGUAGE_IDS.put(0x240c, "French - Democratic Rep. of Congo");
			LANGUAGE_IDS.put(0x300c, "French - Cote d''Ivoire");
			LANGUAGE_IDS.put(0x3c0c, "French - Haiti");
			LANGUAGE_IDS.put(0x140c, "French - Luxembourg");
			LANGUAGE_IDS.put(0x340c, "French - Mali");
			LANGUAGE_IDS.put(0x180c, "French - Monaco");
			LANGUAGE_IDS.put(0x380c, "French - Morocco");
			LANGUAGE_IDS.put(0xe40c, "French - North Africa");
			LANGUAGE_IDS.put(0x200c, "French - Reunion");
			LANGUAGE_IDS.put(0x280c, "French - Senegal");
			LANGUAGE_IDS.put(0x100c, "French - Switzerland");
			LANGUAGE_IDS.put(0x1c0c, "French - West Indies");
			LANGUAGE_IDS.put(0x462, "Frisian - Netherlands");
			LANGUAGE_IDS.put(0x467, "Fulfulde - Nigeria");
			LANGUAGE_IDS.put(0x42f, "FYRO Macedonian");
			LANGUAGE_IDS.put(0x456, "Galician");
			LANGUAGE_IDS.put(0x437, "Georgian");
			LANGUAGE_IDS.put(0x407, "German - Germany");
			LANGUAGE_IDS.put(0xc07, "German - Austria");
			LANGUAGE_IDS.put(0x1407, "German - Liechtenstein");
			LANGUAGE_IDS.put(0x1007, "German - Luxembourg");
			LANGUAGE_IDS.put(0x807, "German - Switzerland");
			LANGUAGE_IDS.put(0x408, "Greek");
			LANGUAGE_IDS.put(0x46f, "Greenlandic");
			LANGUAGE_IDS.put(0x474, "Guarani - Paraguay");
			LANGUAGE_IDS.put(0x447, "Gujarati");
			LANGUAGE_IDS.put(0x468, "Hausa - Nigeria");
			LANGUAGE_IDS.put(0x475, "Hawaiian - United States");
			LANGUAGE_IDS.put(0x40d, "Hebrew");
			LANGUAGE_IDS.put(0x439, "Hindi");
			LANGUAGE_IDS.put(0x40e, "Hungarian");
			LANGUAGE_IDS.put(0x469, "Ibibio - Nigeria");
			LANGUAGE_IDS.put(0x40f, "Icelandic");
			LANGUAGE_IDS.put(0x470, "Igbo - Nigeria");
			LANGUAGE_IDS.put(0x421, "Indonesian");
			LANGUAGE_IDS.put(0x45d, "Inuktitut");
			LANGUAGE_IDS.put(0x83c, "Irish");
			LANGUAGE_IDS.put(0x410, "Italian - Italy");
			LANGUAGE_IDS.put(0x810, "Italian - Switzerland");
			LANGUAGE_IDS.put(0x411, "Japanese");
			LANGUAGE_IDS.put(0x486, "K''iche");
			LANGUAGE_IDS.put(0x44b, "Kannada");
			LANGUAGE_IDS.put(0x471, "Kanuri - Nigeria");
			LANGUAGE_IDS.put(0x860, "Kashmiri");
			LANGUAGE_IDS.put(0x460, "Kashmiri (Arabic)");
			LANGUAGE_IDS.put(0x43f, "Kazakh");
			LANGUAGE_IDS.put(0x453, "Khmer");
			LANGUAGE_IDS.put(0x487, "Kinyarwanda");
			LANGUAGE_IDS.put(0x457, "Konkani");
			LANGUAGE_IDS.put(0x412, "Korean");
			LANGUAGE_IDS.put(0x440, "Kyrgyz (Cyrillic)");
			LANGUAGE_IDS.put(0x454, "Lao");
			LANGUAGE_IDS.put(0x476, "Latin");
			LANGUAGE_IDS.put(0x426, "Latvian");
			LANGUAGE_IDS.put(0x427, "Lithuanian");
			LANGUAGE_IDS.put(0x46e, "Luxembourgish");
			LANGUAGE_IDS.put(0x43e, "Malay - Malaysia");
			LANGUAGE_IDS.put(0x83e, "Malay - Brunei Darussalam");
			LANGUAGE_IDS.put(0x44c, "Malayalam");
			LANGUAGE_IDS.put(0x43a, "Maltese");
			LANGUAGE_IDS.put(0x458, "Manipuri");
			LANGUAGE_IDS.put(0x481, "Maori - New Zealand");
			LANGUAGE_IDS.put(0x47a, "Mapudungun");
			LANGUAGE_IDS.put(0x44e, "Marathi");
			LANGUAGE_IDS.put(0x47c, "Mohawk");
			LANGUAGE_IDS.put(0x450, "Mongolian (Cyrillic)");
			LANGUAGE_IDS.put(0x850, "Mongolian (Mongolian)");
			LANGUAGE_IDS.put(0x461, "Nepali");
			LANGUAGE_IDS.put(0x861, "Nepali - India");
			LANGUAGE_IDS.put(0x414, "Norwegian (Bokmål)");
			LANGUAGE_IDS.put(0x814, "Norwegian (Nynorsk)");
			LANGUAGE_IDS.put(0x482, "Occitan");
			LANGUAGE_IDS.put(0x448, "Oriya");
			LANGUAGE_IDS.put(0x472, "Oromo");
			LANGUAGE_IDS.put(0x479, "Papiamentu");
			LANGUAGE_IDS.put(0x463, "Pashto");
			LANGUAGE_IDS.put(0x415, "Polish");
			LANGUAGE_IDS.put(0x416, "Portuguese - Brazil");
			LANGUAGE_IDS.put(0x816, "Portuguese - Portugal");
			LANGUAGE_IDS.put(0x446, "Punjabi");
			LANGUAGE_IDS.put(0x846, "Punjabi (Pakistan)");
			LANGUAGE_IDS.put(0x46b, "Quecha - Bolivia");
			LANGUAGE_IDS.put(0x86b, "Quecha - Ecuador");
			LANGUAGE_IDS.put(0xc6b, "Quecha - Peru");
			LANGUAGE_IDS.put(0x417, "Rhaeto-Romanic");
			LANGUAGE_IDS.put(0x418, "Romanian");
			LANGUAGE_IDS.put(0x818, "Romanian - Moldava");
			LANGUAGE_IDS.put(0x419, "Russian");
			LANGUAGE_IDS.put(0x819, "Russian - Moldava");
			LANGUAGE_IDS.put(0x43b, "Sami (Lappish)");
			LANGUAGE_IDS.put(0x44f, "Sanskrit");
			LANGUAGE_IDS.put(0x43c, "Scottish Gaelic");
			LANGUAGE_IDS.put(0x46c, "Sepedi");
			LANGUAGE_IDS.put(0xc1a, "Serbian (Cyrillic)");
			LANGUAGE_IDS.put(0x81a, "Serbian (Latin)");
			LANGUAGE_IDS.put(0x459, "Sindhi - India");
			LANGUAGE_IDS.put(0x859, "Sindhi - Pakistan");
			LANGUAGE_IDS.put(0x45b, "Sinhalese - Sri Lanka");
			LANGUAGE_IDS.put(0x41b, "Slovak");
			LANGUAGE_IDS.put(0x424, "Slovenian");
			LANGUAGE_IDS.put(0x477, "Somali");
			LANGUAGE_IDS.put(0x42e, "Sorbian");
			LANGUAGE_IDS.put(0xc0a, "Spanish - Spain (Modern Sort)");
			LANGUAGE_IDS.put(0x40a, "Spanish - Spain (Traditional Sort)");
			LANGUAGE_IDS.put(0x2c0a, "Spanish - Argentina");
			LANGUAGE_IDS.put(0x400a, "Spanish - Bolivia");
			LANGUAGE_IDS.put(0x340a, "Spanish - Chile");
			LANGUAGE_IDS.put(0x240a, "Spanish - Colombia");
			LANGUAGE_IDS.put(0x140a, "Spanish - Costa Rica");
			LANGUAGE_IDS.put(0x1c0a, "Spanish - Dominican Republic");
			LANGUAGE_IDS.put(0x300a, "Spanish - Ecuador");
			LANGUAGE_IDS.put(0x440a, "Spanish - El Salvador");
			LANGUAGE_IDS.put(0x100a, "Spanish - Guatemala");
			LANGUAGE_IDS.put(0x480a, "Spanish - Honduras");
			LANGUAGE_IDS.put(0x580a, "Spanish - Latin America");
			LANGUAGE_IDS.put(0x80a, "Spanish - Mexico");
			LANGUAGE_IDS.put(0x4c0a, "Spanish - Nicaragua");
			LANGUAGE_IDS.put(0x180a, "Spanish - Panama");
			LANGUAGE_IDS.put(0x3c0a, "Spanish - Paraguay");
			LANGUAGE_IDS.put(0x280a, "Spanish - Peru");
			LANGUAGE_IDS.put(0x500a, "Spanish - Puerto Rico");
			LANGUAGE_IDS.put(0x540a, "Spanish - United States");
			LANGUAGE_IDS.put(0x380a, "Spanish - Uruguay");
			LANGUAGE_IDS.put(0x200a, "Spanish - Venezuela");
			LANGUAGE_IDS.put(0x430, "Sutu");
			LANGUAGE_IDS.put(0x441, "Swahili");
			LANGUAGE_IDS.put(0x41d, "Swedish");
			LANGUAGE_IDS.put(0x81d, "Swedish - Finland");
			LANGUAGE_IDS.put(0x45a, "Syriac");
			LANGUAGE_IDS.put(0x428, "Tajik");
			LANGUAGE_IDS.put(0x45f, "Tamazight (Arabic)");
			LANGUAGE_IDS.put(0x85f, "Tamazight (Latin)");
			LANGUAGE_IDS.put(0x449, "Tamil");
			LANGUAGE_IDS.put(0x444, "Tatar");
			LANGUAGE_IDS.put(0x44a, "Telugu");
			LANGUAGE_IDS.put(0x41e, "Thai");
			LANGUAGE_IDS.put(0x851, "Tibetan - Bhutan");
			LANGUAGE_IDS.put(0x451, "Tibetan - People''s Republic of China");
			LANGUAGE_IDS.put(0x873, "Tigrigna - Eritrea");
			LANGUAGE_IDS.put(0x473, "Tigrigna - Ethiopia");
			LANGUAGE_IDS.put(0x431, "Tsonga");
			LANGUAGE_IDS.put(0x432, "Tswana");
			LANGUAGE_IDS.put(0x41f, "Turkish");
			LANGUAGE_IDS.put(0x442, "Turkmen");
			LANGUAGE_IDS.put(0x480, "Uighur - China");
			LANGUAGE_IDS.put(0x422, "Ukrainian");
			LANGUAGE_IDS.put(0x420, "Urdu");
			LANGUAGE_IDS.put(0x820, "Urdu - India");
			LANGUAGE_IDS.put(0x843, "Uzbek (Cyrillic)");
			LANGUAGE_IDS.put(0x443, "Uzbek (Latin)");
			LANGUAGE_IDS.put(0x433, "Venda");
			LANGUAGE_IDS.put(0x42a, "Vietnamese");
			LANGUAGE_IDS.put(0x452, "Welsh");
			LANGUAGE_IDS.put(0x488, "Wolof");
			LANGUAGE_IDS.put(0x434, "Xhosa");
			LANGUAGE_IDS.put(0x485, "Yakut");
			LANGUAGE_IDS.put(0x478, "Yi");
			LANGUAGE_IDS.put(0x43d, "Yiddish");
			LANGUAGE_IDS.put(0x46a, "Yoruba");
			LANGUAGE_IDS.put(0x435, "Zulu");
			LANGUAGE_IDS.put(0x4ff, "HID (Human Interface Device)");
		}
	}

	/**
	 * Supplies the raw text of the subclass; getLocalizedText() parses it as a "$TXT_<id>"
	 * reference, and the int overload returns it unchanged when localization is unavailable.
	 */
	protected abstract String getUnlocalizedText();

}
