package rm.dashboard;

import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rm.lib.bluetooth.RM_Connect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The WLAN hotspot's device list scans every host in the ARP table, so this test runs only in the
 * network namespaces that .ci/netns makes (the regular run excludes it, see pom.xml): the gateway
 * stand-in is then the only host, in its own namespace, and the properties hotspot.local,
 * hotspot.gateway and hotspot.port tell the addresses.
 */
@RunWith(RobolectricTestRunner.class)
public class HotspotTest {

    /** Connect tab, WLAN hotspot, Connect: the scan lists the stand-in by the hostname it answered; picking it connects. */
    @Test
    public void connectByHotspot() throws Exception {
        assertInNamespace(System.getProperty("hotspot.local"));
        String gateway = System.getProperty("hotspot.gateway");
        if (Statics.rmConnect != null) {
            Statics.rmConnect.stopComService();
            Statics.rmConnect = null;
        }
        Activity_Main main = AppStart.start();
        Statics.setting.setWlanPort(Integer.getInteger("hotspot.port"));
        ActivityConnect connect = AppStart.tab(main, Activity_Main.nameTabConnect, ActivityConnect.class);
        ((Spinner) connect.findViewById(R.id.spinnerDevice)).setSelection(1);
        ConnectTest.waitFor(() -> Statics.setting.getDeviceToConnect() == RM_Connect.DevicesToConnect.CANLINK_WLAN_HOTSPOT);
        connect.findViewById(R.id.buttonConnectToDevice).performClick();
        ShadowActivity.IntentForResult next = shadowOf(connect).getNextStartedActivityForResult();
        assertEquals(10001, next.requestCode);
        DialogDeviceListBluetooth list = Robolectric.buildActivity(DialogDeviceListBluetooth.class, next.intent).setup().get();

        ConnectTest.waitFor(() -> !Statics.rmConnect.getComService().isSearchingForDevices());
        ListView devices = list.findViewById(R.id.new_devices);
        assertEquals(1, devices.getAdapter().getCount());
        assertEquals("STANDIN-GW " + gateway, BluetoothTest.row(list, R.id.new_devices, 0));

        devices.performItemClick(null, 0, 0);
        shadowOf(connect).receiveResult(next.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        String connected = main.getString(R.string.title_connected_to) + "STANDIN-GW";
        ConnectTest.waitFor(() -> connected.equals(Statics.titelBarRight.getText().toString()));
        Statics.rmConnect.stopComService();
    }

    /** Fails unless the only IPv4 address besides loopback is the one .ci/netns gave this namespace. */
    private static void assertInNamespace(String local) throws Exception {
        List<String> addresses = new ArrayList<>();
        for (NetworkInterface n : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress a : Collections.list(n.getInetAddresses())) {
                if (a instanceof Inet4Address && !a.isLoopbackAddress()) {
                    addresses.add(a.getHostAddress());
                }
            }
        }
        assertEquals("not in the network namespace of .ci/netns", Collections.singletonList(local), addresses);
    }
}
