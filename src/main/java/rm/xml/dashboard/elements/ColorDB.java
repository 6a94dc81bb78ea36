/*
 * Holds one color as a packed int with red in the low byte, green in the next and blue in bits 16
 * to 23, and converts it to and from hex strings, decimal PCDATA and an opaque Android-style int.
 * It can be built from an XML element through fill, which routes the text to setPCData, or
 * directly from an attribute, an int or a hex string. The channel getters and setters all unpack
 * or repack the same field, so any setter rewrites the whole int. On output the value is written
 * back as one PCDATA child holding the decimal number.
 */
package rm.xml.dashboard.elements;

import java.util.ArrayList;
import java.util.Locale;

import org.dom4j.Attribute;
import org.dom4j.Element;

import rm.xml.XMLAttribute;
import rm.xml.dashboard.DBSErrorException;
import rm.xml.dashboard.DashboardObject;
import rm.xml.dashboard.ErrorLog;

/**
 * class to manage color elements
 */
public class ColorDB extends DashboardObject
{
	/**
	 * Element name under which the PCDATA child is emitted by getElements.
	 */
	public static final String keyEle_PCDATA = getClassName(PCDATA.class);

	/**
	 * Packed as 0x00BBGGRR; for example red 0x40, green 0x80 and blue 0xFF give 0x00FF8040.
	 */
	private int color;

	public ColorDB(DashboardObject parent, Element current, ErrorLog errorLog)
			throws DBSErrorException
	{
		super(parent, errorLog);
		super.fill(current);
	}

	/**
	 * With asHexString the attribute text is parsed as BBGGRR; otherwise the attribute is read as
	 * a plain integer through getIntFrom.
	 */
	public ColorDB(DashboardObject parent, Attribute current, boolean asHexString,
			ErrorLog errorLog) throws DBSErrorException
	{
		super(parent, errorLog);
		if (asHexString)
		{
			this.getValueFromHexString(current.getValue());
		}
		else
		{
			this.color = this.getIntFrom(current);
		}
	}

	public ColorDB(DashboardObject parent, int color, ErrorLog errorLog)
	{
		super(parent, errorLog);
		this.color = color;
	}

	public ColorDB(DashboardObject parent, String color, ErrorLog errorLog)
			throws DBSErrorException
	{
		super(parent, errorLog);
		this.getValueFromHexString(color);
	}

	public ColorDB(DashboardObject parent, int color)
	{
		super(parent);
		this.color = color;
	}

	public ColorDB(DashboardObject parent, String color)
			throws DBSErrorException
	{
		super(parent);
		this.getValueFromHexString(color);
	}

	public void getValueFromHexString(String hexValue)
			throws DBSErrorException
	{
		try
		{
			String blueStr;
			String greenStr;
			String redStr;

			// A six-character string is read as BBGGRR, so "FF8040" gives blue 0xFF, green 0x80
			// and red 0x40, and the int 0xFF8040. An eight-character string skips its first two
			// characters, and any other length gives black.
			switch (hexValue.length())
			{
			case 6:
				blueStr = hexValue.substring(0, 2);
				greenStr = hexValue.substring(2, 4);
				redStr = hexValue.substring(4, 6);
				break;

			case 8:
				blueStr = hexValue.substring(2, 4);
				greenStr = hexValue.substring(4, 6);
				redStr = hexValue.substring(6, 8);
				break;

			default:
				blueStr = "0";
				greenStr = "0";
				redStr = "0";
				break;
			}
			this.setColor(Integer.parseInt(redStr, 16),
					Integer.parseInt(greenStr, 16),
					Integer.parseInt(blueStr, 16));
		}
		catch (Exception e)
		{
			this.addErrorAndThrow("invalid " + getClassName(this) + ": "
					+ hexValue);
		}
	}

	@Override
	public boolean isValid()
	{
		return true;
	}

	@Override
	protected boolean checkVersion()
	{
		return true;
	}

	/**
	 * Colors take no attributes, so any attribute on the element is an error.
	 */
	@Override
	protected void addAttribute(Attribute current) throws DBSErrorException
	{
		addErrorAndThrow("Attribute not found: " + current.getName());
	}

	@Override
	protected void addChildren(Element current) throws DBSErrorException
	{
		addErrorAndThrow("Children not found: " + current.getName());
	}

	public int getAndroidColor()
	{
		// The top byte starts as 0xFF, so the result is always fully opaque. The channels are then
		// placed as red in bits 16 to 23 and blue in the low byte, the reverse of the stored
		// order.
		int mColor = 0xff000000;
		int dxBlue = this.getBlue();
		int dxGreen = this.getGreen();
		int dxRed = this.getRed();
		if (dxBlue < 0)
		{
			dxBlue = 0;
		}
		if (dxBlue > 0xff)
		{
			dxBlue = 0xff;
		}
		if (dxGreen < 0)
		{
			dxGreen = 0;
		}
		if (dxGreen > 0xff)
		{
			dxGreen = 0xff;
		}
		if (dxRed < 0)
		{
			dxRed = 0;
		}
		if (dxRed > 0xff)
		{
			dxRed = 0xff;
		}
		// For example, stored 0x00FF8040 becomes 0xFF4080FF.
		dxRed <<= 16;
		dxGreen <<= 8;
		mColor = mColor | dxBlue | dxGreen | dxRed;
		return mColor;
	}

