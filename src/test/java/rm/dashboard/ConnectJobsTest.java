package rm.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import rm.lib.bluetooth.RM_Connect;
import standin.Gateway;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rm.dashboard.AppStart.waitFor;

/** The Connect tab's jobs against the gateway stand-in, each from the app's start and connected by IP. */
@RunWith(RobolectricTestRunner.class)
public class ConnectJobsTest {

    private final Gateway gateway = AppStart.gateway();
    private Activity_Main main;
    private ActivityConnect connect;
    private ListView console;

    @Before
    public void connectByIp() throws Exception {
        Statics.connectConsoleActive = false;
        main = AppStart.start();
        connect = AppStart.connectByIp(main);
        console = connect.findViewById(R.id.connectConsole);
        pause(300); // the replies to what the app asks on connecting
    }

    @After
    public void disconnect() throws Exception {
        AppStart.disconnect(connect);
    }

    /** Feedback spinner: CAN-transmit on, on, read; frames in the console only while it is active; Clear log. */
    @Test
    public void canConsole() throws Exception {
        Spinner feedback = connect.findViewById(R.id.spinnerFeedback);
        waitFor(() -> feedback.getSelectedItemPosition() == 3);
        pause(300); // the stand-in sends frames (feedback 01 since connecting), the console is off
        assertEquals(0, console.getCount());

        choose(feedback, 2);
        waitFor(() -> gateway.feedbackMode() == 3 && AppStart.consoleLines(connect).stream().anyMatch(l -> l.startsWith("R;D;S;100;")));
        choose(feedback, 1);
        assertEquals(1, gateway.feedbackMode());
        choose(feedback, 0); // reads the mode back
        assertEquals(1, feedback.getSelectedItemPosition());

        console.performLongClick();
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(connect.getString(R.string.context_menu_clear_log), menu.getAdapter().getItem(0).toString());
        assertTrue(console.getCount() > 0);
        menu.performItemClick(null, 0, 0);
        assertEquals(0, console.getCount());

        choose(feedback, 3);
        assertEquals(0, console.getCount());
    }

    /** The baud-rate spinner shows the stand-in's rate; choosing another sets it there. */
    @Test
    public void baudRate() throws Exception {
        Spinner baud = connect.findViewById(R.id.spinnerBaudrate);
        assertEquals(gateway.baudRate() + 1, baud.getSelectedItemPosition()); // codes 0..7 at 1..8
        int other = gateway.baudRate() == 2 ? 6 : 3;
        choose(baud, other);
        assertEquals(other - 1, gateway.baudRate());
        assertEquals(other, baud.getSelectedItemPosition());
    }

    /** Read error status, HW/SW version, radio module ID, ID string; reset CAN controller clears the error. */
    @Test
    public void gatewayFunctions() throws Exception {
        gateway.setErrorStatus(0xA5C3);
        assertEquals("Errors detected: Errorcode: A5C3", function(1, 0));
        assertEquals("Hardware: 1.0\nSoftware: 2.1\nBootloader: 1.3", function(1, 1));
        assertEquals("RADIO STANDIN-GW", function(1, 2));
        assertEquals("STANDIN-GW", function(1, 3));
        assertEquals("Reset CAN Controller", function(0, 0));
        assertEquals("no Errors detected: Errorcode: 0000", function(1, 0));
    }

