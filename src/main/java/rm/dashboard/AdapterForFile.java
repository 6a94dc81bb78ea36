/*
 * Binds a list of ItemFileList entries to rows, each showing the file name with the item's icon
 * drawn to its left.
 */
package rm.dashboard;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterForFile extends ArrayAdapter<ItemFileList>
{
    /**
     * Passed to the superclass; getView inflates from each item's own layout id instead.
     */
    int layoutResourceId;
    Context context;

    ArrayList<ItemFileList> data = null;

    //................................................................
    public AdapterForFile(Context context, int layoutResourceId, ArrayList<ItemFileList> data)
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
        // A new row is inflated on every call from the item's own layout id and convertView is not
        // used, so items may differ in layout; each layout needs a fileName TextView.
        View row = null;

        ItemFileList fileView = data.get(position);

        {
            // The context must be an Activity, since it is cast to get the inflater.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            
            row = inflater.inflate(fileView.layoutResourceId, parent, false);
            
            FileHolder holder = new FileHolder();
            holder.fileName = (TextView) row.findViewById(R.id.fileName);
            row.setTag(holder);

            holder.fileName.setText(fileView.fileName);
            
            // Puts 10 pixels between the icon and the name; the icon goes on the left at its
            // intrinsic size.
            holder.fileName.setCompoundDrawablePadding(10);
            holder.fileName.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(fileView.icon),
                                                                    null,
                                                                    null,
                                                                    null);
        }

        return row;
    } // getView()
    
    //================================================================
    static class FileHolder
    {
        TextView fileName;
    }
}
