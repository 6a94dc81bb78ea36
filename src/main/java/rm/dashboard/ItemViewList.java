package rm.dashboard;

/**
 * Class responsible for object view settings on the list
 * 
 */
public class ItemViewList{
	public int icon;
	public String objectName;
	public String objectValue;
	public int layoutResourceId;
	public ItemViewList()
	{
	}
	/**
	 * Argument order differs from field order: icon, layout id, then name and value.
	 */
	public ItemViewList(int icon,int layoutResourceId,String objectName, String objectValue)
	{
		super();
		this.icon = icon;
		this.objectName = objectName;
		this.objectValue = objectValue;
		this.layoutResourceId=layoutResourceId;
	}
}
