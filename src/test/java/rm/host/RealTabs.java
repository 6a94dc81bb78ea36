package rm.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * Tabs as a device has them. Robolectric replaces TabActivity and TabHost by fakes that draw no
 * tab and start no tab activity; the shadows here, without methods of their own, let the real
 * classes run, and the local activity manager starts each tab's activity under Robolectric, with
 * the tab activity as its parent. Registered in robolectric.properties.
 */
public class RealTabs {

    /**
     * Extends the shadow of ActivityGroup, TabActivity's superclass, so that shadow still applies.
     */
    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivityGroup {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(LocalActivityManager.class)
    public static class TabActivityManager {
        @RealObject
        private LocalActivityManager real;
        /**
         * One controller per tab id, so each tab's activity is built once and kept across
         * switches.
         */
        private final HashMap<String, ActivityController<? extends Activity>> tabs = new HashMap<>();
        private ActivityController<? extends Activity> resumed;

        /** Starts the tab's activity the first time, resumes it later; pauses the tab left. */
        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            ActivityController<? extends Activity> tab = tabs.get(id);
            // Only a switch to another tab pauses the one shown; reselecting the same tab leaves
            // it running.
            if (resumed != null && resumed != tab) {
                resumed.pause();
            }
            if (tab == null) {
                // The real manager keeps its hosting activity in this private field.
                Activity parent = ReflectionHelpers.getField(real, "mParent");
                // Loaded through the parent's class loader so the class is Robolectric's
                // instrumented one.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName(), true,
                        parent.getClassLoader()).asSubclass(Activity.class);
                tab = Robolectric.buildActivity(type, intent);
                // getParent() on the tab's activity then gives the tab activity, as on a device.
                shadowOf(tab.get()).setParent(parent);
                tabs.put(id, tab);
                // Full start order of a new activity; postCreate gets null as there is no saved
                // state.
                tab.create().start().postCreate(null).resume();
            } else if (resumed != tab) {
                tab.resume();
            }
            resumed = tab;
            // TabHost shows this window's decor view as the tab's content.
            return tab.get().getWindow();
        }

        @Implementation
        protected Activity getActivity(String id) {
            ActivityController<? extends Activity> tab = tabs.get(id);
            // An id never started gives null, as LocalActivityManager does.
            return tab == null ? null : tab.get();
        }
    }
}
