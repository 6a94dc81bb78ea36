/*
 * Hosts the app's tab screen. onCreate puts the custom title bar views into Statics and loads the
 * saved Setting into Statics.setting. It then adds the file, connect and dashboard tabs, plus an
 * optional settings tab, and gives each tab a quarter of the display width. The static setTitleBar
 * keeps the title in step with the connection: it reads Statics.rmConnect, sets the text and icon,
 * and hands the full device name to a click listener that shows it in a dialog. While connected
 * with a message active, a worker thread posts IconChangeRunnable instances through a shared
 * Handler to flash the connected icon. Menu items are routed by the static doMainOptionsMenu,
 * which takes the Context to launch from.
 */
package rm.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.ObjectInputStream;

import rm.lib.objectdictionary.ObjectDictionary;

public class Activity_Main extends TabActivity
{
    // statics
    public static final String nameTabFile       = "file";
    public static final String nameTabConnect    = "connect";
    public static final String nameTabDashboard  = "dashboard";
    public static final String nameTabSettings   = "settings";

    public static String lastTabShown = "";

    /**
     * Static references to this activity so that static helpers can reach the tab host and start
     * activities; doMainOptionsMenu overwrites context with whatever Context it is given.
     */
    static       TabHost    tabHost;
    static       Context    context;
    static       Activity   activity;

    /**
     * Created in onCreate before the first setTitleBar call. setTitleBar dereferences it whenever
     * Statics.rmConnect is non-null, so calling setTitleBar earlier with a connection present
     * would throw.
     */
    private static DeviceNameClickListener deviceNameClickListener;
    /**
     * Longest device name shown in the title: a 20-character name becomes its first 12 characters
     * plus "...", 15 characters in all.
     */
    private static int                     maxDeviceNameSize     = 15;

    /**
     * Divisor for the tab widths: on a 480-pixel-wide display each tab gets 480/4 = 120 pixels,
     * whether three or four tabs are added.
     */
    final float numberOfViewableTabs       = 4;

    // connect animation
    protected static final long CONNECTION_WHEEL_TIMEOUT    = 500;
    /**
     * Handler bound to the looper of the thread that loads this class; the blink thread posts icon
     * changes through it instead of touching views itself.
     */
    protected        static Handler threadHandler            = new Handler();
    /**
     * True while a blink thread runs. A thread started meanwhile finds it true and ends at once,
     * so blinks do not overlap.
     */
    protected        static boolean connectionBlink          = false;
    protected        static int     connectionWheel         = 0;
    /**
     * Start time of the current blink in milliseconds, compared against CONNECTION_WHEEL_TIMEOUT.
     */
    protected        static long    connectionWheelTime     = 0;

    protected static boolean messageActive = false;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Statics.DEBUGlogRed("RM_Bluetooth_connector", "+++ ON CREATE Main +++");

        // Publishes this instance through the static fields; later static calls such as
        // doMainOptionsMenu may replace context.
        context = this;
        activity = this;
        Statics.context = this;

        ActivityFile.activityList.add(this);

        if (Statics.DEBUG_COMMUNICATION)
        {
            ObjectDictionary.DEBUG = true; // will print debug messages in log.. time consuming..
        }

        // TODO: this has to be done differently. check against existance and so on
        Statics.setPathSDCard("/mnt/sdcard");

