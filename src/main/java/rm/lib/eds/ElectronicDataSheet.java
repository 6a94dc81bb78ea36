/*
 * Parses the lines of an electronic data sheet into a file-information part, a device-information
 * part and two ordered lists of object entries, then turns those parts into list-view adapters.
 * The line constructor groups the kept lines into blocks that each start at a "[" header and hands
 * each block to blockDo. blockDo routes a block by its header: named blocks build FileInfo or
 * DeviceInfo, while hexadecimal headers become Index entries or subindexes added to a matching
 * Index. Object IDs from 0x2000 up to 0x5FFF go to ManufacturerObjects and all other IDs to
 * OptionalObjects, and the ID lookups reuse that same split. The static helpers split "name=value"
 * lines and parse numbers for the other parsing classes.
 */
package rm.lib.eds;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Locale;

import rm.dashboard.AdapterForView;
import rm.dashboard.ItemViewList;
import rm.dashboard.R;

public class ElectronicDataSheet
{
	// Values in Strings
	private final String strFileInfo1        = "File";
	private final String strFileInfo2        = "Information";
	private final String strDeviceInfo1      = "Device";
	private final String strDeviceInfo2      = "Information";
	private final String strOptionalObj1     = "Optional";
	private final String strOptionalObj2     = "Objects";
	private final String strManufacturerObj1 = "Manufacturer";
	private final String strManufacturerObj2 = "Objects";
	
	/**
	 * Icon for a collapsed row that can be opened; icon_extended marks the header row of a view
	 * that is already opened.
	 */
	int icon_extendable = R.drawable.arrow_down_float;
	int icon_extended   = R.drawable.arrow_up_float;
	
	/**
	 * Both stay null after the line constructor unless the input holds a [FileInfo] or
	 * [DeviceInfo] block, and getFileInfo and getDeviceInfo read them without a check.
	 */
	FileInfo             fileInfo             = null;
	DeviceInfo           deviceInfo           = null;
	/**
	 * Entries keep the order their headers have in the input, and those list positions are the
	 * indexNr values the view methods take.
	 */
	LinkedList<Index>    OptionalObjects      = new LinkedList<Index>();
	LinkedList<Index>    ManufacturerObjects  = new LinkedList<Index>();
	
	boolean edsFailure = false;
	
	public ElectronicDataSheet()
	{
		fileInfo = new FileInfo();
		deviceInfo = new DeviceInfo();
	}
	
	/**
	 * Lines that are null, empty, or start with a space or ";" are dropped. A "[" line closes the
	 * current block whenever that block is not empty, so each block holds one header at its start:
	 * "[1000]", "ParameterName=x", "[1000sub0]" becomes {[1000], ParameterName=x} and
	 * {[1000sub0]}. At least one line must be kept, since blockDo reads the first line of the last
	 * block.
	 */
	public ElectronicDataSheet(LinkedList<String> input)
	{
		LinkedList<String> blockTmp = new LinkedList<String>();
		for (int i = 0; i < input.size(); i++)
		{
			String dataTmp = input.get(i);
			if ((dataTmp != null) && !dataTmp.startsWith(" ") && !dataTmp.startsWith(";") && !dataTmp.equals(""))
			{
				if (dataTmp.startsWith("[") && (blockTmp.size() > 0))
				{
					if (dataTmp.startsWith("[4100"))
					{
						dataTmp += "";
					}
					blockDo(blockTmp);
					blockTmp.clear();
				}
				blockTmp.add(dataTmp);
			}
			else
			{
				// Dropped lines are also removed from input itself, and i steps back so that the
				// line which slides into slot i is still checked.
				input.remove(i);
				i--;
			}
		}
		// Last block
		blockDo(blockTmp);
	}
	
	public ElectronicDataSheet(String[] input)
	{
		// Copies into a LinkedList because the other constructor removes lines, which the
		// fixed-size list from Arrays.asList does not support.
		this(new LinkedList<String>(Arrays.asList(input)));
	}
	
