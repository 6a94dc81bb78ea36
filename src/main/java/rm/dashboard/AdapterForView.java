/*
 * Binds ItemViewList entries to rows that hold an icon, an object name and its value. Each row is
 * inflated from its item's own layout id and reused through a ViewHolder kept in the tag.
 */
package rm.dashboard;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterForView extends ArrayAdapter<ItemViewList>
{
    int layoutResourceId;
    Context context;

    ArrayList<ItemViewList> data = null;

    //................................................................
    public AdapterForView(Context context, int layoutResourceId, ArrayList<ItemViewList> data)
    {
        super(context, layoutResourceId, data);

        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    //................................................................
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;

        ViewHolder holder = null;

        ItemViewList itemView = data.get(position);
        // The item's layout is used only when a new row is inflated, and a recycled row keeps the
        // layout it was made with. So every layout an item names must contain objectIcon,
        // objectName and objectValue.
        if (row == null)
        {
            // The context must be an Activity, since it is cast to get the inflater.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(itemView.layoutResourceId, parent, false);
            
            holder = new ViewHolder();
            holder.objectIcon = (ImageView) row.findViewById(R.id.objectIcon);
            holder.objectName = (TextView) row.findViewById(R.id.objectName);
            holder.objectValue = (TextView) row.findViewById(R.id.objectValue);
            row.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)row.getTag();
        }

        // All three views are set on every call, so nothing from a recycled row's previous item
        // remains.
        holder.objectName.setText(itemView.objectName);
        holder.objectValue.setText(itemView.objectValue);
        holder.objectIcon.setImageResource(itemView.icon);

        return row;
    } // getView()
    
    //================================================================
    static class ViewHolder
    {
        TextView objectName;
        TextView objectValue;
        ImageView objectIcon;
    }
}
