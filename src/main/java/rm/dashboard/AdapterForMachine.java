/*
 * Binds Machine objects to list rows that show the machine name, the name of its first device and
 * an icon for that device's state. Recycled rows are reused through a MachineHolder kept in the
 * row's tag.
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

import rm.libs.proemion.Device;
import rm.libs.proemion.Machine;

//................................................................
public class AdapterForMachine extends ArrayAdapter<Machine>
{
    int layoutResourceId;
    Context context;

    ArrayList<Machine> data = null;

    //................................................................
    public AdapterForMachine(
            Context context,
            int layoutResourceId,
            ArrayList<Machine> data)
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

        MachineHolder holder = null;

        Machine machineView = data.get(position);
        // Only a fresh row is inflated and its three views looked up; a recycled row brings its
        // holder in the tag.
        if (row == null)
        {
            // The context must be an Activity, since it is cast to get the inflater.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new MachineHolder();
            holder.machineStateIcon = (ImageView) row.findViewById(R.id.imageViewDeviceState);
            holder.machineName = (TextView) row.findViewById(R.id.textViewMachineName);
            holder.deviceName = (TextView) row.findViewById(R.id.textViewDeviceName);

            row.setTag(holder);
        }
        else
        {
            holder = (MachineHolder)row.getTag();
        }

        holder.machineName.setText(machineView.getName());
        
        // Only device 0 is shown, however many the machine has; a machine with no devices gets a
        // fixed text and the offline icon.
        if(machineView.getDeviceCount() > 0)
        {
            // Any exception while reading the device or its state is ignored, so the device name
            // and icon views keep whatever they held before.
            try
            {
                Device device = machineView.getDevice(0);
                holder.deviceName.setText(device.getName());
                
                // Any state other than the four listed falls to the unknown icon.
                switch (device.getRMsysState())
                {
                    case ONLINE:        holder.machineStateIcon.setImageResource(R.drawable.gsm_state_file_transfer);       break;
                    case OFFLINE:       holder.machineStateIcon.setImageResource(R.drawable.gsm_state_offline);             break;
                    case MODE_REALTIME: holder.machineStateIcon.setImageResource(R.drawable.gsm_state_realtime);            break;
                    case REALTIME_LINKED: holder.machineStateIcon.setImageResource(R.drawable.gsm_state_realtime_connected); break;
                    default:            holder.machineStateIcon.setImageResource(R.drawable.gsm_state_unknown);
                }
            }
            catch (Exception e)
            {
            }
        }
        else
        {
            holder.deviceName.setText(context.getString(R.string.text_no_device_in_machine));
            holder.machineStateIcon.setImageResource(R.drawable.gsm_state_offline);
        }
        return row;
    }

    //================================================================
    static class MachineHolder
    {
        /**
         * Views of one row, looked up once when the row is inflated.
         */
        TextView machineName;
        ImageView machineStateIcon;
        TextView deviceName;
    }

} // AdapterForMachine
