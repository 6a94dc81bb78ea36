package rm.dashboard;

import android.app.Activity;
import android.os.Environment;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import rm.libs.proemion.SoapObjects.ProemionSoapObject;
import standin.Gateway;
import standin.ProemionService;

/**
 * The app's start on this machine: Robolectric hosts the app and starts Activity_Main as the
 * launcher would. Run it with {@code mvn test -Dtest=AppStart}; it prints what the title bar and
 * the tabs show. The gateway stand-in listens on 127.0.0.1:30000, the app's default port.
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
                g.listen("127.0.0.1", 30000);
                gateway = g;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return gateway;
    }

    /** The Proemion web service (and its realtime server) the GSM link reaches, one per JVM. */
    public static ProemionService proemion;

    public static Activity_Main start() {
        SDCARD.mkdirs();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        gateway();
        // the code's own switches: plain HTTP, to the stand-in instead of its fixed host
        if (proemion == null)
            proemion = ProemionService.start();
        ProemionSoapObject.setServiceUrl(proemion.address());
        Statics.DEBUG_COMMUNICATION_GSM = true;
        return Robolectric.buildActivity(Activity_Main.class).setup().get();
    }

    /** Selects a tab of the main screen, as a tap on it does, and gives its activity. */
    public static <T extends Activity> T tab(Activity_Main main, String tag, Class<T> type) {
        main.getTabHost().setCurrentTabByTag(tag);
        return type.cast(main.getLocalActivityManager().getActivity(tag));
    }

    @Test
    public void run() {
        Activity_Main main = start();
        System.out.println("gateway stand-in: 127.0.0.1:30000");
        System.out.println("Proemion web service stand-in: " + proemion.address());
        System.out.println("title: " + Statics.titelBarLeft.getText() + " | " + Statics.titelBarRight.getText());
        TabWidget tabs = main.getTabHost().getTabWidget();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView title = (TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title);
            System.out.println("tab " + i + ": " + title.getText());
        }
    }
}
