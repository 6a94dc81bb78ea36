package rm.dashboard;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import rm.lib.bluetooth.ConnectDevice;
import rm.lib.bluetooth.RM_Connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    /** Connect tab, WLAN infrastructure, Connect, device-IP dialog, Disconnect; recent list; a dead port. */
    @Test
    public void connectByIp() throws Exception {
        if (Statics.rmConnect != null) {
            Statics.rmConnect.stopComService();
            Statics.rmConnect = null;
        }
        Activity_Main main = AppStart.start();
        ActivityConnect connect = AppStart.tab(main, Activity_Main.nameTabConnect, ActivityConnect.class);
        ((Spinner) connect.findViewById(R.id.spinnerDevice)).setSelection(2);
        waitFor(() -> Statics.setting.getDeviceToConnect() == RM_Connect.DevicesToConnect.CANLINK_WLAN_INFRASTRUCTURE);

        typeIn(connect, 30000);
        String connected = main.getString(R.string.title_connected_to) + "127.0.0.1:30000";
        waitFor(() -> connected.equals(Statics.titelBarRight.getText().toString()));
        waitFor(() -> AppStart.gateway().feedbackMode() == 1);
        ConnectDevice recent = Statics.setting.getLastDevicesToConnectByWlan().get(0);
        assertEquals("127.0.0.1", recent.getAddress());
        assertEquals(30000, (int) recent.getPort());

        disconnect(connect, main);
        DialogDeviceIP dialog = pressConnect(connect);
        ListView list = dialog.findViewById(R.id.listViewLastDevices);
        list.performItemClick(null, 0, 0);
        handBack(connect, dialog);
        waitFor(() -> connected.equals(Statics.titelBarRight.getText().toString()));
        disconnect(connect, main);

        int dead;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            dead = s.getLocalPort();
        }
        typeIn(connect, dead);
        waitFor(() -> "Unable to connect device".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(main.getString(R.string.title_not_connected), Statics.titelBarRight.getText().toString());
    }

    /** Connect, then 127.0.0.1 and the port typed into the device-IP dialog. */
    private static void typeIn(ActivityConnect connect, int port) {
        DialogDeviceIP dialog = pressConnect(connect);
        ((EditText) dialog.findViewById(R.id.editTextDeviceIP)).setText("127.0.0.1");
        ((EditText) dialog.findViewById(R.id.editTextPort)).setText(Integer.toString(port));
        dialog.findViewById(R.id.buttonConnectIP).performClick();
        handBack(connect, dialog);
    }

    private static DialogDeviceIP pressConnect(ActivityConnect connect) {
        connect.findViewById(R.id.buttonConnectToDevice).performClick();
        ShadowActivity.IntentForResult next = shadowOf(connect).getNextStartedActivityForResult();
        assertEquals(ActivityConnect.KEY_REQUEST_DEVICE_IP, next.requestCode);
        return Robolectric.buildActivity(DialogDeviceIP.class, next.intent).setup().get();
    }

    private static void handBack(ActivityConnect connect, DialogDeviceIP dialog) {
        assertTrue(dialog.isFinishing());
        shadowOf(connect).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(),
                shadowOf(dialog).getResultIntent());
    }

    private static void disconnect(ActivityConnect connect, Activity_Main main) throws InterruptedException {
        connect.findViewById(R.id.buttonConnectToDevice).performClick();
        waitFor(() -> main.getString(R.string.title_not_connected).equals(Statics.titelBarRight.getText().toString()));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