	/**
	 * Routes one block by its upper-cased header line; that line must be at least five characters
	 * long, because the substring that reads the object ID runs before the try.
	 */
	private void blockDo(LinkedList<String> input)
	{
		String dataTmp = input.getFirst();
		dataTmp = dataTmp.toUpperCase(Locale.GERMAN);
		// FileInfo
		if (dataTmp.startsWith("[FILEINFO]"))
		{
			fileInfo = new FileInfo(input);
			edsFailure = fileInfo.isFailure();
		}
		if (dataTmp.startsWith("[DEVICEINFO]"))
		{
			deviceInfo = new DeviceInfo(input);
			edsFailure = deviceInfo.isFailure();
		}
		
		// "[1018]" gives "1018"; named headers such as "[FILEINFO]" give "FILE", whose hex parse
		// fails, and the catch ends the method, so those blocks are handled only by the checks
		// above.
		String dataIndex = dataTmp.substring(1, 5);
		try
		{
			int index = Integer.parseInt(dataIndex, 16);
			LinkedList<Index> indexes;
			
			// For example, 0x2000 through 0x5FFF go to ManufacturerObjects, while 0x1018 or 0x6000
			// go to OptionalObjects; getIndexByID repeats this split and must stay in step with
			// it.
			if ((index >= 0x2000) && (index < 0x6000))
			{
				indexes = ManufacturerObjects;
			}
			else
			{
				indexes = OptionalObjects;
			}
			
			// A six-character header such as "[1018]" is a main object; a header such as
			// "[1018SUB2]" is a subindex of object 1018.
			if (dataTmp.length() == 6)
			{
				indexes.addLast(new Index(input, dataIndex));
			}
			else if (dataTmp.substring(5, 8).equals("SUB"))
			{
				// The last entry is checked first, which covers a subindex block placed right
				// after its object; otherwise every entry with the same ID gets the subindex. When
				// no entry matches, the block is dropped, and when the list is empty getLast
				// throws and the catch drops it.
				String indexTmp = indexes.getLast().getIndexHex();
				if (dataIndex.equalsIgnoreCase(indexTmp))
				{
					indexes.getLast().addSubIndex(input);
				}
				else
				{
					for (int i = 0; i < indexes.size(); i++)
					{
						if (dataIndex.equalsIgnoreCase(indexes.get(i).getIndexHex()))
						{
							indexes.get(i).addSubIndex(input);
						}
					}
				}
			}
		}
		catch (Exception e)
		{			
		}
	}
	
	/**
	 * Returns the text before the first "=", lower-cased but not trimmed, so "FileName=a.eds"
	 * gives "filename"; a line without "=", or one that starts with it, gives "FAILURE".
	 */
	@SuppressLint("DefaultLocale")
	public static String getValueName(String input)
	{
		String output;
		
		int pos = input.indexOf("=");
		if (pos > 0)
		{
			output = input.substring(0, pos).toLowerCase(Locale.GERMAN);
		}
		else
		{
			output = "FAILURE";
		}
		return output;
	}
	
	/**
	 * Returns the trimmed text after the first "=", so "FileName= a.eds " gives "a.eds"; it
	 * follows the same "FAILURE" rule as getValueName.
	 */
	public static String getValue(String input)
	{
		String output;
		int pos = input.indexOf("=");
		if (pos > 0)
		{
			output = input.substring(pos + 1, input.length()).trim();
		}
		else
		{
			output = "FAILURE";
		}
		return output;
	}
	
	/**
	 * Accepts decimal or "0x"/"0X" hexadecimal and maps any result outside 0x01..0x23 to -1:
	 * "0x0007" gives 7, and "0x40" (64) gives -1. Text that Byte.parseByte rejects, including
	 * values above 127, throws NumberFormatException to the caller.
	 */
	public static byte parseStringToDataType(String byteStr)
	{
		byte output;
		
		if (byteStr.startsWith("0x") || byteStr.startsWith("0X"))
			output = Byte.parseByte(byteStr.substring(2), 16);
		else
			output = Byte.parseByte(byteStr);
			
		if ((output < 0x01) || (output > 0x23))
		{
			output = -1;
		}
		return output;
	}
	
	/**
	 * Tries decimal first, then hexadecimal when the text starts with "0x" or "0X"; anything else,
	 * or a bitSize above 32, returns -1. For example, "0x1F" fails as decimal and then gives 31,
	 * while "0xFFFFFFFF" is beyond int range and gives -1.
	 */
	public static int parseUintStringToInt(String uint, int bitSize)
	{
		int output;
		try
		{
			if (bitSize > 32)
				output = -1;
			else
				output = Integer.parseInt(uint);
		}
		catch (Exception e)
		{
			try
			{
				if (uint.startsWith("0x") || uint.startsWith("0X"))
					output = Integer.parseInt(uint.substring(2), 16);
				else
					output = Integer.parseInt(uint);
			}
			catch (Exception e1)
			{
				output = -1;
			}
		}
		return output;
	}
	
