package rm.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

import rm.lib.objectdictionary.ObjectDictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Waits (at most 10 s each) for the threads started since {@code before}, such as the settings savers, to end. */
    static void awaitThreads(Set<Thread> before) throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && !t.isDaemon()) {
                t.join(10000);
            }
        }
    }

    /** The intent of the activity last started from {@code from}, which must be of the given type. */
    static Intent next(Activity from, Class<? extends Activity> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return started;
    }

    static ActivitySetting settingsTab(Activity_Main main) {
        ActivitySetting s = AppStart.tab(main, Activity_Main.nameTabSettings, ActivitySetting.class);
        shadowOf(Looper.getMainLooper()).idle();
        return s;
    }

    static void type(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
    }

    @Test
    public void everyFieldIsKeptInSettingsFileAcrossStarts() throws Exception {
        Activity_Main main = AppStart.start();
        ActivitySetting s = settingsTab(main);
        s.spinnerLastFile.setSelection(2);
        s.spinnerFilesToShow.setSelection(1);
        s.spinnerAfterFile.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        s.editTextDbBgColor.setText("123456");
        s.editTextDbFColor.setText("abcdef");
        s.editTextDbTextColor.setText("0x00ff00");
        type(s.editTextDbTimeoutColor, "ff0000");
        s.seekBarTimeoutColorSaturation.requestFocus();
        s.seekBarTimeoutColorSaturation.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        s.checkBoxTabShadow.performClick();
        s.checkBoxBackgroundShadow.performClick();
        s.checkBoxShowOfflineMachines.performClick();
        s.checkBoxShowEmptyMachines.performClick();
        type(s.editTextPortNumber, "65535");
        assertEquals(s.getString(R.string.text_wrong_port_error_1) + " 65535 "
                + s.getString(R.string.text_wrong_port_error_2), ShadowToast.getTextOfLatestToast());
        assertEquals(30000, Statics.setting.getWlanPort());
        type(s.editTextPortNumber, "4001");
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        AppStart.tab(main, Activity_Main.nameTabFile, ActivityFile.class); // leaving the tab saves
        shadowOf(Looper.getMainLooper()).idle();
        awaitThreads(before);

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
        Statics.DEBUG = Statics.DEBUG_COMMUNICATION = Statics.DEBUG_MENU = ObjectDictionary.DEBUG = false;
    }

    /** Draws the view as the screen would and gives what was drawn. */
    static String draw(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            texts.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('|');
        }
        return texts.toString();
    }

    @Test
    public void debugScreenFromSettingsWords() throws Exception {
        Activity_Main main = MenuTest.loadFromFileTab(MenuTest.engine());
        ActivityFile files = AppStart.tab(main, Activity_Main.nameTabFile, ActivityFile.class);
        ActivityController<ActivityDashboard> dashboard = Robolectric.buildActivity(ActivityDashboard.class,
                next(files, ActivityDashboard.class)).setup();
        View view = dashboard.get().findViewById(R.id.dashboardView1);
        String drawn = draw(view); // the dashboard's messages are known once drawn
        dashboard.pause().stop();

        ActivitySetting s = settingsTab(main);
        s.editTextDbBgColor.setText(ACTIVITY_DEBUG.getTexts(2));
        assertEquals(Setting.DEFAULT_COLOR_BACKGROUND, Statics.setting.getDbBgColor());
        AlertDialog word = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) word.findViewById(R.id.textFieldWord)).setText(ACTIVITY_DEBUG.getTexts(3));
        Robolectric.buildActivity(ACTIVITY_DEBUG.class, next(s, ACTIVITY_DEBUG.class)).setup().get()
                .findViewById(R.id.buttonStartDebug).performClick();
        assertTrue(Statics.DEBUG && Statics.DEBUG_COMMUNICATION && Statics.DEBUG_MENU);
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_entry_debug).isVisible());
        main.onOptionsItemSelected(menu.findItem(R.id.menu_entry_debug));
        ACTIVITY_DEBUG debug = Robolectric.buildActivity(ACTIVITY_DEBUG.class, next(main, ACTIVITY_DEBUG.class)).setup().get();

        debug.findViewById(R.id.checkBoxDebugMessages).performClick();
        for (int i = 0; i < 100 && draw(view).equals(drawn); i++) {
            Thread.sleep(100);
        }
        debug.findViewById(R.id.checkBoxDebugMessages).performClick();
        assertNotEquals(drawn, draw(view));

        assertEquals("settings-branch-test.dbs", Statics.setting.getLastOpenedFile());
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        debug.findViewById(R.id.buttonDebugResetSetting).performClick();
        awaitThreads(before);
        AppStart.start();
        assertEquals("", Statics.setting.getLastOpenedFile());
    }
}
