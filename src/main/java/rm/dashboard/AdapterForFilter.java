/*
 * Binds filter entries, each an array of strings, to rows of seven text columns, reusing recycled
 * rows through a FilterHolder kept in the row's tag.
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

public class AdapterForFilter extends ArrayAdapter<String[]>
{
    int layoutResourceId;
    Context context;

    ArrayList<String []> data = null;

    //................................................................
    public AdapterForFilter(Context context, int layoutResourceId, ArrayList<String []> data)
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

        FilterHolder holder = null;

        String [] filterItem = data.get(position);
        // Only a fresh row is inflated and its views looked up; a recycled row carries its holder
        // in the tag, which saves the findViewById calls.
        if (row == null)
        {
            // The context must be an Activity, since it is cast to get the inflater.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            
            holder = new FilterHolder();
            holder.channelNrText            = (TextView) row.findViewById(R.id.textView_channel_id);
            holder.arbitrationValueText     = (TextView) row.findViewById(R.id.textView_arbitration_value);
            holder.maskText                 = (TextView) row.findViewById(R.id.textView_mask);
            holder.inhibitTimeText          = (TextView) row.findViewById(R.id.textView_inhibit_time);
            holder.activeText               = (TextView) row.findViewById(R.id.textView_active);
            holder.extendedIDText           = (TextView) row.findViewById(R.id.textView_extended_id);
            holder.remoteFrameText          = (TextView) row.findViewById(R.id.textView_remote_frame);
            
            row.setTag(holder);
        }
        else
        {
            holder = (FilterHolder)row.getTag();
        }

        // Fixed column order of each entry: 0 channel number, 1 active, 2 extended id, 3 remote
        // frame, 4 arbitration value, 5 mask, 6 inhibit time. An array shorter than seven throws
        // ArrayIndexOutOfBoundsException. Every field is rewritten, so no value from a recycled
        // row remains.
        holder.channelNrText.setText(filterItem[0]);
        holder.activeText.setText(filterItem[1]);
        holder.extendedIDText.setText(filterItem[2]);
        holder.remoteFrameText.setText(filterItem[3]);
        holder.arbitrationValueText.setText(filterItem[4]);
        holder.maskText.setText(filterItem[5]);
        holder.inhibitTimeText.setText(filterItem[6]);

        return row;
    } // getView()
    
    //================================================================
    static class FilterHolder
    {
        /**
         * Views of one row, looked up once when the row is inflated.
         */
        TextView channelNrText;
        TextView activeText;
        TextView extendedIDText;
        TextView remoteFrameText;
        TextView arbitrationValueText;
        TextView maskText;
        TextView inhibitTimeText;
    }
}
