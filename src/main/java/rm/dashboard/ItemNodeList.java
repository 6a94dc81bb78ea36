package rm.dashboard;

import rm.lib.bluetooth.NodeID;

/**
 * Class responsible for object view settings on the list
 * 
 */
public class ItemNodeList
{
	public int layoutResourceId;
	public NodeID node;

	public ItemNodeList()
	{
	}

	/**
	 * Holds the given NodeID reference without copying it.
	 */
	public ItemNodeList(int layoutResourceId, NodeID node)
	{
		super();
		this.layoutResourceId = layoutResourceId;
		this.node = node;
	}
}
