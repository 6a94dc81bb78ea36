package rm.dashboard;

/**
 * Class responsible for object view settings on the list
 * 
 */
public class ItemHelpList
{
	public String settingText;
	public String settingName;

	/**
	 * Argument order is name then text, the reverse of the field order.
	 */
	public ItemHelpList(String settingName, String settingText)
	{
		super();
		this.settingName = settingName;
		this.settingText = settingText;
	}
}
