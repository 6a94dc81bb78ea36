/*
 * Tests the Dashboard tab and the dashboard activity under Robolectric, with .dbs files written
 * into a temporary directory that setUp makes and tearDown removes. Loading a file records a start
 * of ActivityDashboard, and show builds that activity after closing any earlier one. tearDown
 * closes it, stops the connection and removes the directory. Drawn captures what the dashboard
 * view paints, and touch and pinch build MotionEvents. received and horn read frames from
 * DashboardView and the Gateway, so tests can check rendered values, timeout colouring, zoom,
 * frames sent by buttons and filters written to the gateway.
 */
package rm.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import rm.xml.dashboard.DashboardObjectTextContaining;
import standin.Gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rm.dashboard.AppStart.waitFor;

/** The Dashboard tab and the dashboard itself, connected to the gateway stand-in where it needs one. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private final FileTest files = new FileTest();
    /**
     * Controller of the dashboard now shown, or null when none is; close and show keep the two in
     * step.
     */
    private ActivityController<ActivityDashboard> shown;
    /**
     * Set only by connectAndShow; tests that use main call that first.
     */
    private Activity_Main main;

    @Before
    public void setUp() throws Exception {
        files.makeDir();
    }

    @After
    public void tearDown() {
        close();
        AppStart.stopConnection(); // no frame of this link reaches the looper while the next test sets up
        files.removeDir();
    }

    /** Shows the dashboard that was started last (closing the one shown before). */
    ActivityDashboard show() {
        Intent start = AppStart.started(ActivityDashboard.class);
        close();
        shown = Robolectric.buildActivity(ActivityDashboard.class, start).setup();
        return shown.get();
    }

    private void close() {
        if (shown != null) {
            // Runs the lifecycle down in order; clearing the field makes a second close do
            // nothing.
            shown.pause().stop().destroy();
            shown = null;
        }
    }

    @Test
    public void dashboardTabShowsNameAndFilterModeAndStarts() throws Exception {
        ActivityFile file = FileTest.load("engine.dbs");
        AppStart.started(ActivityDashboard.class);
        // The File tab's parent is the Activity_Main hosting the tabs, so the Dashboard tab is
        // found through it.
        ActivityDashboardStarter tab = AppStart.tab((Activity_Main) file.getParent(), Activity_Main.nameTabDashboard,
                ActivityDashboardStarter.class);
        assertEquals("engine", ((TextView) tab.findViewById(R.id.textViewDashboardName)).getText().toString());
        assertEquals(tab.getString(R.string.text_filtersettings_auto_global),
                ((TextView) tab.findViewById(R.id.textViewFilterSettings)).getText().toString());
        // engine.dbs offers no language choice, so the spinner stays hidden.
        assertEquals(View.GONE, tab.findViewById(R.id.spinnerLanguage).getVisibility());
        tab.findViewById(R.id.buttonStartDashboard).performClick();
        assertEquals("Engine", show().getTabHost().getCurrentTabTag());
        // Back on this tab leads to the Connect tab
        tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity_Main.nameTabConnect, ((Activity_Main) file.getParent()).getTabHost().getCurrentTabTag());
    }

    @Test
    public void languageChoiceOfAFileWithTwoLanguages() throws Exception {
        // Inserts a language table after the Graphics element, with codes 0407, 0409 and 0000 and
        // per-language texts for id 1, and renames the Engine tab to $TXT_1 so its title comes
        // from that table.
        FileTest.write("languages.dbs", FileTest.engine().replace("<Graphics/>", "<Graphics/><LanguageStrings>"
                + "<Txt id=\"language\"><Lng>0407</Lng><Lng>0409</Lng><Lng>0000</Lng></Txt>"
                + "<Txt id=\"1\"><Lng>Motor</Lng><Lng>Engine</Lng><Lng>?</Lng></Txt></LanguageStrings>")
                .replace("\"Engine\"", "\"$TXT_1\""));
        ActivityFile file = FileTest.load("languages.dbs");
        ActivityDashboardStarter tab = AppStart.tab((Activity_Main) file.getParent(), Activity_Main.nameTabDashboard,
                ActivityDashboardStarter.class);
        Spinner languages = tab.findViewById(R.id.spinnerLanguage);
        assertEquals(View.VISIBLE, languages.getVisibility());
        assertEquals("German - Germany", languages.getItemAtPosition(0));
        assertEquals("English - United States", languages.getItemAtPosition(1));
        assertEquals("", languages.getItemAtPosition(2)); // a code the app does not know
        languages.setSelection(1);
        AppStart.started(ActivityDashboard.class);
        tab.findViewById(R.id.buttonStartDashboard).performClick();
        // Position 1 selects code 0x409, so $TXT_1 resolves to its second text, "Engine".
        assertEquals(0x409, DashboardObjectTextContaining.getSelectedLanguageID());
        assertEquals("Engine", show().getTabHost().getCurrentTabTag());
        // a file without languages loaded next shows its own texts
        AppStart.tab((Activity_Main) file.getParent(), Activity_Main.nameTabFile, ActivityFile.class);
        FileTest.load(file, "engine.dbs");
        assertEquals("Engine", show().getTabHost().getCurrentTabTag());
    }

    /** What the dashboard view draws: its texts and the colours of its filled rectangles. */
    static class Drawn extends Canvas {
        /**
         * Each string passed to drawText, in draw order.
         */
        final List<String> texts = new ArrayList<>();
        /**
         * Colours of FILL-style rectangles only, so outlines never count as a timeout fill.
         */
        final List<Integer> fills = new ArrayList<>();

        Drawn(View view) {
            // The view must already be laid out, since a bitmap needs a width and height above
            // zero.
            super(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
            // Drawing in the constructor means each new Drawn is a fresh pass over the view's
            // current state.
            view.draw(this);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Records without calling super, so this text is never rasterised into the bitmap.
            texts.add(text);
        }

        @Override
        public void drawRect(RectF rect, Paint paint) {
            if (paint.getStyle() == Paint.Style.FILL) {
                fills.add(paint.getColor());
            }
        }
    }

    /** The data of the last frame with this id that the dashboard received. */
    static byte[] received(int id) {
        // Takes the first entry with the id in getMessagesAll's order, and null when none matches.
        for (CANMessage message : DashboardView.getMessagesAll()) {
            if (message.getCanID() == id) {
                return message.getData();
            }
        }
        return null;
    }

    /** Connects, loads the file from the File tab and shows the dashboard the load starts. */
    ActivityDashboard connectAndShow(String name) throws Exception {
        main = AppStart.start();
        // Clears the recorded starts so that show picks the dashboard started by this load.
        AppStart.dropStarted();
        AppStart.connectByIp(main);
        ActivityFile file = AppStart.tab(main, Activity_Main.nameTabFile, ActivityFile.class);
        // Opens the test directory in the file list before the file inside it is loaded.
        FileTest.tap(file.findViewById(R.id.listViewFile), FileTest.DIR.getName());
        FileTest.load(file, name);
        return show();
    }

    @Test
    public void viewShowsReceivedValuesOnItsTabsAndTimeouts() throws Exception {
        // Speed drawn a second time, after the first, from a source on the same id without timeout check
        String engine = FileTest.engine();
        // Cuts the first element up to, but not including, its closing tag; the replace turns
        // "E</DBElement>" into "E</DBElement>E'</DBElement>", where E' sits at left 250 and has no
        // timeout check.
        String element = engine.substring(engine.indexOf("<DBElement"), engine.indexOf("</DBElement>"));
        FileTest.write("unchecked.dbs", engine.replace(element, element + "</DBElement>" + element
                .replace("left=\"10\"", "left=\"250\"").replace("timeoutcheck=\"true\"", "timeoutcheck=\"false\"")));
        ActivityDashboard dashboard = connectAndShow("unchecked.dbs");
        View view = dashboard.findViewById(R.id.dashboardView1);
        int timeout = Statics.setting.getDbTimeoutColor();
        // Waits for a speed frame and for a draw in which no filled rectangle has the timeout
        // colour.
        waitFor(() -> received(0x100) != null && !new Drawn(view).fills.contains(timeout));
        Drawn drawn = new Drawn(view);
        byte[] speed = received(0x100);
        // Speed is a little-endian 16-bit value times 0.125; for example, bytes 40 06 give 0x0640
        // = 1600, shown as "200.0 km/h".
        assertTrue(drawn.texts.toString(), drawn.texts.contains(
                new DecimalFormat("0.0").format(((speed[0] & 0xFF) | (speed[1] & 0xFF) << 8) * 0.125) + " km/h"));

        dashboard.getTabHost().setCurrentTabByTag("Temperature");
        // clear with 5 or more frames: only the silence after Disconnect can cover it
        waitFor(() -> !new Drawn(view).fills.contains(timeout));
        drawn = new Drawn(view);
        // Temperature is the first byte minus 40; for example, 0x5A = 90 shows "50 °C".
        assertTrue(drawn.texts.toString(), drawn.texts.contains(((received(0x101)[0] & 0xFF) - 40) + " \u00b0C"));

        AppStart.tab(main, Activity_Main.nameTabConnect, ActivityConnect.class)
                .findViewById(R.id.buttonConnectToDevice).performClick();
        waitFor(() -> new Drawn(view).fills.contains(timeout));
    }

    static void touch(View view, int action, long time, float... xy) {
        // xy holds x,y pairs, one per pointer, with ids 0 to n-1; an odd trailing value is
        // dropped.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time 0, no meta or button state, precision 1, and device, edge flags, source and
        // flags all 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Two fingers spread apart from x1 on: 40 px more span each move. */
    static void pinch(View view, float x1) {
        // Finger 0 stays at (50,100) while finger 1 starts at x1 and moves right 40 px at a time,
        // 120 px in all, from time 0 to 70.
        touch(view, MotionEvent.ACTION_DOWN, 0, 50, 100);
        // Pointer index 1 is shifted into the action, so the event reads as the second finger
        // going down.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 50, 100, x1, 100);
        for (int i = 1; i <= 3; i++) {
            touch(view, MotionEvent.ACTION_MOVE, 10 + 10 * i, 50, 100, x1 + 40 * i, 100);
        }
        touch(view, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 60, 50, 100, x1 + 120, 100);
        touch(view, MotionEvent.ACTION_UP, 70, 50, 100);
    }

    static float scrollX() {
        // The offset is read for the orientation the dashboard activity now has.
        return DashboardView.getCurrentTab().getScrollOffsetX(Statics.getOrientation(ActivityDashboard.activity));
    }

    @Test
    public void dragPinchZoomAndTheirReset() throws Exception {
        ActivityFile file = FileTest.fileTab();
        FileTest.load(file, "engine.dbs");
        ActivityDashboard dashboard = show();
        View view = dashboard.findViewById(R.id.dashboardView1);
        // A first draw sets the fitted scale factor read next.
        new Drawn(view);
        float fit = DashboardView.getScaleFactor();
        // Clears the span kept by an earlier pinch so this gesture starts from scratch.
        ActivityDashboard.lastScaleSpan = 0; // no pinch before

        pinch(view, 300);
        assertEquals(fit + 0.4f, DashboardView.getScaleFactor(), 0.01f);
        // A 50 px drag to the left moves the view right, so the horizontal offset becomes
        // positive.
        touch(view, MotionEvent.ACTION_DOWN, 100, 150, 150);
        touch(view, MotionEvent.ACTION_MOVE, 120, 100, 150);
        touch(view, MotionEvent.ACTION_UP, 130, 100, 150);
        assertTrue(scrollX() > 0);
        shadowOf((Activity) dashboard).clickMenuItem(R.id.menu_entry_reset_zoom);
        assertEquals(fit, DashboardView.getScaleFactor(), 0.001f);
        assertEquals(0, scrollX(), 0.001f);

        pinch(view, 700);
        assertEquals(fit + 0.4f, DashboardView.getScaleFactor(), 0.01f);
        // Two 50 ms taps, at 1000 and 1200 ms; the assertion after them shows they bring back the
        // fitted scale.
        for (long t = 1000; t <= 1200; t += 200) {
            touch(view, MotionEvent.ACTION_DOWN, t, 150, 150);
            touch(view, MotionEvent.ACTION_UP, t + 50, 150, 150);
        }
        assertEquals(fit, DashboardView.getScaleFactor(), 0.001f);
    }

    /** The frames of the Horn button (0x200: 01 02) that reached the gateway. */
    static int horn() {
        int n = 0;
        for (Gateway.Can can : AppStart.gateway().received()) {
            // Matches Can.toString's "id:bytes" form for frame 0x200 with data 01 02.
            n += "200:01,02".equals(can.toString()) ? 1 : 0;
        }
        return n;
    }

    /** A tap on the Horn button, left 10, top 100, 200 x 60. */
    static void tapHorn(ActivityDashboard dashboard) {
        View view = dashboard.findViewById(R.id.dashboardView1);
        // Drawing first makes sure the scale factor fits the current view.
        new Drawn(view);
        float scale = DashboardView.getScaleFactor();
        // (110,130) lies 100 px right of and 30 px below the button's corner, scaled from file to
        // screen pixels.
        touch(view, MotionEvent.ACTION_DOWN, 0, 110 * scale, 130 * scale);
        touch(view, MotionEvent.ACTION_UP, 50, 110 * scale, 130 * scale);
    }

    /** Back in the dashboard: its tab's activity gets it. */
    static DummyActivity back(ActivityDashboard dashboard) {
        // The activity shown in the current tab is looked up in the LocalActivityManager by its
        // tag.
        DummyActivity tab = (DummyActivity) dashboard.getLocalActivityManager()
                .getActivity(dashboard.getTabHost().getCurrentTabTag());
        tab.onBackPressed();
        return tab;
    }

    @Test
    public void buttonsSendOnceOrCyclicallyAndBackOffersToStop() throws Exception {
        // Cycle 0 makes the Horn button send once; the 300 ms sleep then shows no repeat.
        FileTest.write("once.dbs", FileTest.engine().replace("Cycle=\"100\"", "Cycle=\"0\""));
        ActivityDashboard dashboard = connectAndShow("once.dbs");
        AppStart.gateway().clearReceived();
        tapHorn(dashboard);
        waitFor(() -> horn() == 1);
        Thread.sleep(300);
        assertEquals(1, horn());
        // With no cyclic sending, Back finishes at once and shows no dialog.
        assertTrue(back(dashboard).isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ActivityFile file = AppStart.tab(main, Activity_Main.nameTabFile, ActivityFile.class);
        FileTest.load(file, "engine.dbs");
        dashboard = show();
        tapHorn(dashboard);
        // Cycle 100 repeats the frame, so four or more frames arrive.
        waitFor(() -> horn() >= 4);
        DummyActivity tab = back(dashboard);
        assertFalse(tab.isFinishing());
        FileTest.confirm(); // stop all messages
        assertTrue(tab.isFinishing());
        // Allows a frame already on its way to land before counting, so the second count proves
        // sending stopped.
        Thread.sleep(300);
        int sent = horn();
        Thread.sleep(300);
        assertEquals(sent, horn());
    }

    @Test
    public void automaticFiltersAreWrittenToTheGateway() throws Exception {
        // Every filter starts active, so the later flags 0 check shows that the app turned the
        // other filters off.
        for (int i = 0; i < 16; i++) {
            AppStart.gateway().filter(i).flags = 1;
        }
        connectAndShow("engine.dbs"); // autoGlobal: one filter for 0x100 and 0x101, the others off
        Gateway.Filter first = AppStart.gateway().filter(0);
        // Mask 0x7FE ignores bit 0, so id 0x100 covers both 0x100 and 0x101.
        waitFor(() -> first.id == 0x100 && first.mask == 0x7FE && AppStart.gateway().filter(1).flags == 0);
        assertEquals(1, first.flags);

        // In autoTab mode, each tab gets one exact filter (mask 0x7FF) for its own id, changing as
        // the tab changes.
        FileTest.write("tabs.dbs", FileTest.engine().replace("autoGlobal", "autoTab"));
        FileTest.load(AppStart.tab(main, Activity_Main.nameTabFile, ActivityFile.class), "tabs.dbs");
        ActivityDashboard dashboard = show();
        waitFor(() -> first.id == 0x100 && first.mask == 0x7FF);
        dashboard.getTabHost().setCurrentTabByTag("Temperature");
        waitFor(() -> first.id == 0x101 && first.mask == 0x7FF);
    }
}