	public void setColor(int color)
	{
		this.color = color;
	}

	@Override
	public ArrayList<XMLAttribute> getAttributes()
	{
		ArrayList<XMLAttribute> attributes = new ArrayList<XMLAttribute>();

		return attributes;
	}

	@Override
	public ArrayList<DashboardObject> getElements()
	{
		// The value is written as one PCDATA child holding the decimal form from getPCData, which
		// setPCData can read back.
		ArrayList<DashboardObject> elements = new ArrayList<DashboardObject>();

		elements.add(new PCDATA(this, this.getPCData(), this.getErrorLog()));

		return elements;
	}

	@Override
	public void setPCData(Element current) throws DBSErrorException
	{
		this.setPCData(current.getText());
	}

	private void setPCData(String value) throws DBSErrorException
	{
		// Empty or whitespace-only text means black. Any other text must be a decimal int such as
		// "16744512", not hex.
		if (value.trim().length() == 0)
		{
			this.setColor(0);
		}
		else
		{
			try
			{
				this.setColor(Integer.parseInt(value));
			}
			catch (NumberFormatException e)
			{
				this.addErrorAndThrow("invalid " + getClassName(this) + ": "
						+ value);
			}
		}
	}

	@Override
	public String getPCData()
	{
		return "" + this.color;
	}

	public void setColor(int red, int green, int blue)
	{
		// Each channel is masked to its low 8 bits, so an out-of-range value wraps; for example
		// 256 becomes 0 and -1 becomes 0xFF.
		this.color = (blue & 0x000000FF) << 16 | (green & 0x000000FF) << 8
				| (red & 0x000000FF);
	}

	public void setRed(int value)
	{
		this.setColor(value, this.getGreen(), this.getBlue());
	}

	public void setGreen(int value)
	{
		this.setColor(this.getRed(), value, this.getBlue());
	}

	public void setBlue(int value)
	{
		this.setColor(this.getRed(), this.getGreen(), value);
	}

	public int getBlue()
	{
		return (this.color & 0x00FF0000) >> 16;
	}

	public int getGreen()
	{
		return (this.color & 0x0000FF00) >> 8;
	}

	public int getRed()
	{
		return (this.color & 0x000000FF);
	}

	/**
	 * Integer.toHexString gives lowercase text with no padding, for example 0x0A gives "a"; the
	 * string builders below pad it and make it uppercase.
	 */
	public String getBlue(boolean asHexString)
	{
		return asHexString ? (Integer.toHexString(this.getBlue()))
				: ("" + this.getBlue());
	}

	public String getGreen(boolean asHexString)
	{
		return asHexString ? (Integer.toHexString(this.getGreen()))
				: ("" + this.getGreen());
	}

	public String getRed(boolean asHexString)
	{
		return asHexString ? (Integer.toHexString(this.getRed()))
				: ("" + this.getRed());
	}

	protected String toRGBString()
	{
		return this.toRGBString(false, false);
	}

	/**
	 * Writes the channels in RRGGBB order with two uppercase digits each, so 0x00FF8040 gives
	 * "4080FF", or "#004080FF" with both flags set. With withAlpha the alpha part is always "00".
	 */
	protected String toRGBString(boolean withNumberSign, boolean withAlpha)
	{
		String output = "";
		if (withNumberSign)
		{
			output += "#";
		}

		if (withAlpha)
		{
			output += "00";
		}

		// red
		if (this.getRed(true).length() < 2)
		{
			output += "0";
		}
		output += this.getRed(true).toUpperCase(Locale.US);

		// green
		if (this.getGreen(true).length() < 2)
		{
			output += "0";
		}
		output += this.getGreen(true).toUpperCase(Locale.US);

		// blue
		if (this.getBlue(true).length() < 2)
		{
			output += "0";
		}
		output += this.getBlue(true).toUpperCase(Locale.US);

		return output;
	}

	/**
	 * Writes the channels in BBGGRR order, the same order getValueFromHexString reads. 0x00FF8040
	 * therefore gives "FF8040", and that string parses back to the same color.
	 */
	protected String toBGRString(boolean withSharp, boolean withAlpha)
	{
		String output = "";
		if (withSharp)
		{
			output += "#";
		}

		if (withAlpha)
		{
			output += "00";
		}

		// blue
		if (this.getBlue(true).length() < 2)
		{
			output += "0";
		}
		output += this.getBlue(true).toUpperCase(Locale.US);

		// green
		if (this.getGreen(true).length() < 2)
		{
			output += "0";
		}
		output += this.getGreen(true).toUpperCase(Locale.US);

		// red
		if (this.getRed(true).length() < 2)
		{
			output += "0";
		}
		output += this.getRed(true).toUpperCase(Locale.US);

		return output;
	}

	/**
	 * Same decimal text as getPCData.
	 */
	public String toIntString()
	{
		return "" + this.color;
	}

	@Override
	protected String getXMLName()
	{
		return "Color";
	}
}
