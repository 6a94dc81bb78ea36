/*
 * Tests the GSM path against a local service that holds one account and three machines: one with
 * an online realtime device, one with an offline file-transfer device and one with none. Setup
 * refills the service and opens the Connect tab on the GSM device type. openList presses Connect
 * and builds the machine list, and rows waits for a new adapter and reads each row as machine,
 * first device and state icon name. The tests cover storing and clearing the login, hiding rows by
 * the settings, changing a device's mode and connecting.
 */
package rm.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rm.lib.bluetooth.RM_Connect;
import rm.lib.bytemode.BmcBaudRate;
import standin.Gateway;
import standin.ProemionService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rm.dashboard.AppStart.titleBarRight;
import static rm.dashboard.AppStart.waitFor;
import static standin.ProemionService.FILE_TRANSFER;
import static standin.ProemionService.REALTIME;

/** The GSM jobs against the Proemion stand-ins: login, machine list, mode change, connect. */
@RunWith(RobolectricTestRunner.class)
public class GsmTest {

    private Activity_Main main;
    private ProemionService service;
    private ActivityConnect connectTab;

    @Before
    public void startWithMachines() {
        main = AppStart.start();
        service = AppStart.proemion;
        // AppStart holds one service across tests, so it is cleared and refilled for the same
        // machines each time.
        service.clear();
        service.account("anna", "secret");
        service.machine("M1", "Crane 1");
        service.device("M1", "D1", "Gateway 1", true, REALTIME);
        service.machine("M2", "Loader");
        service.device("M2", "D2", "Gateway 2", false, FILE_TRANSFER);
        service.machine("M3", "Empty");
        connectTab = AppStart.connectTab(main, RM_Connect.DevicesToConnect.CANLINK_GSM_5XXX);
    }

    @Test
    public void proemionLoginStoresAndClearsCredentials() throws Exception {
        ActivitySetting settings = AppStart.tab(main, "settings", ActivitySetting.class);
        settings.findViewById(R.id.buttonProemionLogin).performClick();
        // Without remember the login still succeeds: the result is OK and the in-memory setting
        // holds all three values, while the saved copy catches up later.
        DialogProemionLogin login = login(AppStart.started(DialogProemionLogin.class), "anna", "secret", false);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(Arrays.asList("anna", "secret", false), credentials(Statics.setting));
        waitFor(() -> Arrays.asList("anna", "secret", false).equals(credentials(AppStart.savedSetting())));

        // without "remember" the password is not offered again; a blank one clears both
        settings.findViewById(R.id.buttonProemionLogin).performClick();
        // The dialog opens with the user filled in; pressing with a blank password cancels and
        // clears both user and password from the settings.
        login = login(AppStart.started(DialogProemionLogin.class), null, null, false);
        assertEquals("anna", ((EditText) login.findViewById(R.id.editTextProemionUser)).getText().toString());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        waitFor(() -> Arrays.asList(null, null, false).equals(credentials(AppStart.savedSetting())));
    }

    @Test
    public void machineListAsksForLoginAndHidesByTheSettings() throws Exception {
        ActivitySetting settings = AppStart.tab(main, "settings", ActivitySetting.class);
        CheckBox offline = settings.findViewById(R.id.checkBoxShowOfflineMachines);
        CheckBox empty = settings.findViewById(R.id.checkBoxShowEmptyMachines);
        offline.setChecked(true);
        empty.setChecked(true);
        // With no user stored, opening the list asks for a login first.
        Statics.setting.setProemionUser(null);
        DialogDeviceListGSM list = openList(false);
        Intent asked = AppStart.started(DialogProemionLogin.class);
        login(asked, "anna", "secret", true);
        // Hands the login's OK back to the list, which then loads with the new credentials.
        shadowOf(list).receiveResult(asked, Activity.RESULT_OK, null);
        String none = main.getString(R.string.text_no_device_in_machine);
        // With both boxes checked all three machines show; the offline device and the empty
        // machine both get the offline icon, and the empty machine shows the no-device text.
        assertEquals(Arrays.asList("Crane 1/Gateway 1/gsm_state_realtime", "Loader/Gateway 2/gsm_state_offline",
                "Empty/" + none + "/gsm_state_offline"), rows(list, null));

        // Unchecking takes effect on refresh; refresh waits for a new adapter so the old rows are
        // not read.
        offline.setChecked(false);
        assertEquals(Arrays.asList("Crane 1/Gateway 1/gsm_state_realtime", "Empty/" + none + "/gsm_state_offline"),
                refresh(list));
        empty.setChecked(false);
        assertEquals(Arrays.asList("Crane 1/Gateway 1/gsm_state_realtime"), refresh(list));

        // A wrong password makes refresh open the login dialog again with the failure message.
        Statics.setting.setProemionPassword("wrong");
        list.findViewById(R.id.buttonRefreshList).performClick();
        assertEquals(main.getString(R.string.text_proemion_login_failure),
                AppStart.started(DialogProemionLogin.class).getStringExtra("message"));
    }

