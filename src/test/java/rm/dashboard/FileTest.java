/*
 * Drives the File tab under Robolectric through its whole life: browsing and filtering, loading
 * and reloading, the error paths, rename, delete and quit. Each test gets a fresh folder with a
 * copy of the engine dashboard, made in makeDir and removed in removeDir. Static helpers turn list
 * rows into names, tap or long-press a row by name and confirm the newest alert dialog, so tests
 * work in file names rather than positions. fileTab starts the app, drops the welcome dashboard's
 * start and enters the test folder. load builds on fileTab and waits for the load toast, since the
 * load runs off the main thread.
 */
package rm.dashboard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rm.lib.bluetooth.RM_Connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rm.dashboard.AppStart.idle;
import static rm.dashboard.AppStart.waitFor;

/** The File tab: browse, open, rename, delete, quit; files in a folder of its own on /mnt/sdcard. */
@RunWith(RobolectricTestRunner.class)
public class FileTest {

    /**
     * The folder sits under AppStart.SDCARD, so the File tab reaches it by browsing from there;
     * its name is what fileTab taps and what the parent row "../filetest/" shows.
     */
    static final File DIR = new File(AppStart.SDCARD, "filetest");

    @Before
    public void makeDir() throws Exception {
        // mkdirs does nothing if the folder is left from an earlier run; write then overwrites
        // engine.dbs, so each test still starts with the same copy.
        DIR.mkdirs();
        write("engine.dbs", engine());
    }

    @After
    public void removeDir() {
        // listFiles gives null if DIR is missing, so this relies on makeDir having run.
        // File.delete also removes empty folders, so the empty "sub" of the browse test goes with
        // the files.
        for (File f : DIR.listFiles()) {
            f.delete();
        }
        DIR.delete();
    }

    /**
     * The text at /dashboards/engine.dbs as AppStart.resource gives it; it is the folder's valid
     * dashboard and the base that parseErrorsLeadToTheErrorLog breaks.
     */
    static String engine() throws Exception {
        return AppStart.resource("/dashboards/engine.dbs");
    }

