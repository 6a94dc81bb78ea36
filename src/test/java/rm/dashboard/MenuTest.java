package rm.dashboard;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /** Builds the activity last started from {@code from} and gives the texts of its list's first row. */
    static String[] firstRow(Activity from, Class<? extends Activity> type, int listId) {
        ListView list = Robolectric.buildActivity(type, SettingsTest.next(from, type)).setup().get().findViewById(listId);
        View row = list.getAdapter().getView(0, null, list);
        TextView name = row.findViewById(R.id.settingName);
        return new String[] {name == null ? null : name.getText().toString(),
                ((TextView) row.findViewById(R.id.settingText)).getText().toString()};
    }

    @Test
    public void helpShowsVersionFirst() {
        Activity_Main main = AppStart.start();
        shadowOf((Activity) main).clickMenuItem(R.id.menu_entry_help);
        String[] row = firstRow(main, ActivityHelp.class, R.id.listViewHelpText);
        assertEquals("App-Version: ", row[0]);
        assertEquals("1.0", row[1]);

        ActivitySetting settings = AppStart.tab(main, Activity_Main.nameTabSettings, ActivitySetting.class);
        settings.findViewById(R.id.buttonHelp).performClick();
        assertEquals("1.0", firstRow(settings, ActivityHelp.class, R.id.listViewHelpText)[1]);
    }

    /** Puts a dashboard file on the card, starts the app and loads the file as the File tab does. */
    static Activity_Main loadFromFileTab(String dbs) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the card a device has
        File file = new File(AppStart.SDCARD, "settings-branch-test.dbs");
        Files.write(file.toPath(), dbs.getBytes(StandardCharsets.ISO_8859_1));
        Activity_Main main = AppStart.start();
        try {
            ActivityFile files = AppStart.tab(main, Activity_Main.nameTabFile, ActivityFile.class);
            ListView list = files.findViewById(R.id.listViewFile);
            int pos = 0;
            while (!((ItemFileList) list.getAdapter().getItem(pos)).fileName.equals(file.getName())) {
                pos++;
            }
            list.performItemClick(null, pos, pos);
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            files.findViewById(R.id.buttonLoad).performClick();
            SettingsTest.awaitThreads(before);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            file.delete();
        }
        return main;
    }

    static String engine() throws Exception {
        try (InputStream in = MenuTest.class.getResourceAsStream("/dashboards/engine.dbs")) {
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    @Test
    public void errorLogShowsLoadErrors() throws Exception {
        Activity_Main main = loadFromFileTab(engine().replaceFirst(" timeoutcheck=\"true\"", ""));
        ActivityDashboardStarter starter = AppStart.tab(main, Activity_Main.nameTabDashboard, ActivityDashboardStarter.class);
        RoboMenu menu = new RoboMenu(starter);
        starter.onCreateOptionsMenu(menu);
        starter.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_entry_errorlog).isVisible());
        starter.onOptionsItemSelected(menu.findItem(R.id.menu_entry_errorlog));
        String[] row = firstRow(starter, DialogErrorLog.class, R.id.listViewHelpFilename);
        assertTrue(row[1], row[1].contains("-timeoutcheck not set!"));
    }
}
