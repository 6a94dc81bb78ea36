/*
 * Checks that values edited on the Settings tab survive a new start of the app. Also checks that
 * the debug screen, unlocked by words typed into settings fields, turns the debug flags on and
 * resets the stored settings. Saves run on new threads, so the tests record the live threads
 * before an action and join the new ones with awaitThreads before starting the app again. debugOff
 * clears the static debug flags after every test.
 */
package rm.dashboard;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Set;

import rm.lib.objectdictionary.ObjectDictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Waits (at most 10 s each) for the threads started since {@code before}, such as the settings savers, to end. */
    static void awaitThreads(Set<Thread> before) throws InterruptedException {
        // Only threads that are missing from the snapshot and are not daemon threads are joined. A
        // thread still running after 10 s is left running and the loop moves on, so the total wait
        // grows with the number of new threads.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && !t.isDaemon()) {
                t.join(10000);
            }
        }
    }

    static ActivitySetting settingsTab(Activity_Main main) {
        ActivitySetting s = AppStart.tab(main, Activity_Main.nameTabSettings, ActivitySetting.class);
        // Idling runs the work posted by opening the tab before the caller reads or sets its
        // fields.
        AppStart.idle();
        return s;
    }

    static void type(EditText field, String text) {
        // Focus is requested before the text is set, as it would be when a user types; the timeout
        // colour and the port are entered this way.
        field.requestFocus();
        field.setText(text);
    }

    @Test
    public void everyFieldIsKeptInSettingsFileAcrossStarts() throws Exception {
        Activity_Main main = AppStart.start();
        ActivitySetting s = settingsTab(main);
        // After the restart these positions are checked again, and positions 2 and 0 must map to
        // DONT_REMEMBER and DO_NOTHING.
        s.spinnerLastFile.setSelection(2);
        s.spinnerFilesToShow.setSelection(1);
        s.spinnerAfterFile.setSelection(0);
        AppStart.idle();
        s.editTextDbBgColor.setText("123456");
        s.editTextDbFColor.setText("abcdef");
        // Colours are entered in mixed forms and come back as six upper-case digits; for example,
        // "0x00ff00" reads back as "00FF00".
        s.editTextDbTextColor.setText("0x00ff00");
        type(s.editTextDbTimeoutColor, "ff0000");
        s.seekBarTimeoutColorSaturation.requestFocus();
        // One D-pad right press on the focused seek bar moves its progress one step. After the
        // restart the progress is 0x8c and the stored timeout colour is 0x8cff0000, which is
        // FF0000 with 0x8c as its top byte.
        s.seekBarTimeoutColorSaturation.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // Each click toggles its box; after the restart both shadow boxes read unchecked and the
        // offline-machines box reads checked.
        s.checkBoxTabShadow.performClick();
        s.checkBoxBackgroundShadow.performClick();
        s.checkBoxShowOfflineMachines.performClick();
        // 65535 is rejected with a toast that names the value, and the stored port stays at 30000.
        type(s.editTextPortNumber, "65535");
        assertEquals(s.getString(R.string.text_wrong_port_error_1) + " 65535 "
                + s.getString(R.string.text_wrong_port_error_2), ShadowToast.getTextOfLatestToast());
        assertEquals(30000, Statics.setting.getWlanPort());
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // 4001 is accepted, and the save it starts runs on a new thread that is joined below.
        type(s.editTextPortNumber, "4001");
        AppStart.idle();
        awaitThreads(before); // the port's own save has landed: only leaving the tab keeps the next field
        s.checkBoxShowEmptyMachines.performClick();
        before = Thread.getAllStackTraces().keySet();
        AppStart.tab(main, Activity_Main.nameTabFile, ActivityFile.class); // leaving the tab saves
        AppStart.idle();
        awaitThreads(before);

        // Starting again stands for the next launch, so every value checked below must come from
        // what was saved.
        s = settingsTab(AppStart.start());
        assertEquals(Statics.LAST_FILE_ACTION.DONT_REMEMBER, Statics.setting.getLastFileAction());
        assertEquals(2, s.spinnerLastFile.getSelectedItemPosition());
        assertEquals(1, s.spinnerFilesToShow.getSelectedItemPosition());
        assertEquals(Statics.FILE_ACTION.DO_NOTHING, Statics.setting.getFileAction());
        assertEquals(0, s.spinnerAfterFile.getSelectedItemPosition());
        assertEquals("123456", s.editTextDbBgColor.getText().toString());
        assertEquals("ABCDEF", s.editTextDbFColor.getText().toString());
        assertEquals("00FF00", s.editTextDbTextColor.getText().toString());
        assertEquals("FF0000", s.editTextDbTimeoutColor.getText().toString());
        assertEquals(0x8cff0000, Statics.setting.getDbTimeoutColor());
        assertEquals(0x8c, s.seekBarTimeoutColorSaturation.getProgress());
        assertFalse(s.checkBoxTabShadow.isChecked());
        assertFalse(s.checkBoxBackgroundShadow.isChecked());
        assertTrue(s.checkBoxShowOfflineMachines.isChecked());
        assertTrue(s.checkBoxShowEmptyMachines.isChecked());
        assertEquals("4001", s.editTextPortNumber.getText().toString());
    }

    @After
    public void debugOff() {
        // The chained assignment sets all four static flags to false, so a test that leaves debug
        // on cannot affect later tests in the same run.
        Statics.DEBUG = Statics.DEBUG_COMMUNICATION = Statics.DEBUG_MENU = ObjectDictionary.DEBUG = false;
    }

    @Test
    public void debugScreenFromSettingsWords() throws Exception {
        // The engine dashboard is loaded so that the dashboard activity has texts to draw.
        Activity_Main main = MenuTest.loadFromFileTab(FileTest.engine());
        ActivityController<ActivityDashboard> dashboard = Robolectric.buildActivity(ActivityDashboard.class,
                AppStart.started(ActivityDashboard.class)).setup();
        View view = dashboard.get().findViewById(R.id.dashboardView1);
        List<String> drawn = new DashboardTest.Drawn(view).texts; // the dashboard's messages are known once drawn
        // The activity is paused and stopped, but its view is kept and read again below to see
        // whether the debug messages change what it draws.
        dashboard.pause().stop();

        ActivitySetting s = settingsTab(main);
        // Entering this debug text into the background colour field leaves the stored colour at
        // its default and opens a word dialog; the third debug text is then typed into that
        // dialog.
        s.editTextDbBgColor.setText(ACTIVITY_DEBUG.getTexts(2));
        assertEquals(Setting.DEFAULT_COLOR_BACKGROUND, Statics.setting.getDbBgColor());
        AlertDialog word = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) word.findViewById(R.id.textFieldWord)).setText(ACTIVITY_DEBUG.getTexts(3));
        // Pressing start on the debug screen must turn on all three Statics debug flags.
        AppStart.buildStarted(ACTIVITY_DEBUG.class).findViewById(R.id.buttonStartDebug).performClick();
        assertTrue(Statics.DEBUG && Statics.DEBUG_COMMUNICATION && Statics.DEBUG_MENU);
        // With the flags on, the main menu offers a debug entry that opens the debug screen again.
        main.onOptionsItemSelected(AppStart.shownMenuItem(main, R.id.menu_entry_debug));
        ACTIVITY_DEBUG debug = AppStart.buildStarted(ACTIVITY_DEBUG.class);

        debug.findViewById(R.id.checkBoxDebugMessages).performClick();
        // waitFor polls until the drawn texts differ from the first drawing; after the box is
        // unticked, they must still differ from it.
        AppStart.waitFor(() -> !new DashboardTest.Drawn(view).texts.equals(drawn));
        debug.findViewById(R.id.checkBoxDebugMessages).performClick();
        assertNotEquals(drawn, new DashboardTest.Drawn(view).texts);

        // The loaded file is remembered as the last opened file. Once the reset's save thread ends
        // and the app starts again, that value must be empty.
        assertEquals("settings-branch-test.dbs", Statics.setting.getLastOpenedFile());
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        debug.findViewById(R.id.buttonDebugResetSetting).performClick();
        awaitThreads(before);
        AppStart.start();
        assertEquals("", Statics.setting.getLastOpenedFile());
    }
}