    static void write(String name, String text) throws Exception {
        // ISO-8859-1 writes each char below 256 as one byte, so text goes to disk byte for byte;
        // an empty string gives an empty file.
        Files.write(new File(DIR, name).toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
    }

    /**
     * Names in adapter order, parent entry first, e.g. "../filetest/"; each item is cast to
     * ItemFileList, so the list must hold only those.
     */
    static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((ItemFileList) list.getAdapter().getItem(i)).fileName);
        }
        return names;
    }

    static void tap(ListView list, String name) {
        // The name must be listed; the row index serves as both position and id, and no row view
        // is passed.
        int p = rows(list).indexOf(name);
        list.performItemClick(null, p, p);
    }

    /** Long-press on a row: the app's long-click handler, then its context menu; picks the entry. */
    static void longPress(ListView list, String name, int entry) {
        // Idling lets pending layout and posted work run, so the rows exist before their index is
        // looked up; the second idle lays out the list after setSelection so getChildAt finds the
        // row.
        idle();
        int p = rows(list).indexOf(name);
        list.setSelection(p);
        idle();
        // getChildAt counts from the first visible row, so row 5 with row 3 at the top is child 2.
        // The tests pick entry 0 to open, 1 to rename and 2 to delete.
        list.showContextMenuForChild(list.getChildAt(p - list.getFirstVisiblePosition()));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
    }

    static void confirm() {
        // Presses the newest dialog's positive button, then idles so what the click posts has run
        // before the test checks files or lists.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Starts the app and opens the File tab in the test folder. */
    static ActivityFile fileTab() {
        Activity_Main main = AppStart.start();
        AppStart.dropStarted(); // the welcome dashboard's start
        ActivityFile file = AppStart.tab(main, Activity_Main.nameTabFile, ActivityFile.class);
        // The tab opens on the folder above DIR, so tapping DIR's name enters the test folder.
        tap(file.findViewById(R.id.listViewFile), DIR.getName());
        return file;
    }

    /** Starts the app, selects the file in the File tab and presses Load. */
    static ActivityFile load(String name) throws Exception {
        ActivityFile file = fileTab();
        load(file, name);
        return file;
    }

    /** Selects the file and presses Load; waits for the "File loaded" toast (the load runs on its own thread). */
    static void load(ActivityFile file, String name) throws Exception {
        // Reset first, so a toast from an earlier load cannot end the wait.
        ShadowToast.reset();
        tap(file.findViewById(R.id.listViewFile), name);
        file.findViewById(R.id.buttonLoad).performClick();
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // throwing.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("File loaded"));
    }

    @Test
    public void browseEntersAndLeavesFoldersAndFiltersFiles() throws Exception {
        // By default only folders and .dbs files are listed, after the parent entry and folders
        // first, so data.eds and notes.txt stay hidden.
        new File(DIR, "sub").mkdir();
        write("data.eds", "");
        write("notes.txt", "");
        ActivityFile file = fileTab();
        ListView list = file.findViewById(R.id.listViewFile);
        assertEquals(Arrays.asList("../filetest/", "sub", "engine.dbs"), rows(list));

        Activity_Main main = (Activity_Main) file.getParent();
        // Setting 1 adds .eds files and setting 2 shows every file. Returning to the File tab
        // rebuilds the rows of the same list view.
        for (int show = 1; show <= 2; show++) {
            Spinner spinner = AppStart.tab(main, Activity_Main.nameTabSettings, ActivitySetting.class)
                    .findViewById(R.id.spinnerFilesToShow);
            spinner.setSelection(show);
            idle();
            AppStart.tab(main, Activity_Main.nameTabFile, ActivityFile.class);
            assertEquals(show == 1 ? Arrays.asList("../filetest/", "sub", "data.eds", "engine.dbs")
                    : Arrays.asList("../filetest/", "sub", "data.eds", "engine.dbs", "notes.txt"), rows(list));
        }

        // Inside sub the only row is its parent entry; leaving sub and then filetest reaches the
        // sdcard folder, which lists filetest.
        tap(list, "sub");
        assertEquals(Arrays.asList("../sub/"), rows(list));
        tap(list, "../sub/");
        tap(list, "../filetest/");
        assertTrue(rows(list).contains("filetest"));
        assertEquals("../sdcard/", rows(list).get(0));
    }

    @Test
    public void loadOpensTheDashboardAndLoadLastFileOpensItAgain() throws Exception {
        // A load switches to the Connect tab and starts the dashboard, whose workspace in
        // engine.dbs is named Main.
        ActivityFile file = load("engine.dbs");
        assertEquals(Activity_Main.nameTabConnect, ((Activity_Main) file.getParent()).getTabHost().getCurrentTabTag());
        AppStart.started(ActivityDashboard.class);
        assertEquals("Main", ActivityDashboard.getWorkspace().getName());

        // once saved, the next start offers the same file again
        waitFor(() -> {
            Setting saved = AppStart.savedSetting();
            return saved != null && "engine.dbs".equals(saved.getLastOpenedFile());
        });
        ShadowToast.reset();
        ActivityDashboard.clearDashboard();
        Activity_Main main = AppStart.start();
        AppStart.dropStarted();
        ActivityFile again = AppStart.tab(main, Activity_Main.nameTabFile, ActivityFile.class);
        android.widget.Button button = again.findViewById(R.id.buttonLoad);
        // With a last file saved, the Load button shows the load-last-file text and loads with no
        // row selected.
        assertEquals(again.getString(R.string.text_load_last_file_button), button.getText().toString());
        button.performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("File loaded"));
        AppStart.started(ActivityDashboard.class);
        assertEquals("Main", ActivityDashboard.getWorkspace().getName());
    }

    @Test
    public void openFromTheContextMenu() throws Exception {
        ActivityFile file = fileTab();
        longPress(file.findViewById(R.id.listViewFile), "engine.dbs", 0);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("File loaded"));
        AppStart.started(ActivityDashboard.class);
    }

    @Test
    public void aFileThatIsNoDashboardShowsTheErrorDialog() throws Exception {
        // Text that is not a dashboard under a .dbs name makes Load start DialogError with the
        // no-dbs message.
        write("notes.dbs", "no dashboard");
        ActivityFile file = fileTab();
        tap(file.findViewById(R.id.listViewFile), "notes.dbs");
        file.findViewById(R.id.buttonLoad).performClick();
        Intent error = AppStart.started(DialogError.class);
        assertEquals(file.getString(R.string.text_dialog_error_file_no_dbs), error.getStringExtra(DialogError.KEY_ERROR_INTENT));
    }

    @Test
    public void parseErrorsLeadToTheErrorLog() throws Exception {
        // Dropping the timeoutcheck attribute fails parsing: nothing is started, a question dialog
        // appears, and its positive button opens the error log, whose first row names the missing
        // setting.
        write("broken.dbs", engine().replaceFirst(" timeoutcheck=\"true\"", ""));
        load("broken.dbs");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()); // no dashboard, nor anything else
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        confirm();
        DialogErrorLog log = AppStart.buildStarted(DialogErrorLog.class);
        ListView list = log.findViewById(R.id.listViewHelpFilename);
        assertTrue(((ItemHelpList) list.getAdapter().getItem(0)).settingText.contains("-timeoutcheck not set!"));
    }

    @Test
    public void renameAndDelete() throws Exception {
        // Any content serves here, as rename and delete do not parse the file.
        write("old.dbs", "x");
        ActivityFile file = fileTab();
        ListView list = file.findViewById(R.id.listViewFile);
        longPress(list, "old.dbs", 1);
        DialogRename rename = AppStart.buildStarted(DialogRename.class);
        ((android.widget.EditText) rename.findViewById(R.id.editTextNewFilename)).setText("new.dbs");
        rename.findViewById(R.id.button_rename).performClick();
        // Answers the dialog that the rename button raises; after it the file has the new name and
        // the rename screen finishes.
        confirm();
        assertTrue(rename.isFinishing());
        assertTrue(new File(DIR, "new.dbs").isFile());
        // Leaving and re-entering the File tab rebuilds its list with the new name.
        AppStart.tab((Activity_Main) file.getParent(), Activity_Main.nameTabConnect, ActivityConnect.class);
        AppStart.tab((Activity_Main) file.getParent(), Activity_Main.nameTabFile, ActivityFile.class);
        assertEquals(Arrays.asList("../filetest/", "engine.dbs", "new.dbs"), rows(list));

        // Entry 2 deletes after confirmation; this list updates without a tab switch.
        longPress(list, "new.dbs", 2);
        confirm();
        assertFalse(new File(DIR, "new.dbs").exists());
        assertEquals(Arrays.asList("../filetest/", "engine.dbs"), rows(list));
    }

    /** Refuses System.exit, so that the app's quit does not end the test JVM. */
    static class NoExit extends SecurityManager {
        /**
         * Null until exit is attempted, then the code passed to System.exit.
         */
        Integer status;

        /**
         * Doing nothing here lets every other permission pass, so only exit is refused.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            this.status = status;
            // Throwing keeps System.exit from ending the JVM after the status is recorded.
            throw new SecurityException("exit");
        }
    }

    @Test
    public void backAtTheTopFolderQuits() throws Exception {
        ActivityFile file = fileTab();
        Activity_Main main = (Activity_Main) file.getParent();
        // Connects first, so the test can check that quitting disconnects.
        AppStart.connectByIp(main);
        // The first back leaves filetest and the second leaves the sdcard folder, whose name then
        // appears in the list; the next back is at the top and asks to quit.
        file.onBackPressed();
        file.onBackPressed();
        assertTrue(rows(file.findViewById(R.id.listViewFile)).contains(AppStart.SDCARD.getName()));
        NoExit noExit = new NoExit();
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(noExit);
        try {
            file.onBackPressed();
            confirm();
        } finally {
            // Restored in finally so later tests run with the earlier manager even if the quit
            // throws.
            System.setSecurityManager(before);
        }
        // Quitting disconnects, exits with code 0, kills the process and finishes both activities.
        assertEquals(RM_Connect.ConnectionState.DISCONNECTED, Statics.rmConnect.getConnectionState());
        assertEquals(Integer.valueOf(0), noExit.status);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(file.isFinishing() && main.isFinishing());
    }
}