	/**
	 * Same steps as parseUintStringToInt with a 64-bit limit, so "0xFFFFFFFF" gives 4294967295
	 * here.
	 */
	public static long parseUintStringToLong(String uint32, int bitSize)
	{
		long output;

		try
		{
			if (bitSize > 64)
				output = -1;
			else
				output = Long.parseLong(uint32);
		}
		catch (Exception e)
		{
			try
			{
				if (uint32.startsWith("0x") || uint32.startsWith("0X"))
					output = Long.parseLong(uint32.substring(2), 16);
				else
					output = Long.parseLong(uint32);
			}
			catch (Exception e1)
			{
				output = -1;
			}
		}
		return output;
	}
	
	/**
	 * Computes 2 to the power y by repeated doubling: y = 0 gives 1, and y = 3 doubles 2 twice to
	 * give 8.
	 */
	public static long twoPow(int y)
	{
		long output = 2;
		if (y != 0)
		{
			for (int i = 1; i < y; i++)
			{
				output *= 2;
			}
		}
		else
		{
			output = 1;
		}
		
		return output;
	}
	
	/**
	 * Builds the four collapsed top-level rows in fixed order: file info, device info, optional
	 * objects, manufacturer objects.
	 */
	public AdapterForView getNames(Context context)
	{
		ArrayList<ItemViewList> output = new ArrayList<ItemViewList>();
		output.add(new ItemViewList(icon_extendable, R.layout.listview_item_view_index, strFileInfo1, strFileInfo2));
		output.add(new ItemViewList(icon_extendable, R.layout.listview_item_view_index, strDeviceInfo1, strDeviceInfo2));
		output.add(new ItemViewList(icon_extendable, R.layout.listview_item_view_index, strOptionalObj1, strOptionalObj2));
		output.add(new ItemViewList(icon_extendable, R.layout.listview_item_view_index, strManufacturerObj1,
				   strManufacturerObj2));
		
		return new AdapterForView(context, R.layout.listview_item_view_index, output);
	}
	
	/**
	 * An opened header row followed by one row for each FileInfo field that is not null.
	 */
	public AdapterForView getFileInfo(Context context)
	{
		ArrayList<ItemViewList> output = new ArrayList<ItemViewList>();
		output.add(new ItemViewList(icon_extended, R.layout.listview_item_view_index, strFileInfo1, strFileInfo2));
		output.addAll(fileInfo.getFileInformation());
		
		return new AdapterForView(context, R.layout.listview_item_view_index, output);
	}
	
	public AdapterForView getDeviceInfo(Context context)
	{
		ArrayList<ItemViewList> output = new ArrayList<ItemViewList>();
		output.add(new ItemViewList(icon_extended, R.layout.listview_item_view_index, strDeviceInfo1, strDeviceInfo2));
		output.addAll(deviceInfo.getDeviceInformation());
		
		return new AdapterForView(context, R.layout.listview_item_view_index, output);
	}
	
	public DeviceInfo getDeviceInfo()
	{
		return deviceInfo;
	}
	
	public AdapterForView getAllOptionalObjs(Context context)
	{
		ArrayList<ItemViewList> output = new ArrayList<ItemViewList>();
		output.add(new ItemViewList(icon_extended, R.layout.listview_item_view_index, strOptionalObj1, strOptionalObj2));
		output.addAll(getAllIndexFromObject(OptionalObjects));
		
		return new AdapterForView(context, R.layout.listview_item_view_index, output);
	}
	
	public AdapterForView getAllManufacturerObjs(Context context)
	{
		ArrayList<ItemViewList> output = new ArrayList<ItemViewList>();
		output.add(new ItemViewList(icon_extended, R.layout.listview_item_view_index, strManufacturerObj1,
				   strManufacturerObj2));
		output.addAll(getAllIndexFromObject(ManufacturerObjects));
		
		return new AdapterForView(context, R.layout.listview_item_view_index, output);
	}
	
	/**
	 * Each row shows the parameter name and "Obj: <hex ID>". Objects with parsed subindexes add "
	 * NoE: " with the declared SubNumber (-1 when the block had none) and get the expandable icon;
	 * the others get a blank icon.
	 */
	private ArrayList<ItemViewList> getAllIndexFromObject(LinkedList<Index> list)
	{
		ArrayList<ItemViewList> output = new ArrayList<ItemViewList>();
		for (int i = 0; i < list.size(); i++)
		{
			String outputLine1 = list.get(i).getParameterName();
			String outputLine2 = "Obj: " + list.get(i).getIndexHex();
			int icon;
			if (list.get(i).hasSubIndex())
			{
				outputLine2 += " NoE: " + list.get(i).subNumber();
				icon = icon_extendable;
			}
			else
			{
				icon = R.drawable.empty_space;
			}
			
			output.add(new ItemViewList(icon, R.layout.listview_item_view_index, outputLine1, outputLine2));
		}
		return output;
	}
	
