/*
 * Connects the Connect tab by IP to the gateway from AppStart.gateway() and checks the title bar
 * and the recent-devices list. It then shows that a malformed address is refused inside the
 * dialog, that the saved recent entry reconnects, and that a port with no listener fails quickly.
 * The steps run in one order, each starting from the previous disconnect.
 */
package rm.dashboard;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

import rm.lib.bluetooth.ConnectDevice;
import rm.lib.bluetooth.RM_Connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static rm.dashboard.AppStart.titleBarRight;
import static rm.dashboard.AppStart.waitFor;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    /** Connect tab, WLAN infrastructure, Connect, device-IP dialog, Disconnect; a refused address; recent list; a dead port. */
    @Test
    public void connectByIp() throws Exception {
        Activity_Main main = AppStart.start();
        ActivityConnect connect = AppStart.connectTab(main, RM_Connect.DevicesToConnect.CANLINK_WLAN_INFRASTRUCTURE);

        AppStart.typeIn(connect, 30000);
        String connected = main.getString(R.string.title_connected_to) + "127.0.0.1:30000";
        waitFor(() -> connected.equals(titleBarRight()));
        // Connecting makes the app set feedback mode 1 on the gateway, so this waits until that
        // setup is done before the recent list is read.
        waitFor(() -> AppStart.gateway().feedbackMode() == 1);
        ConnectDevice recent = Statics.setting.getLastDevicesToConnectByWlan().get(0);
        assertEquals("127.0.0.1", recent.getAddress());
        assertEquals(30000, (int) recent.getPort());

        AppStart.disconnect(connect);
        DialogDeviceIP dialog = AppStart.pressConnect(connect);
        ((EditText) dialog.findViewById(R.id.editTextDeviceIP)).setText("127.0.300.1");
        ((EditText) dialog.findViewById(R.id.editTextPort)).setText("30000");
        dialog.findViewById(R.id.buttonConnectIP).performClick();
        assertEquals(main.getString(R.string.text_invalid_ip_port_input),
                ((TextView) dialog.findViewById(R.id.textViewErrorMessage)).getText().toString());
        assertFalse(dialog.isFinishing());
        ListView list = dialog.findViewById(R.id.listViewLastDevices);
        list.performItemClick(null, 0, 0);
        AppStart.handBack(connect, dialog);
        waitFor(() -> connected.equals(titleBarRight()));
        AppStart.disconnect(connect);

        int dead;
        // Port 0 lets the system pick a free loopback port; the try block then closes the socket,
        // leaving a port where nothing listens.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            dead = s.getLocalPort();
        }
        long start = System.currentTimeMillis();
        AppStart.typeIn(connect, dead);
        waitFor(() -> "Unable to connect device".equals(ShadowToast.getTextOfLatestToast()));
        // told at once, not only by the 3 s connect timeout
        assertTrue(System.currentTimeMillis() - start < 2000);
        assertEquals(main.getString(R.string.title_not_connected), titleBarRight());
    }
}
