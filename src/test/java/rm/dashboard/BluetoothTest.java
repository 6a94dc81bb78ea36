/*
 * Drives the Connect tab's Bluetooth path under Robolectric, with a shadowed adapter that has one
 * bonded and one discovered device, and a Gateway served on a daemon thread from the shadow RFCOMM
 * socket's streams. The test clicks Connect and takes the device-list dialog started for result.
 * It starts a scan, sends the found and discovery-finished broadcasts, and checks both list rows
 * through row. It then picks the found device and waits until the title bar and the gateway's
 * feedback mode show the link is up.
 */
package rm.dashboard;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.util.Collections;
import java.util.UUID;

import rm.lib.bluetooth.RM_Connect;
import standin.Gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {

    /** Connect tab, Bluetooth, Connect: paired and found devices listed; the found one picked connects over RFCOMM. */
    @Test
    public void connectByBluetooth() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is enabled and given its bonded set before the app starts, so the paired
        // list has exactly one row to check.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice paired = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(paired).setName("PAIRED-GW");
        shadowOf(adapter).setBondedDevices(Collections.singleton(paired));
        BluetoothDevice found = adapter.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(found).setName("FOUND-GW");
        // Robolectric gives every device the same RFCOMM socket; the gateway serves its device end
        ShadowBluetoothSocket socket = shadowOf(found.createRfcommSocketToServiceRecord(UUID.randomUUID()));
        Gateway gateway = new Gateway();
        Thread device = new Thread(() -> {
            try {
                // The gateway reads what the app writes from the sink and answers into the feeder;
                // once the link closes, serve throws and the thread ends quietly.
                gateway.serve(socket.getOutputStreamSink(), socket.getInputStreamFeeder());
            } catch (IOException e) {
                // the link is closed
            }
        }, "Bluetooth gateway");
        // As a daemon, the thread cannot keep the JVM alive if the bounded join below gives up.
        device.setDaemon(true);
        device.start();

        Activity_Main main = AppStart.start();
        ActivityConnect connect = AppStart.connectTab(main, RM_Connect.DevicesToConnect.CANLINK_BLUETOOTH);
        connect.findViewById(R.id.buttonConnectToDevice).performClick();
        DialogDeviceListBluetooth list = AppStart.startedForResult(connect, 10001, DialogDeviceListBluetooth.class);

        list.findViewById(R.id.button_scan).performClick();
        assertTrue(adapter.isDiscovering());
        // Discovery results are sent by hand, since the shadow adapter's scan reports no device on
        // its own.
        list.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        list.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // Runs the looper so the receivers handle both broadcasts before the rows are read.
        AppStart.idle();
        assertEquals("PAIRED-GW 00:11:22:33:44:55", row(list, R.id.paired_devices, 0));
        assertEquals("FOUND-GW 00:11:22:33:44:66", row(list, R.id.new_devices, 0));

        ((ListView) list.findViewById(R.id.new_devices)).performItemClick(null, 0, 0);
        AppStart.handBack(connect, list);
        String connected = main.getString(R.string.title_connected_to) + "FOUND-GW";
        AppStart.waitFor(() -> connected.equals(AppStart.titleBarRight()));
        // Feedback mode 1 on the gateway shows the app's connect-time request really crossed the
        // socket.
        AppStart.waitFor(() -> gateway.feedbackMode() == 1);

        // Closing the link makes serve fail, which ends the gateway thread; the join then waits at
        // most 5 s.
        Statics.rmConnect.stopComService();
        device.join(5000);
    }

    /** Name and address as a row of the device list shows them. */
    static String row(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        // Passing a null convertView makes the adapter build a fresh row, so no layout pass of the
        // list is needed.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.textViewConnectName)).getText() + " "
                + ((TextView) row.findViewById(R.id.textViewConnectAddress)).getText();
    }
}