	/**
	 * The header counts parsed subindex blocks with index.size(), whereas the summary row shows
	 * the declared SubNumber, so the two numbers can differ. indexNr is a list position, and an
	 * out-of-range value throws.
	 */
	public AdapterForView getSubindexFromOptionalIndex(Context context, int indexNr, boolean subIndexHex)
	{
		ArrayList<ItemViewList> output = new ArrayList<ItemViewList>();
		Index index = OptionalObjects.get(indexNr);
		String outputLine1 = index.getParameterName();
		String outputLine2 = "Obj:" + index.getIndexHex();
		if (index.hasSubIndex())
		{
			outputLine2 += " NoE:" + index.size();
		}
		output.add(new ItemViewList(icon_extended, R.layout.listview_item_view_index, outputLine1, outputLine2));
		output.addAll(getAllSubIndexFromIndex(OptionalObjects, indexNr, subIndexHex));
		
		return new AdapterForView(context, R.layout.listview_item_view_index, output);
	}
	
	public AdapterForView getSubindexFromManufacturerIndex(Context context, int indexNr, boolean subIndexHex)
	{
		ArrayList<ItemViewList> output = new ArrayList<ItemViewList>();
		Index index = ManufacturerObjects.get(indexNr);
		int layout = R.layout.listview_item_view_index;
		String outputLine1 = index.getParameterName();
		String outputLine2 = "Obj:" + index.getIndexHex();
		if (index.hasSubIndex())
		{
			layout = R.layout.listview_item_view_index;
			outputLine2 += " NoE:" + index.size();
		}
		output.add(new ItemViewList(icon_extended, layout, outputLine1, outputLine2));
		output.addAll(getAllSubIndexFromIndex(ManufacturerObjects, indexNr, subIndexHex));
		
		return new AdapterForView(context, R.layout.listview_item_view_index, output);
	}
	
	/**
	 * An object with subindexes gives one row per subindex, showing the object ID followed by the
	 * subindex number in hex or decimal, as subIndexHex asks; an object without them gives its own
	 * value rows from getValues. Any exception ends the list early, keeping the rows built so far.
	 */
	private ArrayList<ItemViewList> getAllSubIndexFromIndex(LinkedList<Index> list, int indexNr, boolean subIndexHex)
	{
		ArrayList<ItemViewList> output = new ArrayList<ItemViewList>();
		Index index = list.get(indexNr);
		
		try
		{
			if (index.hasSubIndex())
			{
				for (int i = 0; i < index.size(); i++)
				{
					SubIndex subIndex = list.get(indexNr).getSubIndex(i);
					String outputLine1 = subIndex.getParameterName();
					String outputLine2 = "Obj:" + index.getIndexHex() + ":";
					if (subIndexHex)
						outputLine2 += subIndex.getSubIndexHex();
					else
						outputLine2 += subIndex.getSubIndexDec();
					
					output.add(new ItemViewList(icon_extendable, R.layout.listview_item_view_index, outputLine1, outputLine2));
				}
			}
			else
			{
				output.addAll(list.get(indexNr).getValues());
			}
		}
		catch (Exception e)
		{
			
		}
		return output;
	}
	
	public AdapterForView getOptionalSubIndex(Context context, int indexNr, int subIndexNr, boolean subIndexHex)
	{
		return getSubIndexFromObject(context, OptionalObjects, indexNr, subIndexNr, subIndexHex);
	}
	
	public AdapterForView getManufacturerSubIndex(Context context, int indexNr, int subIndexNr, boolean subIndexHex)
	{
		return getSubIndexFromObject(context, ManufacturerObjects, indexNr, subIndexNr, subIndexHex);
	}
	
