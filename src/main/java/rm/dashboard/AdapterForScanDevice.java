/*
 * Binds ConnectDevice entries to two-line rows, with the name on top and the text from
 * getSecondLine(false) below. Recycled rows are reused through a ConnectDeviceHolder kept in the
 * row's tag.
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

import rm.lib.bluetooth.ConnectDevice;

//................................................................
public class AdapterForScanDevice extends ArrayAdapter<ConnectDevice>
{
    int layoutResourceId;
    Context context;

    //................................................................
    public AdapterForScanDevice(Context context,
                                int layoutResourceId,
                                ArrayList<ConnectDevice> data)
    {
        // The given list becomes the superclass's backing data; no separate reference is kept
        // here.
        super(context, layoutResourceId, data);

        this.layoutResourceId = layoutResourceId;
        this.context = context;
    }

    /**
     * Starts with an empty list, to be filled through ArrayAdapter's own add methods.
     */
    public AdapterForScanDevice(Context context, int layoutResourceId)
    {
        super(context, layoutResourceId);

        this.layoutResourceId = layoutResourceId;
        this.context = context;
    }

    //................................................................
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;

        ConnectDeviceHolder holder = null;

        // Items are read through the superclass, so rows work with either constructor.
        ConnectDevice machineView = (ConnectDevice)super.getItem(position);
        // Only a fresh row is inflated and its views looked up; a recycled row brings its holder
        // in the tag.
        if (row == null)
        {
            // The context must be an Activity, since it is cast to get the inflater.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new ConnectDeviceHolder();
            holder.textViewConnectName = (TextView) row.findViewById(R.id.textViewConnectName);
            holder.textViewConnectAddress = (TextView) row.findViewById(R.id.textViewConnectAddress);

            row.setTag(holder);
        }
        else
        {
            holder = (ConnectDeviceHolder) row.getTag();
        }

        holder.textViewConnectName.setText(machineView.getName());
        holder.textViewConnectAddress.setText(machineView.getSecondLine(false));

        return row;
    }

    //================================================================
    static class ConnectDeviceHolder
    {
        TextView textViewConnectName;
        TextView textViewConnectAddress;
    }

} // AdapterForScanDevice