    /** Menu Filters lists the stand-in's filters; a row tap edits one, the set-filter button adds one. */
    @Test
    public void canFilters() throws Exception {
        for (int i = 0; i < 16; i++) {
            setFilter(gateway.filter(i), 0, 0, 0, 0);
        }
        setFilter(gateway.filter(0), 0x123, 0x7FF, 10, 1);
        setFilter(gateway.filter(2), 0x18FF1234, 0x1FFFFFFF, 50, 3);

        Intent started = menu(R.id.menu_entry_filters);
        assertEquals(ActivityFilter.class.getName(), started.getComponent().getClassName());
        ActivityFilter filters = Robolectric.buildActivity(ActivityFilter.class, started).setup().get();
        ListView rows = filters.findViewById(R.id.listViewFilter);
        waitFor(() -> rows.getCount() == 16 && !Statics.rmConnect.filterScan.isScanningForFilters());
        assertArrayEquals(new String[] {"\n3\n", "\nyes\n", "\nyes\n", "\nno\n", "\n18ff1234\n", "\n1fffffff\n", "\n50\n"},
                (String[]) rows.getAdapter().getItem(2));

        rows.performItemClick(null, 0, 0);
        DialogSetFilter dialog = setFilterDialog(filters);
        assertEquals("123", ((EditText) dialog.findViewById(R.id.input_field_arbitration_value)).getText().toString());
        ((EditText) dialog.findViewById(R.id.input_field_arbitration_value)).setText("456");
        ((EditText) dialog.findViewById(R.id.input_field_inhibit_time)).setText("20");
        apply(filters, dialog);
        waitFor(() -> gateway.filter(0).id == 0x456 && gateway.filter(0).cycle == 20);
        assertEquals(0x7FF, gateway.filter(0).mask);
        assertEquals(1, gateway.filter(0).flags);

        filters.findViewById(R.id.buttonFilterSet).performClick();
        dialog = setFilterDialog(filters);
        assertEquals("", ((EditText) dialog.findViewById(R.id.input_field_channel_number)).getText().toString());
        ((EditText) dialog.findViewById(R.id.input_field_channel_number)).setText("5");
        ((CheckBox) dialog.findViewById(R.id.checkbox_active)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.input_field_arbitration_value)).setText("7e0");
        ((EditText) dialog.findViewById(R.id.input_field_mask)).setText("7f0");
        apply(filters, dialog);
        waitFor(() -> gateway.filter(4).id == 0x7E0 && gateway.filter(4).mask == 0x7F0 && gateway.filter(4).flags == 1);
    }

    /** Menu NMT: DialogSendNMT's command and node reach the stand-in as CAN frame 0. */
    @Test
    public void sendNmt() throws Exception {
        gateway.clearReceived();
        menu(R.id.menu_entry_nmt);
        DialogSendNMT dialog = AppStart.startedForResult(main, RM_Connect.REQUEST_BLUETOOTH_NMT, DialogSendNMT.class);
        ((Spinner) dialog.findViewById(R.id.spinner_nmt_choose)).setSelection(3); // reset node
        AppStart.idle();
        EditText node = dialog.findViewById(R.id.input_field_nmt_node_id);
        node.setText("99999999999"); // no int: refused, the dialog stays
        dialog.findViewById(R.id.button_set_nmt_order).performClick();
        assertFalse(dialog.isFinishing());
        node.setText("200"); // above 127: refused, not sent to all nodes
        dialog.findViewById(R.id.button_set_nmt_order).performClick();
        assertFalse(dialog.isFinishing());
        node.setText("2");
        dialog.findViewById(R.id.button_set_nmt_order).performClick();
        AppStart.handBack(main, dialog);
        waitFor(() -> !gateway.received().isEmpty());
        Gateway.Can nmt = gateway.received().get(0);
        assertEquals(0, nmt.id);
        assertArrayEquals(new byte[] {(byte) 0x81, 2}, nmt.data);
    }

    /** Taps a child of the Connect tab's function list and gives the console line the reply leaves. */
    private String function(int group, int child) {
        ExpandableListView list = connect.findViewById(R.id.expandableListView1);
        list.expandGroup(group);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        List<String> before = AppStart.consoleLines(connect);
        list.performItemClick(null, flat, 0);
        waitFor(() -> console.getCount() == 1 && !AppStart.consoleLines(connect).equals(before));
        return AppStart.consoleLines(connect).get(0);
    }

    private static void setFilter(Gateway.Filter f, int id, int mask, int cycle, int flags) {
        f.id = id;
        f.mask = mask;
        f.cycle = cycle;
        f.flags = flags;
    }

    /** Opens the Connect tab's options menu, selects an entry shown there, as Android does, and gives what it started. */
    private Intent menu(int id) {
        AppStart.dropStarted();
        MenuItem item = AppStart.shownMenuItem(connect, id);
        // ActivityConnect leaves the choice to Activity.onOptionsItemSelected, which hands it to the
        // parent (Activity_Main); the host sets only the shadow's parent, so the test hands it on.
        assertTrue(main.onOptionsItemSelected(item));
        return shadowOf((Activity) main).peekNextStartedActivity();
    }

    private static DialogSetFilter setFilterDialog(ActivityFilter filters) {
        return AppStart.startedForResult(filters, RM_Connect.REQUEST_BLUETOOTH_SET_CHANNEL_NUMBER, DialogSetFilter.class);
    }

    private static void apply(ActivityFilter filters, DialogSetFilter dialog) {
        dialog.findViewById(R.id.button_set_id_channel_time).performClick();
        AppStart.handBack(filters, dialog);
    }

    /** Selects a spinner position and gives the app and the stand-in time to answer each other. */
    private static void choose(Spinner spinner, int position) throws InterruptedException {
        spinner.setSelection(position);
        pause(300);
    }

    private static void pause(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            AppStart.idle();
            Thread.sleep(20);
        }
    }
}