	/**
	 * subIndexNr is a position in the object's subindex list; a position past the end makes
	 * getSubIndex return null, and the next line then throws.
	 */
	public AdapterForView getSubIndexFromObject(Context context, LinkedList<Index> list, int indexNr, int subIndexNr, boolean subIndexHex)
	{
		ArrayList<ItemViewList> output = new ArrayList<ItemViewList>();
		Index index = list.get(indexNr);
		SubIndex subIndex = index.getSubIndex(subIndexNr);
		
		// Info line
		String outputLine1 = subIndex.getParameterName();
		String outputLine2 = "Obj:" + index.getIndexHex() + ":";
		if (subIndexHex)
			outputLine2 += subIndex.getSubIndexHex();
		else
			outputLine2 += subIndex.getSubIndexDec();
		
		output.add(new ItemViewList(icon_extended, R.layout.listview_item_view_index, outputLine1, outputLine2));
		
		// SubIndex data lines
		output.addAll(list.get(indexNr).getSubIndex(subIndexNr).getSubIndexData());
		
		return new AdapterForView(context, R.layout.listview_item_view_index, output);
	}
	
	public Index getOptionalIndex(int index)
	{
		return getIndexFromList(OptionalObjects, index);
	}
	
	public Index getManufacturerIndex(int index)
	{
		return getIndexFromList(ManufacturerObjects, index);
	}
	
	/**
	 * Returns null for a position at or past the end; a negative position still throws from
	 * LinkedList.get.
	 */
	public Index getIndexFromList(LinkedList<Index> list, int index)
	{
		Index output = null;
		if (index < list.size())
		{
			output = list.get(index);
		}
		return output;
	}
	
	/**
	 * Takes a numeric object ID, not a list position. It searches only the list that blockDo would
	 * have put that ID in and returns the first match, or null.
	 */
	public Index getIndexByID(int indexDec)
	{
		Index output = null;
		LinkedList<Index> indexes;
		if ((indexDec >= 0x2000) && (indexDec < 0x6000))
			indexes = ManufacturerObjects;
		else
			indexes = OptionalObjects;
		
		for (int i = 0; i < indexes.size(); i++)
		{
			if (indexes.get(i).getIndexDec() == indexDec)
			{
				output = indexes.get(i);
				break;
			}
		}
		return output;
	}
	
	/**
	 * The first argument is an object ID and the second a subindex position; an unknown ID leaves
	 * index null, and the call throws.
	 */
	public SubIndex getSubIndex(int indexNr, int subIndexNr)
	{
		Index index = getIndexByID(indexNr);
		SubIndex output = index.getSubIndex(subIndexNr);
		return output;
	}
	
	/**
	 * Both arguments are numeric IDs; returns null when either the object or the subindex is
	 * missing.
	 */
	public SubIndex getSubIndexByID(int indexDec, int subIndexDec)
	{
		SubIndex output = null;
		Index index = getIndexByID(indexDec);
		if (index != null)
		{
			output = index.getSubIndexByID(subIndexDec);
		}
		return output;
	}
	
	/**
	 * Returns the IDs in parse order, matching the positions the optional-object view methods
	 * take.
	 */
	public int[] availableOptionalObjects()
	{
		int[] output;
		int size = OptionalObjects.size();
		output = new int[size];
		for (int i = 0; i < size; i++)
		{
			output[i] = OptionalObjects.get(i).getIndexDec();
		}
		return output;
	}
	
	public int[] availableManufacturerObjects()
	{
		int[] output;
		int size = ManufacturerObjects.size();
		output = new int[size];
		for (int i = 0; i < size; i++)
		{
			output[i] = ManufacturerObjects.get(i).getIndexDec();
		}
		return output;
	}
	
	/**
	 * Returns the list itself, so changes made by the caller affect this sheet.
	 */
	public LinkedList<Index> getManufacturerObjects() {
		return ManufacturerObjects;
	}
	
	public LinkedList<Index> getOptionalObjects() {
		return OptionalObjects;
	}
	
	/**
	 * Passing -1 as the subindex makes an object with subindexes fall back to its own data type,
	 * as traced below, unless some subindex reports the number -1.
	 */
	public int getDataTypeFromIndex(int index)
	{
		return getDataTypeFromIndex(index, -1);
	}
	
	/**
	 * Starts at 0, which is what an unknown ID returns: getIndexByID gives null and the catch
	 * swallows the exception. For an object with subindexes, dataTypeReturn already holds the
	 * object's type before the subindex lookup, so a missing subindex (null, then caught) still
	 * returns the object's type.
	 */
	public byte getDataTypeFromIndex(int indexNr, int subindexNr)
	{
		byte dataTypeReturn = 0;
		
		try
		{
			Index index = getIndexByID(indexNr);
			dataTypeReturn = index.getDataType();
			if (index.hasSubIndex())
			{
				SubIndex subindex = getSubIndexByID(indexNr, subindexNr);
				dataTypeReturn = subindex.getDataType();
			}
		}
		catch (Exception e)
		{
			
		}
		return dataTypeReturn;
	}
}