    @Test
    public void deviceModeChangesByMenuAndByTheWarning() throws Exception {
        DialogDeviceListGSM list = openList(true);
        ListView machines = list.findViewById(R.id.listViewMachineList);
        // Long-click on row 0, then the logging entry of its menu; the change reaches the service
        // asynchronously, hence the wait.
        machines.getOnItemLongClickListener().onItemLongClick(machines, null, 0, 0);
        list.onContextItemSelected(new RoboMenuItem(R.id.menu_entry_gsm_change_mode_sub_logging));
        waitFor(() -> FILE_TRANSFER.equals(service.mode("D1")));
        // Reopened to read the changed state from the service.
        list = openList(true);
        assertEquals("Crane 1/Gateway 1/gsm_state_file_transfer", rows(list, null).get(0));

        // a tap on an online device that logs: the warning asks for realtime
        shadowOf((ListView) list.findViewById(R.id.listViewMachineList)).performItemClick(0);
        // Tapping the online device in file-transfer mode starts the warning, whose button
        // switches it back to realtime.
        AppStart.buildStarted(DialogWarningDeviceLogging.class).findViewById(R.id.buttonChangeToRealtimeMode).performClick();
        waitFor(() -> REALTIME.equals(service.mode("D1")));
        assertEquals("Crane 1/Gateway 1/gsm_state_realtime", rows(openList(true), null).get(0));
    }

    @Test
    public void connectOverGsmRoutesTheGatewayAndLogsOut() throws Exception {
        // Starting from ERROR means the wait below can only pass once a baud rate has come back
        // from the device.
        Statics.baudrate = BmcBaudRate.Baudrate.ERROR;
        DialogDeviceListGSM list = openList(true);
        shadowOf((ListView) list.findViewById(R.id.listViewMachineList)).performItemClick(0);
        // Tapping the realtime device connects; the title then names its machine.
        waitFor(() -> titleBarRight().equals(main.getString(R.string.title_connected_to) + "Crane 1"));
        Gateway gateway = service.realtime().gateway("D1");
        // the app's feedback-on reached the device, and the device's baud rate came back
        waitFor(() -> gateway.feedbackMode() == 1 && Statics.baudrate == BmcBaudRate.Baudrate.B250kbs);

        // Pressing Connect again disconnects: the title turns back, feedback goes off and the
        // service has routed both given frames.
        connectTab.findViewById(R.id.buttonConnectToDevice).performClick();
        waitFor(() -> titleBarRight().equals(main.getString(R.string.title_not_connected)) && gateway.feedbackMode() == 0
                && service.realtime().routed().containsAll(Arrays.asList("43026100200D", "4301C7850D")));
    }

    /** Fills in the login dialog (null leaves a field as it opens) and presses its button. */
    private DialogProemionLogin login(Intent intent, String user, String password, boolean remember) {
        // setup runs the lifecycle through resume, so the views exist before they are filled.
        DialogProemionLogin login = Robolectric.buildActivity(DialogProemionLogin.class, intent).setup().get();
        if (user != null)
            ((EditText) login.findViewById(R.id.editTextProemionUser)).setText(user);
        if (password != null)
            ((EditText) login.findViewById(R.id.editTextProemionPassword)).setText(password);
        ((CheckBox) login.findViewById(R.id.checkBoxRememberPassword)).setChecked(remember);
        login.findViewById(R.id.buttonSetProemionLogin).performClick();
        // The button finishes the dialog whether the result is OK or canceled.
        assertTrue(login.isFinishing());
        return login;
    }

    private static List<Object> credentials(Setting s) {
        // A null setting gives null, so a wait on savedSetting keeps polling until a copy exists.
        return s == null ? null : Arrays.asList(s.getProemionUser(), s.getProemionPassword(), s.isRememberProemionPassword());
    }

    /** Connect on the Connect tab opens the machine list; with stored credentials it loads at once. */
    private DialogDeviceListGSM openList(boolean stored) {
        // Stored credentials in the in-memory setting let the list load without a login; the first
        // rows are then awaited so the list is loaded before return.
        if (stored) {
            Statics.setting.setProemionUser("anna");
            Statics.setting.setProemionPassword("secret");
            Statics.setting.setRememberProemionPassword(true);
        }
        connectTab.findViewById(R.id.buttonConnectToDevice).performClick();
        DialogDeviceListGSM list = AppStart.buildStarted(DialogDeviceListGSM.class);
        if (stored)
            rows(list, null);
        return list;
    }

    /** Refresh, then the rows of the new list. */
    private List<String> refresh(DialogDeviceListGSM list) {
        // The shown adapter is kept, so rows can tell the refreshed list from it.
        ListAdapter before = ((ListView) list.findViewById(R.id.listViewMachineList)).getAdapter();
        list.findViewById(R.id.buttonRefreshList).performClick();
        return rows(list, before);
    }

    /** "machine/first device/state icon" of each row, once a list other than before is shown. */
    private List<String> rows(DialogDeviceListGSM list, ListAdapter before) {
        ListView view = list.findViewById(R.id.listViewMachineList);
        // With before null any adapter ends the wait. Each row is built by getView without a view
        // to reuse, and its icon is read back as a resource name, e.g. "gsm_state_realtime".
        waitFor(() -> view.getAdapter() != null && view.getAdapter() != before);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            View row = view.getAdapter().getView(i, null, view);
            int icon = shadowOf(((ImageView) row.findViewById(R.id.imageViewDeviceState)).getDrawable()).getCreatedFromResId();
            rows.add(((TextView) row.findViewById(R.id.textViewMachineName)).getText() + "/"
                    + ((TextView) row.findViewById(R.id.textViewDeviceName)).getText() + "/"
                    + main.getResources().getResourceEntryName(icon));
        }
        return rows;
    }
}
