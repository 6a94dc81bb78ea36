package rm.dashboard;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import rm.lib.bluetooth.RM_Connect;
import rm.xml.dashboard.DashboardObjectTextContaining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Dashboard tab and the dashboard itself, connected to the gateway stand-in where it needs one. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private final FileTest files = new FileTest();
    private ActivityController<ActivityDashboard> shown;

    @Before
    public void setUp() throws Exception {
        files.makeDir();
        disconnect();
    }

    @After
    public void tearDown() {
        if (shown != null) {
            shown.pause().stop().destroy();
        }
        disconnect();
        files.removeDir();
    }

    private static void disconnect() {
        if (Statics.rmConnect != null) {
            Statics.rmConnect.stopComService();
            Statics.rmConnect = null;
        }
    }

    /** Connect tab, WLAN infrastructure, Connect, 127.0.0.1 and port 30000 in the device-IP dialog. */
    static void connect(Activity_Main main) throws Exception {
        ActivityConnect connect = AppStart.tab(main, Activity_Main.nameTabConnect, ActivityConnect.class);
        ((Spinner) connect.findViewById(R.id.spinnerDevice)).setSelection(2);
        FileTest.idle();
        connect.findViewById(R.id.buttonConnectToDevice).performClick();
        ShadowActivity.IntentForResult next = shadowOf(connect).getNextStartedActivityForResult();
        DialogDeviceIP dialog = Robolectric.buildActivity(DialogDeviceIP.class, next.intent).setup().get();
        ((EditText) dialog.findViewById(R.id.editTextDeviceIP)).setText("127.0.0.1");
        ((EditText) dialog.findViewById(R.id.editTextPort)).setText("30000");
        dialog.findViewById(R.id.buttonConnectIP).performClick();
        shadowOf(connect).receiveResult(next.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        FileTest.waitFor(() -> Statics.rmConnect.getConnectionState() == RM_Connect.ConnectionState.CONNECTED
                && AppStart.gateway().feedbackMode() != 0);
    }

    /** Loads the file from the File tab and shows the dashboard the load starts. */
    ActivityDashboard show(String name) throws Exception {
        Intent start = FileTest.started(ActivityDashboard.class);
        assertNotNull(start);
        shown = Robolectric.buildActivity(ActivityDashboard.class, start).setup();
        return shown.get();
    }

    @Test
    public void dashboardTabShowsNameAndFilterModeAndStarts() throws Exception {
        ActivityFile file = FileTest.load("engine.dbs");
        FileTest.started(ActivityDashboard.class);
        ActivityDashboardStarter tab = AppStart.tab((Activity_Main) file.getParent(), Activity_Main.nameTabDashboard,
                ActivityDashboardStarter.class);
        assertEquals("engine", ((TextView) tab.findViewById(R.id.textViewDashboardName)).getText().toString());
        assertEquals(tab.getString(R.string.text_filtersettings_auto_global),
                ((TextView) tab.findViewById(R.id.textViewFilterSettings)).getText().toString());
        assertEquals(View.GONE, tab.findViewById(R.id.spinnerLanguage).getVisibility());
        tab.findViewById(R.id.buttonStartDashboard).performClick();
        assertEquals("Engine", show("engine.dbs").getTabHost().getCurrentTabTag());
    }

    @Test
    public void languageChoiceOfAFileWithTwoLanguages() throws Exception {
        FileTest.write("languages.dbs", FileTest.engine().replace("<Graphics/>", "<Graphics/><LanguageStrings>"
                + "<Txt id=\"language\"><Lng>0407</Lng><Lng>0409</Lng></Txt>"
                + "<Txt id=\"1\"><Lng>Motor</Lng><Lng>Engine</Lng></Txt></LanguageStrings>")
                .replace("\"Engine\"", "\"$TXT_1\""));
        ActivityFile file = FileTest.load("languages.dbs");
        ActivityDashboardStarter tab = AppStart.tab((Activity_Main) file.getParent(), Activity_Main.nameTabDashboard,
                ActivityDashboardStarter.class);
        Spinner languages = tab.findViewById(R.id.spinnerLanguage);
        assertEquals(View.VISIBLE, languages.getVisibility());
        assertEquals("German - Germany", languages.getItemAtPosition(0));
        assertEquals("English - United States", languages.getItemAtPosition(1));
        languages.setSelection(1);
        FileTest.started(ActivityDashboard.class);
        tab.findViewById(R.id.buttonStartDashboard).performClick();
        assertEquals(0x409, DashboardObjectTextContaining.getSelectedLanguageID());
        assertEquals("Engine", show("languages.dbs").getTabHost().getCurrentTabTag());
        // a file without languages loaded next shows its own texts
        shown.pause().stop().destroy();
        AppStart.tab((Activity_Main) file.getParent(), Activity_Main.nameTabFile, ActivityFile.class);
        FileTest.load(file, "engine.dbs");
        assertEquals("Engine", show("engine.dbs").getTabHost().getCurrentTabTag());
    }
}
