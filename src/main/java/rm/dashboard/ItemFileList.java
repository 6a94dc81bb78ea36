package rm.dashboard;

/**
 * Class responsible for object view settings on the list
 * 
 */
public class ItemFileList
{
	public int icon;
	public String fileName;
	public int layoutResourceId;

	public ItemFileList()
	{
	}

	/**
	 * Icon and layout are resource ids; the file name is shown as given.
	 */
	public ItemFileList(int icon, int layoutResourceId, String fileName)
	{
		super();
		this.icon = icon;
		this.fileName = fileName;
		this.layoutResourceId = layoutResourceId;
	}
}
