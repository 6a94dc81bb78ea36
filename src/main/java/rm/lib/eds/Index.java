/*
 * Represents one main object of the data sheet together with the subindex entries that
 * ElectronicDataSheet.blockDo attaches to it. The constructor takes the object ID from the caller
 * and reads the optional SubNumber and CompactSubObj keys. addSubIndex appends parsed subindex
 * blocks in arrival order.
 */
package rm.lib.eds;

import java.util.LinkedList;

public class Index extends Indexes
{
	LinkedList<SubIndex> subIndexes  = new LinkedList<SubIndex>();
	
	private String CompactSubObj     = null;
	private int SubNumber            = -1;
	/**
	 * Becomes true only through addSubIndex, so it reflects parsed subindex blocks, not the
	 * declared SubNumber.
	 */
	private boolean hasSubIndex      = false;
	
	public Index()
	{
		
	}
	
	public Index(LinkedList<String> input, String indexHex)
	{
		super(input);
		try
		{
			String dataTmp;
			setIndex(indexHex);
			// Starts at 1 to skip the header; SubNumber accepts decimal or "0x" hex, so "0x5"
			// gives 5, and it stays -1 when absent or unreadable.
			for (int i = 1; i < input.size(); i++)
			{
				dataTmp = input.get(i);
				String value = ElectronicDataSheet.getValue(dataTmp);
				String valueName = ElectronicDataSheet.getValueName(dataTmp);
				// Optional
				if (valueName.equalsIgnoreCase("SubNumber"))
					SubNumber = ElectronicDataSheet.parseUintStringToInt(value, 8);
				if (valueName.equalsIgnoreCase("CompactSubObj"))
					CompactSubObj = value;
			}
		}
		catch (Exception e)
		{
			DEBUG.logD("Index", "Constructor exception");
		}
	}
	
	public Index(LinkedList<String> input)
	{
		// Takes the ID from header characters 1 to 4, so "[1018]" gives "1018".
		this(input, input.getFirst().substring(1, 5));
	}
	
	public void addSubIndex(LinkedList<String> input)
	{
		subIndexes.addLast(new SubIndex(getIndexDec(), input));
		hasSubIndex = true;
	}
	
	/**
	 * Looks up by position and returns null at or past the end.
	 */
	public SubIndex getSubIndex(int subIndex)
	{
		SubIndex output = null;
		if (subIndex < subIndexes.size())
		{
			output = subIndexes.get(subIndex);
		}
		return output;
	}
	
	public SubIndex getSubIndexByID(int subIndexDec)
	{
		SubIndex output = null;
		for (int i = 0; i < subIndexes.size(); i++)
		{
			if (subIndexes.get(i).getSubIndexDec() == subIndexDec)
			{
				output = subIndexes.get(i);
				break;
			}
		}
		return output;
	}
	
	public int subNumber()
	{
		return SubNumber;
	}
	
	public int size()
	{
		return subIndexes.size();
	}
	
	public LinkedList<SubIndex> getSubIndexes()
	{
		return subIndexes;
	}
	
	public boolean hasSubIndex()
	{
		return hasSubIndex;
	}
}
