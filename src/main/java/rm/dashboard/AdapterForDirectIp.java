package rm.dashboard;

import android.content.Context;

import java.util.ArrayList;

import rm.lib.bluetooth.ConnectDevice;

//................................................................
/**
 * Recently connected WLAN / Ethernet devices, in the rows of {@link AdapterForScanDevice}.
 */
public class AdapterForDirectIp extends AdapterForScanDevice
{
    /**
     * Adds no behaviour of its own: the layout, the row binding and the list handling all come
     * from AdapterForScanDevice.
     */
    public AdapterForDirectIp(Context context, int layoutResourceId, ArrayList<ConnectDevice> data)
    {
        super(context, layoutResourceId, data);
    }

} // AdapterForDirectIp
