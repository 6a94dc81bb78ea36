/*
 * Checks that the help screen and the error log each show the expected first row when opened from
 * the app's menus and buttons. Each test drives a started main activity, then builds the activity
 * that it launched and reads row 0 of that activity's list through firstRow. loadFromFileTab gives
 * the error-log test a dashboard loaded from a file on the card, and deletes the file once the
 * load has run.
 */
package rm.dashboard;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /** Builds the next activity started of this class and gives the texts of its list's first row. */
    static String[] firstRow(Class<? extends Activity> type, int listId) {
        ListView list = AppStart.buildStarted(type).findViewById(listId);
        // Passing a null convertView makes the adapter inflate a fresh view for position 0, so the
        // list does not have to be laid out first.
        View row = list.getAdapter().getView(0, null, list);
        TextView name = row.findViewById(R.id.settingName);
        // A row without a settingName view gives null as its first text, but settingText is
        // required: if it is missing, the cast gives null and getText throws a
        // NullPointerException.
        return new String[] {name == null ? null : name.getText().toString(),
                ((TextView) row.findViewById(R.id.settingText)).getText().toString()};
    }

    @Test
    public void helpShowsVersionFirst() {
        Activity_Main main = AppStart.start();
        // The help entry is clicked through the Robolectric shadow's menu support, not through a
        // visible menu.
        shadowOf((Activity) main).clickMenuItem(R.id.menu_entry_help);
        String[] row = firstRow(ActivityHelp.class, R.id.listViewHelpText);
        assertEquals("App-Version: ", row[0]);
        assertEquals("1.0", row[1]);

        // The same help screen is then reached a second way, from the Settings tab's help button,
        // and it must show the same version.
        ActivitySetting settings = AppStart.tab(main, Activity_Main.nameTabSettings, ActivitySetting.class);
        settings.findViewById(R.id.buttonHelp).performClick();
        assertEquals("1.0", firstRow(ActivityHelp.class, R.id.listViewHelpText)[1]);
    }

    /** Puts a dashboard file on the card, starts the app and loads the file as the File tab does. */
    static Activity_Main loadFromFileTab(String dbs) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the card a device has
        File file = new File(AppStart.SDCARD, "settings-branch-test.dbs");
        // ISO_8859_1 writes each char below 256 as exactly one byte, so the file holds the
        // string's bytes unchanged.
        Files.write(file.toPath(), dbs.getBytes(StandardCharsets.ISO_8859_1));
        Activity_Main main = AppStart.start();
        try {
            ActivityFile files = AppStart.tab(main, Activity_Main.nameTabFile, ActivityFile.class);
            FileTest.tap(files.findViewById(R.id.listViewFile), file.getName());
            // The thread set is recorded before the click, so awaitThreads joins only the threads
            // that the Load click starts.
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            files.findViewById(R.id.buttonLoad).performClick();
            SettingsTest.awaitThreads(before);
            // Idling is done after the joins, so work the load queued for the main thread is
            // handled before the caller inspects main.
            AppStart.idle();
        } finally {
            // The file is deleted in finally, so it does not stay on the card path even when the
            // load throws.
            file.delete();
        }
        return main;
    }

    @Test
    public void errorLogShowsLoadErrors() throws Exception {
        // Removing the timeoutcheck attribute from the engine dashboard makes the load log an
        // error, which the log's first row must then contain.
        Activity_Main main = loadFromFileTab(FileTest.engine().replaceFirst(" timeoutcheck=\"true\"", ""));
        ActivityDashboardStarter starter = AppStart.tab(main, Activity_Main.nameTabDashboard, ActivityDashboardStarter.class);
        // The menu item is looked up and handed to onOptionsItemSelected directly instead of being
        // clicked.
        starter.onOptionsItemSelected(AppStart.shownMenuItem(starter, R.id.menu_entry_errorlog));
        String[] row = firstRow(DialogErrorLog.class, R.id.listViewHelpFilename);
        assertTrue(row[1], row[1].contains("-timeoutcheck not set!"));
    }
}
