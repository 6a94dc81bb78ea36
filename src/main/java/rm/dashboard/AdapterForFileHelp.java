package rm.dashboard;

import android.content.Context;

import java.util.ArrayList;

//................................................................
/**
 * Help list of the dialogs, whose items have no name: each row shows the text only.
 */
public class AdapterForFileHelp extends AdapterForHelp
{
    /**
     * That layout has no settingName view, so AdapterForHelp shows only the text.
     */
    public AdapterForFileHelp(Context context, ArrayList<ItemHelpList> data)
    {
        super(context, R.layout.listview_item_file_help, data);
    }

} // AdapterForFileHelp
