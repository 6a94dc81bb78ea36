/*
 * Checks what a first start of the app shows. The title must read not connected, and there must be
 * four tabs labelled File, Connect, Dashboard and Settings in that order. The tab helper must also
 * return the activity behind the File, Connect and Settings tabs. A first start also launches the
 * dashboard activity, which must show a workspace named Welcome.
 */
package rm.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsTitleAndTabs() {
        Activity_Main main = AppStart.start();

        assertEquals(main.getString(R.string.title_not_connected), AppStart.titleBarRight());
        TabWidget tabs = main.getTabHost().getTabWidget();
        String[] labels = {main.getString(R.string.tab_file_name), main.getString(R.string.tab_connect_name),
                main.getString(R.string.tab_dashboard_name), main.getString(R.string.tab_settings_name)};
        assertEquals(labels.length, tabs.getTabCount());
        for (int i = 0; i < labels.length; i++) {
            // Each tab's label is in the android.R.id.title view of its tab view and is compared
            // by index against the expected order.
            assertEquals(labels[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText());
        }
        assertNotNull(AppStart.tab(main, Activity_Main.nameTabFile, ActivityFile.class));
        assertNotNull(AppStart.tab(main, Activity_Main.nameTabConnect, ActivityConnect.class));
        assertNotNull(AppStart.tab(main, Activity_Main.nameTabSettings, ActivitySetting.class));
    }

    @Test
    public void firstStartOpensWelcomeDashboard() {
        Activity_Main main = AppStart.start();

        // The started intent is inspected first and then built with setup(), to check which tab
        // the dashboard shows.
        Intent next = shadowOf((Activity) main).getNextStartedActivity();
        assertEquals(ActivityDashboard.class.getName(), next.getComponent().getClassName());
        // getWorkspace is static, so the workspace name can be checked before the dashboard
        // activity exists.
        assertEquals("Welcome", ActivityDashboard.getWorkspace().getName());
        ActivityDashboard dashboard = Robolectric.buildActivity(ActivityDashboard.class, next).setup().get();
        assertEquals("Welcome", dashboard.getTabHost().getCurrentTabTag());
    }
}
