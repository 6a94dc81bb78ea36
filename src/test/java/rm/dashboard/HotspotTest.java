package rm.dashboard;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rm.lib.bluetooth.RM_Connect;

import static org.junit.Assert.assertEquals;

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
        // Fails before any scan if the test is not inside the namespace.
        assertInNamespace(System.getProperty("hotspot.local"));
        String gateway = System.getProperty("hotspot.gateway");
        Activity_Main main = AppStart.start();
        // hotspot.port must be set, or getInteger returns null.
        Statics.setting.setWlanPort(Integer.getInteger("hotspot.port"));
        ActivityConnect connect = AppStart.connectTab(main, RM_Connect.DevicesToConnect.CANLINK_WLAN_HOTSPOT);
        connect.findViewById(R.id.buttonConnectToDevice).performClick();
        // 10001 is the request code the Connect tab starts the list with.
        DialogDeviceListBluetooth list = AppStart.startedForResult(connect, 10001, DialogDeviceListBluetooth.class);

        // The count is read only after the scan has ended, so the number is final.
        AppStart.waitFor(() -> !Statics.rmConnect.getComService().isSearchingForDevices());
        ListView devices = list.findViewById(R.id.new_devices);
        assertEquals(1, devices.getAdapter().getCount());
        assertEquals("STANDIN-GW " + gateway, BluetoothTest.row(list, R.id.new_devices, 0));

        devices.performItemClick(null, 0, 0);
        // Gives the list's result back to the Connect tab, which then connects.
        AppStart.handBack(connect, list);
        String connected = main.getString(R.string.title_connected_to) + "STANDIN-GW";
        AppStart.waitFor(() -> connected.equals(AppStart.titleBarRight()));
        // Stops the link so no thread of this test outlives it.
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
