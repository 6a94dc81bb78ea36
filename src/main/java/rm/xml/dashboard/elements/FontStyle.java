/*
 * Turns a font style string into four flags and back again. The constructor lowercases the input
 * with Locale.US and sets a flag for each key it finds as a substring, anywhere and in any case.
 * For example, "fsBold,FSITALIC" sets bold and italic. A null style throws NullPointerException at
 * the lowercasing.
 */
package rm.xml.dashboard.elements;

import java.util.Locale;

public class FontStyle {

	private boolean bold;
	private boolean italic;
	private boolean underline;
	private boolean strikeOut;

	/**
	 * These keys are matched in lowercase when parsing, but get writes them in their original
	 * mixed case.
	 */
	private final String key_bold = "fsBold";
	private final String key_italic = "fsItalic";
	private final String key_underline = "fsUnderline";
	private final String key_strikeOut = "fsStrikeOut";

	public FontStyle(String style) {
		style = style.toLowerCase(Locale.US);
		if (style.contains(key_bold.toLowerCase(Locale.US))) {
			bold = true;
		}
		if (style.contains(key_italic.toLowerCase(Locale.US))) {
			italic = true;
		}
		if (style.contains(key_underline.toLowerCase(Locale.US))) {
			underline = true;
		}
		if (style.contains(key_strikeOut.toLowerCase(Locale.US))) {
			strikeOut = true;
		}

	}

	public boolean isItalic() {
		return italic;
	}

	public boolean isBold() {
		return bold;
	}

	public boolean isUnderline() {
		return underline;
	}

	public boolean isStrikeOut() {
		return strikeOut;
	}

	public void setItalic(boolean italic) {
		this.italic = italic;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}

	public void setUnderline(boolean underline) {
		this.underline = underline;
	}

	public void setStrikeOut(boolean strikeOut) {
		this.strikeOut = strikeOut;
	}

	/**
	 * Puts a space before each set key and one trailing space. Bold plus italic gives " fsBold
	 * fsItalic ", and no flags gives a single space.
	 */
	public String get() {
		return ((bold ? " " + key_bold : "")
				+ (italic ? " " + key_italic : "")
				+ (underline ? " " + key_underline : "")
				+ (strikeOut ? " " + key_strikeOut : "") + " ");
	}
}
