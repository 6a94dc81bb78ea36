/*
 * Holds one list row's layout resource id and the BmcOnlineObject filter that the row shows. The
 * eight-argument constructor builds that filter from the channel, arbitration value, mask, inhibit
 * time and flag arguments, then delegates to the two-argument one.
 */
package rm.dashboard;

import rm.lib.bytemode.BmcOnlineObject;

/**
 * Class responsible for object view settings on the list
 * 
 */
public class ItemFilterList
{
	public int layoutResourceId;
	public BmcOnlineObject filter;

	public ItemFilterList()
	{
	}

	public ItemFilterList(int layoutResourceId, int channelNr,
			int arbitrationValue, int mask, int inhibitTime, boolean active,
			boolean extendedID, boolean remoteFrame)
	{
		this(layoutResourceId, new BmcOnlineObject(channelNr, arbitrationValue,
				mask, inhibitTime, active, extendedID, remoteFrame));
	}

	public ItemFilterList(int layoutResourceId, BmcOnlineObject filter)
	{
		super();
		this.layoutResourceId = layoutResourceId;
		this.filter = filter;
	}
}
