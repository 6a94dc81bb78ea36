/*
 * Shows ItemHelpList entries in a ListView, inflating the row layout it was given and filling a
 * name and a text view from each item. The public constructor uses listview_item_setting, while
 * subclasses pass their own layout through the protected one.
 */
package rm.dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

//................................................................
/**
 * Help list: each row shows the name over its text.
 */
public class AdapterForHelp extends ArrayAdapter<ItemHelpList>
{
    /**
     * Kept for getView, because the rows are inflated here rather than by ArrayAdapter.
     */
    int layoutResourceId;
    Context context;

    //................................................................
    public AdapterForHelp(Context context, ArrayList<ItemHelpList> data)
    {
        this(context, R.layout.listview_item_setting, data);
    }

    protected AdapterForHelp(Context context, int layoutResourceId, ArrayList<ItemHelpList> data)
    {
        super(context, layoutResourceId, data);

        this.layoutResourceId = layoutResourceId;
        this.context = context;
    }

    //................................................................
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        if (row == null)
        {
            // Only new rows are inflated; a recycled row keeps its views and gets new text.
            row = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
        }

        ItemHelpList item = getItem(position);
        // The file help row has no name view.
        TextView settingName = (TextView) row.findViewById(R.id.settingName);
        if (settingName != null)
        {
            settingName.setText(item.settingName);
        }
        ((TextView) row.findViewById(R.id.settingText)).setText(item.settingText);

        return row;
    }

} // AdapterForHelp