        // titel bar
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        // The custom title feature requested above has to be requested before setContentView, and
        // its layout set after it; the framework rejects a feature request made once content is
        // set, so these steps must keep this order.
        setContentView(R.layout.activity_main);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);

        // Title views are stored in Statics so the static setTitleBar can update them later.
        Statics.titelBarLeft = (TextView) findViewById(R.id.title_left_text);
        Statics.titelBarRight = (TextView) findViewById(R.id.title_right_text);
        Statics.titleIcon = (ImageView) findViewById(R.id.titleIcon);

        Statics.setProgressBar((ProgressBar) findViewById(R.id.titleProgressBar));
        Statics.setProgressBarVisibility(View.INVISIBLE);

        Statics.titelBarLeft.setText(R.string.app_name);
        Statics.titelBarRight.setText(R.string.title_not_connected);
        // setting connect icon
        Statics.titleIcon.setImageResource(R.drawable.ic_unconnected);

        deviceNameClickListener = new DeviceNameClickListener();
        // The right-hand title text may be truncated, so a click on it shows the full device name.
        Statics.titelBarRight.setOnClickListener(deviceNameClickListener);

        // First title update; Statics.rmConnect may still be null here, which shows the
        // not-connected text and icon.
        setTitleBar(false);

        // Settings must be loaded before the tabs are built, because the optional settings tab and
        // the welcome check below read Statics.setting.
        readSettings();

        // get the ressource (e.g. pics)
        Resources res;

        res  = getResources();
        tabHost = getTabHost(); // The activity TabHost
        TabHost.TabSpec spec;   // Resusable TabSpec for each tab
        Intent intent;          // Resusable Intent for each tab

        // Each tab hosts its own activity, started by the TabHost from the intent; the tag given
        // to newTabSpec is the name used to select the tab.
        intent  = new Intent().setClass(this, ActivityFile.class);
        spec    = tabHost.newTabSpec(nameTabFile)
                .setIndicator(getString(R.string.tab_file_name),
                                res.getDrawable(R.drawable.ic_tab_file))
                .setContent(intent);
        tabHost.addTab(spec);

        intent = new Intent().setClass(this, ActivityConnect.class);
        spec = tabHost.newTabSpec(nameTabConnect)
                .setIndicator(getString(R.string.tab_connect_name),
                                res.getDrawable(R.drawable.ic_tab_connect))
                .setContent(intent);
        tabHost.addTab(spec);

        intent = new Intent().setClass(this, ActivityDashboardStarter.class);
        spec = tabHost.newTabSpec(nameTabDashboard)
                .setIndicator(getString(R.string.tab_dashboard_name),
                                res.getDrawable(R.drawable.ic_tab_view))
                .setContent(intent);
        tabHost.addTab(spec);

        // Without the settings tab only three tabs are added, and each is still a quarter of the
        // display width.
        if (Statics.setting.isShowSettingsTab())
        {
            intent = new Intent().setClass(this, ActivitySetting.class);
            spec = tabHost.newTabSpec(nameTabSettings)
                    .setIndicator(getString(R.string.tab_settings_name),
                            res.getDrawable(android.R.drawable.ic_menu_preferences))
                    .setContent(intent);
            tabHost.addTab(spec);
        }

        // activate the first tab of the tabhost
        tabHost.setCurrentTabByTag(nameTabFile);

        // Hides the soft keyboard on every tab switch, using the tab host's window token, so a
        // keyboard opened in one tab does not stay over the next.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
                                            {
                                                @Override
                                                public void onTabChanged(String tabId)
                                                {
                                                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                                    imm.hideSoftInputFromWindow(tabHost.getApplicationWindowToken(), 0);
                                                }
                                            }
        );

        int displayWidth;
        // At rotation 0 the current width is used; at any other rotation the current height is
        // used instead.
        if (getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_0)
            displayWidth = getWindowManager().getDefaultDisplay().getWidth();
        else
            displayWidth = getWindowManager().getDefaultDisplay().getHeight();

        // Sets each tab indicator to displayWidth divided by four. The float division keeps the
        // fraction until the cast truncates it, so 800 gives 200 and 854 gives 213.
        for (int i=0;  i<tabHost.getTabWidget().getTabCount();  i++)
        {
            tabHost.getTabWidget().getChildAt(i).getLayoutParams().width = (int) (displayWidth/(float)numberOfViewableTabs);
        }

        //////////////////////////////////////////////////////////////////////
        // show first HTML page
        if (Statics.SHOW_WELCOME_EVERY_STARTUP || Statics.setting.isFirstStartup())
            ActivityFile.loadWelcome(this);

        // Runs after the welcome check above, so a first start still loads the welcome page. It
        // then clears the in-memory flag and calls setFirstStartup on the setting while it still
        // reports a first startup.
        if (Statics.firstStartUp)
        {
            Statics.firstStartUp = false;

            if (Statics.setting.isFirstStartup())
               Statics.setting.setFirstStartup();
        }
    }

    /**
     * The lifecycle callbacks below only log the transition after calling the framework method.
     */
    @Override
	public void onPause()
	{
	    super.onPause();
        Statics.DEBUGlogRed("RM_Bluetooth_connector", "- ON PAUSE Main -");
	}

    @Override
    public void onStop()
    {
        super.onStop();
        Statics.DEBUGlogRed("RM_Bluetooth_connector", "-- ON STOP Main --");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        Statics.DEBUGlogRed("RM_Bluetooth_connector", "--- ON DESTROY Main ---");
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    // menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.option_menu, menu);

        // Both menu callbacks hand the menu to Statics.setMenuItems with the MAIN tag.
        // onPrepareOptionsMenu runs before each display, so item states are refreshed every time,
        // not only when the menu is first built.
        Statics.setMenuItems(Statics.ACTIVITY.MAIN, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        Statics.setMenuItems(Statics.ACTIVITY.MAIN, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Delegates to the static handler; its false result for unknown ids lets the framework go
        // on with its default handling.
        return doMainOptionsMenu(this, item);
    }

    //................................................................
    public static boolean doMainOptionsMenu(Context currentContext, MenuItem item)
    {
        // Starts as handled; only the default branch clears it.
        boolean bRet = true;
        // Replaces the shared static context with the caller's, so later static code uses the most
        // recently passed Context.
        context = currentContext;

        switch (item.getItemId())
        {
            case R.id.menu_entry_settings:
                context.startActivity(new Intent(context, ActivitySetting.class));
                break;

            case R.id.menu_entry_help:
                context.startActivity(new Intent(context, ActivityHelp.class));
                break;

            case R.id.menu_entry_debug:
                context.startActivity(new Intent(context, ACTIVITY_DEBUG.class));
                break;

            case R.id.menu_entry_filters:
                context.startActivity(new Intent(context, ActivityFilter.class));
                break;

            case R.id.menu_entry_nmt:
                Statics.rmConnect.doMi_nmt(context);
                break;

            case R.id.menu_entry_reset_zoom:
                DashboardView.autoScale(ActivityDashboard.dashboardView, true);
                break;

            case R.id.menu_entry_errorlog:
                context.startActivity(new Intent(context, DialogErrorLog.class));
                break;

            default:
                bRet = false;
        } // switch()

        return bRet;
    }

    //................................................................
    public boolean readSettings()
    {
        // Installs the stored Setting in Statics.setting and returns true only when its serial
        // version matches that of a new Setting. On a missing or unreadable file, or any other
        // exception, it installs a default Setting, writes it out and returns false. A version
        // mismatch returns false and leaves Statics.setting unchanged.
        Setting tmp;

        try
        {
            // open the settings file in the device's private memory
            FileInputStream fileout=openFileInput(Setting.getSaveSettingsFilename());

            // read the serialized settings object from file
            ObjectInputStream oos=new ObjectInputStream(fileout);

            tmp = (Setting) oos.readObject();

            // A null last-opened path is replaced with the SD card path that onCreate set earlier.
            if (tmp.getLastOpenedPath() == null)
                tmp.setLastOpenedPath(Statics.getPathSDCard());

            if (tmp.getSerialversionUID() == new Setting().getSerialversionUID())
            {
                Statics.setting = tmp;
                return true;
            }
        }
        catch (Exception e)
        {
            Statics.setting = new Setting();
            // write out
            Statics.setting.saveSettings();
        }

        return false;
    } // ReadSettings()

    //_______________________________________________________________
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Every result, whatever its request code, goes to Statics.doActivityResults.
        Statics.doActivityResults(requestCode, resultCode, data);
    }

    //_______________________________________________________________
    public static void setTitleBar(boolean messageActive)
    {
        // A null Statics.rmConnect shows not connected; otherwise the connection state chooses the
        // text and icon. messageActive only matters when CONNECTED: true starts an icon blink,
        // false sets the inactive connected icon at once. Views are changed directly, so this must
        // be called on the UI thread.
        if (Statics.rmConnect == null)
        {
            Statics.titelBarRight.setText(R.string.title_not_connected);
            // setting connect icon
            Statics.titleIcon.setImageResource(R.drawable.ic_unconnected);
        }
        else
        {
            // Cleared first, so that outside the CONNECTED case a click on the title shows
            // nothing.
            deviceNameClickListener.deviceName = null; // clear device name
            // There is no default branch, so a state not listed leaves the text and icon as they
            // were.
            switch (Statics.rmConnect.getConnectionState())
            {
                case CONNECTED:
                    Statics.titelBarRight.setText(R.string.title_connected_to);
                    String deviceName = Statics.rmConnect.getConnectedDeviceName();
                    // The listener keeps the full name; only the shown text is shortened.
                    deviceNameClickListener.deviceName = deviceName;
                    // Names over 15 characters are cut to 12 plus "...", so a 20-character name
                    // shows as its first 12 characters and three dots.
                    if (deviceName.length() > maxDeviceNameSize)
                        deviceName = deviceName.substring(0, maxDeviceNameSize - 3) + "...";
                    Statics.titelBarRight.append(deviceName);

                    if (messageActive == true)
                    {
                        // The blink runs on a worker thread so its sleep does not block the
                        // caller.
                        Thread thread = new Thread(new Runnable()
                        {
                            public void run()
                            {
                                if (Activity_Main.connectionBlink == false)
                                {
                                    Activity_Main.connectionWheelTime = System.currentTimeMillis();
                                    Activity_Main.connectionBlink = true;
                                    // Trace with the 500 ms timeout: the first check, at the start
                                    // time, passes, ic_connected is posted and the thread sleeps
                                    // 500 ms. The next check finds the window over, so each blink
                                    // shows ic_connected for about half a second. The loop also
                                    // stops as soon as isConnected returns false.
                                    while (System.currentTimeMillis() < Activity_Main.connectionWheelTime + Activity_Main.CONNECTION_WHEEL_TIMEOUT
                                            && Statics.rmConnect.isConnected())
                                    {
                                        threadHandler.post(new IconChangeRunnable(R.drawable.ic_connected));
                                        try
                                        {
                                            // An interrupt only ends the sleep early; the loop
                                            // condition is then checked again.
                                            Thread.sleep(Activity_Main.CONNECTION_WHEEL_TIMEOUT);
                                        }
                                        catch (InterruptedException e)
                                        {
                                        }
                                    }
                                    // Posted however the loop ended; IconChangeRunnable skips it
                                    // if the connection has dropped by then.
                                    threadHandler.post(new IconChangeRunnable(R.drawable.ic_connected_blink_inactive));
                                    Activity_Main.connectionBlink = false;
                                }
                            }
                        });

                        thread.start();
                    }
                    else
                    {
                        Statics.titleIcon.setImageResource(R.drawable.ic_connected_blink_inactive);
                    }
                    break;

                case CONNECTING:
                    Statics.titelBarRight.setText(R.string.title_connecting);
                    // setting connect icon
                    Statics.titleIcon.setImageResource(R.drawable.ic_connecting);
                    break;

                case DISCONNECTED:
                    Statics.titelBarRight.setText(R.string.title_not_connected);
                    // setting connect icon
                    Statics.titleIcon.setImageResource(R.drawable.ic_unconnected);
                    break;
            } // switch()
        }
    } // setTitleBar()

    //--------------------------------------------------------------------------------------
    private class DeviceNameClickListener implements View.OnClickListener
    {
        /**
         * Full name of the connected device, or null when not connected; written only by
         * setTitleBar.
         */
        String deviceName;

        /**
         * The dialog uses the enclosing activity as its context through Activity_Main.this, which
         * needs this listener to be a non-static inner class.
         */
        @Override
        public void onClick(View view)
        {
            Statics.DEBUGlogBlue("Activity_Main - DeviceNameClickListener - onClick", "Device name clicked");
            
            // show device name if not empty
            if (deviceName != null
            &&  deviceName.length() > 0)
            {
                new AlertDialog.Builder(Activity_Main.this)
                        .setCancelable(true)
                        .setMessage(deviceName)
                        .setPositiveButton("OK", null)
                        .show();
            }
        }
    }

    //__________________________________________________________________
    /** An IconChangeRunnable is a Runnable that thread uses to change the icon in message thread. */
    private static class IconChangeRunnable implements Runnable
    {
        /**
         * Drawable resource applied when the runnable runs.
         */
        private int drawableId;

        public IconChangeRunnable(int id)
        {
            drawableId = id;
        }

        /**
         * Runs on the handler's thread and checks the connection again there, so an icon posted
         * before a disconnect is not applied after it. Any exception, such as when
         * Statics.rmConnect is null, is ignored and the icon stays as it is.
         */
        public void run()
        {
            try
            {
                if (Statics.rmConnect.isConnected())
                    Statics.titleIcon.setImageResource(drawableId);
            }
            catch (Exception e)
            {
            }
        }

    } // IconChangeRunnable
    //==============================================================================
}
