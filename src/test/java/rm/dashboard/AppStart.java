package rm.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import rm.lib.bluetooth.RM_Connect;
import rm.libs.proemion.SoapObjects.ProemionSoapObject;
import standin.Gateway;
import standin.ProemionService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on this machine: Robolectric hosts the app and starts Activity_Main as the
 * launcher would. Run it with {@code mvn test -Dtest=AppStart}; it prints what the title bar and
 * the tabs show. The gateway stand-in listens on 127.0.0.1:30000, the app's default port.
 * The helpers below serve all tests: waiting, started activities, connecting by IP.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** The storage the app keeps its files on, made as a device would have it. */
    public static final File SDCARD = new File("/mnt/sdcard");

    private static Gateway gateway;

    /** The gateway stand-in on 127.0.0.1:30000, started once (per JVM, as the tests share one sandbox). */
    public static synchronized Gateway gateway() {
        if (gateway == null) {
            try {
                Gateway g = new Gateway();
                // gateway is set only after listen succeeds, so a failed listen is tried again on
                // the next call.
                g.listen("127.0.0.1", 30000);
                gateway = g;
            } catch (IOException e) {
                // Unchecked, so callers need no throws clause.
                throw new UncheckedIOException(e);
            }
        }
        return gateway;
    }

    /** The Proemion web service (and its realtime server) the GSM link reaches, one per JVM. */
    public static ProemionService proemion;

    /** Starts the app afresh: the link an earlier start left is stopped first. */
    public static Activity_Main start() {
        // This must come before the new activity is built, so the handlers of the earlier link are
        // gone by then.
        stopConnection();
        SDCARD.mkdirs();
        // Marked as mounted so the app finds its external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        gateway();
        // the code's own switches: plain HTTP, to the stand-in instead of its fixed host
        if (proemion == null)
            proemion = ProemionService.start();
        // Set before the activity is built, so the app's first request already goes to this
        // service.
        ProemionSoapObject.setServiceUrl(proemion.address());
        Statics.DEBUG_COMMUNICATION_GSM = true;
        // setup() runs create, start, resume and makes the activity visible, as a launch does.
        return Robolectric.buildActivity(Activity_Main.class).setup().get();
    }

    /**
     * Stops the link of an earlier start and waits until it reports disconnected, so that no queued
     * message of it reaches its handler after Statics.rmConnect is null (a NullPointerException there).
     */
    static void stopConnection() {
        if (Statics.rmConnect != null) {
            Statics.rmConnect.stopComService();
            // This fails after 10 s if the link never reports disconnected.
            waitFor(() -> !Statics.rmConnect.isConnected());
            Statics.rmConnect = null;
        }
    }

    /** Selects a tab of the main screen, as a tap on it does, and gives its activity. */
    public static <T extends Activity> T tab(Activity_Main main, String tag, Class<T> type) {
        main.getTabHost().setCurrentTabByTag(tag);
        // This is the activity the tab host started for this tag.
        return type.cast(main.getLocalActivityManager().getActivity(tag));
    }

    /** Runs what is due on the main looper, the frozen clock moved on by 50 ms (views lay out). */
    static void idle() {
        // The main looper's clock moves only here, by 50 ms each time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Idles the main looper until the condition holds, at most 10 s (threads and network I/O answer meanwhile). */
    static void waitFor(BooleanSupplier condition) {
        // The deadline uses the wall clock, because the looper's clock moves only when idle() is
        // called.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first lets posted handler messages run before the condition is checked.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition that holds at the deadline still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The sleep gives the background threads and sockets real time to answer.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The next activity started of this class, waited for at most 10 s (it fails if none comes); the
     * starts of other classes before it are dropped. Robolectric keeps one record for all activities.
     */
    static Intent started(Class<?> type) {
        // An array, because the lambda cannot assign a local variable.
        Intent[] next = new Intent[1];
        waitFor(() -> {
            // Each call removes one record, so starts of other classes are dropped on the way.
            while ((next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next[0].getComponent() != null && next[0].getComponent().getClassName().equals(type.getName())) {
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    /** Builds the next activity started of this class, as Android would start it. */
    static <T extends Activity> T buildStarted(Class<T> type) {
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    /** Drops the starts recorded so far (such as the welcome dashboard's). */
    static void dropStarted() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Builds the activity that {@code from} started last for a result, with this request code. */
    static <T extends Activity> T startedForResult(Activity from, int requestCode, Class<T> type) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        // A different request code means a different dialog was started.
        assertEquals(requestCode, next.requestCode);
        return Robolectric.buildActivity(type, next.intent).setup().get();
    }

    /** Hands the result of the finished activity back to the one that started it for that result. */
    static void handBack(Activity from, Activity finished) {
        // A result exists only once the activity has finished.
        assertTrue(finished.isFinishing());
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** The entry of the activity's options menu, made and prepared as Android does; it must be shown. */
    static MenuItem shownMenuItem(Activity activity, int id) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        // A hidden item fails the test instead of being clicked.
        assertTrue(menu.findItem(id).isVisible());
        return menu.findItem(id);
    }

    /** What the right of the title bar shows: the link's state. */
    static String titleBarRight() {
        return Statics.titelBarRight.getText().toString();
    }

    /** The Connect tab, once the device spinner (whose positions follow the enum) chose this device. */
    static ActivityConnect connectTab(Activity_Main main, RM_Connect.DevicesToConnect device) {
        ActivityConnect connect = tab(main, Activity_Main.nameTabConnect, ActivityConnect.class);
        ((Spinner) connect.findViewById(R.id.spinnerDevice)).setSelection(device.ordinal());
        // The selection reaches the setting only through the looper, hence the wait.
        waitFor(() -> Statics.setting.getDeviceToConnect() == device);
        return connect;
    }

    /** Connect tab, WLAN infrastructure, Connect, 127.0.0.1:30000 in the device-IP dialog; waits until connected. */
    static ActivityConnect connectByIp(Activity_Main main) {
        ActivityConnect connect = connectTab(main, RM_Connect.DevicesToConnect.CANLINK_WLAN_INFRASTRUCTURE);
        typeIn(connect, 30000);
        // Waits until both the app reports connected and the gateway reports feedback mode 1.
        waitFor(() -> Statics.rmConnect.isConnected() && gateway().feedbackMode() == 1);
        return connect;
    }

    /** Connect, then 127.0.0.1 and the port typed into the device-IP dialog, its result handed back. */
    static void typeIn(ActivityConnect connect, int port) {
        DialogDeviceIP dialog = pressConnect(connect);
        ((EditText) dialog.findViewById(R.id.editTextDeviceIP)).setText("127.0.0.1");
        ((EditText) dialog.findViewById(R.id.editTextPort)).setText(Integer.toString(port));
        dialog.findViewById(R.id.buttonConnectIP).performClick();
        // Handed back after the click, because the click is what finishes the dialog with its
        // result.
        handBack(connect, dialog);
    }

    static DialogDeviceIP pressConnect(ActivityConnect connect) {
        connect.findViewById(R.id.buttonConnectToDevice).performClick();
        return startedForResult(connect, ActivityConnect.KEY_REQUEST_DEVICE_IP, DialogDeviceIP.class);
    }

    /** Disconnect on the Connect tab; waits until the title bar tells it. */
    static void disconnect(ActivityConnect connect) {
        // When connected, this same button disconnects.
        connect.findViewById(R.id.buttonConnectToDevice).performClick();
        waitFor(() -> connect.getString(R.string.title_not_connected).equals(titleBarRight()));
    }

    /** The lines of the Connect tab's console. */
    static List<String> consoleLines(ActivityConnect connect) {
        ListAdapter adapter = ((ListView) connect.findViewById(R.id.connectConsole)).getAdapter();
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every console item must be a String, or this cast throws.
            lines.add((String) adapter.getItem(i));
        }
        return lines;
    }

    /** The settings as the app saved them in its file, or null while none can be read. */
    static Setting savedSetting() {
        try (ObjectInputStream in = new ObjectInputStream(
                RuntimeEnvironment.getApplication().openFileInput(Setting.getSaveSettingsFilename()))) {
            return (Setting) in.readObject();
        } catch (Exception e) {
            // Any failure, such as a missing or unreadable file, gives null.
            return null;
        }
    }

    /** A test resource as text (ISO-8859-1, as the app reads its files). */
    static String resource(String path) throws IOException {
        try (InputStream in = AppStart.class.getResourceAsStream(path)) {
            // ISO-8859-1 maps each byte to exactly one character, so any file decodes.
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    @Test
    public void run() {
        Activity_Main main = start();
        System.out.println("gateway stand-in: 127.0.0.1:30000");
        System.out.println("Proemion web service stand-in: " + proemion.address());
        System.out.println("title: " + Statics.titelBarLeft.getText() + " | " + titleBarRight());
        TabWidget tabs = main.getTabHost().getTabWidget();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView title = (TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title);
            System.out.println("tab " + i + ": " + title.getText());
        }
    }
}
