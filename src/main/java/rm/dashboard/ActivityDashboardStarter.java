/*
 * Prepares and launches the dashboard view from its tab. On each resume it builds a display name
 * from the loaded file name and shows the first workspace's filter setting. When the dashboard has
 * more than one language, it also fills a spinner with language names. If no dashboard is loaded,
 * or only the welcome file, it shows a dialog that switches the parent tab host to the "file" tab.
 * The start button calls startDashboard, which makes sure a workspace is set, stores the spinner's
 * language as the selected ID and starts ActivityDashboard. The static spinner and context let the
 * static startDashboard methods reach this activity, so they hold values only after onCreate and
 * onResume have run.
 */
package rm.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.Locale;

import rm.dashboard.Statics.ACTIVITY;
import rm.xml.dashboard.DashboardObjectTextContaining;
import rm.xml.dashboard.elements.Txt;

public class ActivityDashboardStarter extends Activity {
	/**
	 * Set in onResume and read by the static startDashboard; if it is still null there, saving the
	 * language fails inside that method's catch and the previous selection stays.
	 */
	private static Spinner spinnerLanguage;
	
	/**
	 * Set in onCreate so the no-argument startDashboard has a context to start the dashboard from.
	 */
	private static Context context;
	/**
	 * Shown as the dashboard name after its file ending is stripped; the empty default gives an
	 * empty name.
	 */
	protected static String fileName = "";
	
	protected static boolean returningFromDashboard = false;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Statics.DEBUGlogRed("RM_Bluetooth_connector", "+++ ON CREATE DashboardTab +++");
        context = this;
        
        setContentView(R.layout.activity_dashboard_tab);
        
        ImageButton buttonStartDashboard = (ImageButton)findViewById(R.id.buttonStartDashboard);
        buttonStartDashboard.setOnClickListener(new StartDashboardHandler());
    }
	
	public void onResume(){
		super.onResume();
		Statics.DEBUGlogRed("RM_Bluetooth_connector", "++ ON RESUME DashboardTab ++");
		// Looked up again on each resume so the static reference follows this activity's current
		// view.
		spinnerLanguage = (Spinner)findViewById(R.id.spinnerLanguage);
		TextView textViewChooseWorkspace = (TextView)findViewById(R.id.textViewChooseLanguage);
		TextView textViewDashboardName = (TextView)findViewById(R.id.textViewDashboardName);
		TextView textViewFilterSettings = (TextView)findViewById(R.id.textViewFilterSettings);
		TextView textViewFilterSettingsHeader = (TextView)findViewById(R.id.textViewFilterSettingsHeader);
		
		// strip the first matching file ending from the name:
		String dashboardName = fileName; 
		// Compares case-insensitively and stops at the first match, so if the list held ".xml",
		// "Car.XML" would become "Car" and no later ending is tried.
		for(String fileending : ActivityFile.fileEndingsRM)
			if(fileName.toLowerCase(Locale.US).endsWith(fileending.toLowerCase(Locale.US))) {
				dashboardName = fileName.substring(0, fileName.length() - fileending.length());
				break;
			}
		
		// show filter settings:
		try{
			textViewFilterSettingsHeader.setText(getString(R.string.text_filtersettings) + " ");
			// A null dashboard or a missing workspace throws here and lands in the catch, which
			// blanks both labels like the default branch does.
			switch (DashboardView.dashboard.getWorkspace(0).getFilterSetting()) {
				case noChanges:
					textViewFilterSettings.setText(R.string.text_filtersettings_no_changes);
					break;
				case autoGlobal:
					textViewFilterSettings.setText(R.string.text_filtersettings_auto_global);
					break;
				case autoTab:
					textViewFilterSettings.setText(R.string.text_filtersettings_auto_tab);
					break;
				case manGlobal:
					textViewFilterSettings.setText(R.string.text_filtersettings_man_global);
					break;
				case manTab:
					textViewFilterSettings.setText(R.string.text_filtersettings_man_tab);
					break;
					
				default:
					textViewFilterSettings.setText(R.string.text_empty);
					textViewFilterSettingsHeader.setText(R.string.text_empty);
			}
		}catch (Exception e){ // no dashboard or no workspace:
			textViewFilterSettings.setText(R.string.text_empty);
			textViewFilterSettingsHeader.setText(R.string.text_empty);
		}
				
		ImageButton buttonStartDashboard = (ImageButton)findViewById(R.id.buttonStartDashboard);
		
		// hide language spinner:
		spinnerLanguage.setVisibility(View.GONE);
		textViewChooseWorkspace.setVisibility(View.GONE);
		
		// The button starts disabled and is enabled further down only when a real dashboard exists
		// and DashboardView.dashboard is non-null.
		buttonStartDashboard.setClickable(false);	
		buttonStartDashboard.setEnabled(false);
		
		// A loaded welcome file does not count as a dashboard, so it takes the empty branch.
		if((ActivityDashboard.getDashboard()!=null) && !(ActivityFile.welcomeLoaded)){
			// use the first workspace:
			ActivityDashboard.setWorkspace(ActivityDashboard.getDashboard().getWorkspace(0));
			// getWorkspace(0) above gives null for a dashboard without workspaces; this check only
			// labels the name as corrupted.
			if((ActivityDashboard.getDashboard()!=null)&&(ActivityDashboard.getDashboard().getWorkspaceCount() > 0)){
				
				// "(with errors)" is added only for a dashboard with at least one workspace whose
				// error log reports an error.
				if(DialogErrorLog.isError())
					dashboardName += "\n(with errors)";
				
			}else{
				dashboardName += "\n(corrupted)";
			}
			
			
			// MIN_VALUE marks "no header found": if the current workspace lookup throws, the count
			// stays negative and the first workspace is tried next.
			int languageCount = Integer.MIN_VALUE;
			Txt header = null;
			try {
				// using the current workspace:
				header = DashboardView.getWorkspace().getLanguageStrings().getHeader();
				languageCount = header.getSize();
			} catch (Exception e) {
			}
			if(languageCount < 0){
				try {
					// if no current workspace available, using the first workspace:
					header = DashboardView.dashboard.getWorkspace(0).getLanguageStrings().getHeader();
					languageCount = header.getSize();
				} catch (Exception e) {
				}
			}
			
			// With one language or none, the spinner and its label stay hidden.
			if(languageCount > 1){ // dashboard has more than one language
				String[] languageNames = new String[languageCount];
				int activeLanguage = -1;
				int languageID;
				for(int i=0; i<languageCount; i++){	
					try {
						// Language codes are stored as hex strings; an entry that fails to parse
						// or is unknown gets an empty name but does not stop the loop.
						languageID = Integer.parseInt(header.getLng(i).getLng(), 16);
						// For example, the code string "1A" parses to 26, which is used both as
						// the key for the name lookup and for the comparison with the selected ID.
						languageNames[i] = DashboardObjectTextContaining.LANGUAGE_IDS.get(languageID);
						if(languageID == DashboardObjectTextContaining.getSelectedLanguageID())
							activeLanguage = i;
					} catch (Exception e2) {
					}
					if(languageNames[i] == null)
						languageNames[i] = "";
				}
				// If no entry matches the selected ID, the first language is preselected.
				if(activeLanguage == -1)
					activeLanguage = 0;

				ArrayAdapter<String> adapterWorkspace = new ArrayAdapter<String>(
						this, android.R.layout.simple_spinner_item, languageNames);
				adapterWorkspace.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// Spinner position i equals header index i, which startDashboard relies on to map
				// the selection back to a language code.
				spinnerLanguage.setAdapter(adapterWorkspace);
				spinnerLanguage.setSelection(activeLanguage);
				
				spinnerLanguage.setVisibility(View.VISIBLE);
				textViewChooseWorkspace.setVisibility(View.VISIBLE);
			
			}
			if(DashboardView.dashboard!=null){
				buttonStartDashboard.setClickable(true);
				buttonStartDashboard.setEnabled(true);
			}
		}else{ // no dashboard loaded, or only the welcome file
			
			
			if(ActivityFile.welcomeLoaded)
				ActivityDashboard.clearDashboard();
			
			// vibrate:
			if(Settings.System.getInt(
			         getContentResolver(),
			         Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) == 1){
				// Vibrates once with the standard error pattern (repeat -1). This happens only
				// when the system haptic feedback setting reads 1; a missing setting reads as 0.
				Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(Statics.errorVibrationStandard, -1);
			}
			// The dialog cannot be cancelled, so the user must press its button, which needs the
			// parent to be a TabActivity with a "file" tab.
			new AlertDialog.Builder(this)
				.setMessage(getString(R.string.dashboard_activity_start_empty))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.dashboard_activity_start_empty_button), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// change tab to file:
						TabActivity tabs = (TabActivity)getParent();
						TabHost tabHost = tabs.getTabHost();
						tabHost.setCurrentTabByTag("file");
					}
				})
				.show();
		}
		
		// add file name:
		textViewDashboardName.setText(dashboardName);
	}
	
    /**
     * Statics.setMenuItems adjusts the inflated items for this activity's type.
     */
    public boolean onCreateOptionsMenu(Menu menu){
    	MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.option_menu, menu);
        Statics.setMenuItems(ACTIVITY.DASHBOARD_STARTER, menu);
        return true;
    }
    

    @Override
    public boolean onPrepareOptionsMenu (Menu menu){
		// Runs before every display, so it decides what is shown.
		Statics.setMenuItems(ACTIVITY.DASHBOARD_STARTER, menu);
		return true;
    }
	
	
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.activity_view_list_context_menu, menu);
	    // Visible context menu items are set using the FILE activity type, not DASHBOARD_STARTER.
	    Statics.setMenuItems(ACTIVITY.FILE, menu);
	}
	public boolean onContextItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case R.id.context_view_read:
	            return true;
	        default:
	            return super.onContextItemSelected(item);
	    }
	}
    
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Item handling is delegated to the shared main options handler, with this activity passed
    	// as the caller.
    	return Activity_Main.doMainOptionsMenu(this, item);
    }
    
	
	@Override
	public void onBackPressed(){
		// Back never finishes this activity; it only switches to the connect tab.
		changeToConnect();
	}
	
	public void onAttachedToWindow() {
	    super.onAttachedToWindow();
	    // The window type is changed to keyguard only below Ice Cream Sandwich; on later versions
	    // it is left as it is.
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	        this.getWindow().setType(
	                WindowManager.LayoutParams.TYPE_KEYGUARD);
	}
	
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    // The HOME key is only logged and returns false; other keys go to the base handling.
    if (keyCode == KeyEvent.KEYCODE_HOME) {
    	Statics.DEBUGlogRed("ActivityDashboardStarter", "HOME PRESSED");
      // do nothing.
    	
    	return false;
    }
    else {
    	return super.onKeyDown(keyCode, event);
    }
	}
	
	/**
	 * Vibrates with the back pattern when haptic feedback is enabled, then selects the "connect"
	 * tab; the parent must be a TabActivity.
	 */
	private void changeToConnect(){
		
		// vibrate:
		if(Settings.System.getInt(
		         getContentResolver(),
		         Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) == 1){
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(Statics.backErrorVibrationView, -1);
		}
		// change tab to connect:
		TabActivity tabs = (TabActivity)getParent();
		TabHost tabHost = tabs.getTabHost();
		tabHost.setCurrentTabByTag("connect");
	}
	
	public static void startDashboard(){
		// Uses the context stored by the last onCreate of this activity.
		startDashboard(context);
	}
	
	public static void startDashboard(Context startContext){
		// make sure a workspace is set (the first one if none is set yet)
		try {
			// Exceptions such as a missing dashboard are swallowed, so the dashboard activity is
			// still started.
			if (ActivityDashboard.getWorkspace() == null) {
				ActivityDashboard.setWorkspace(ActivityDashboard.getDashboard().getWorkspace(0));
			}
		} catch (Exception e) {
		}
		
		try{
		// save the selected language:
		Txt header = DashboardObjectTextContaining.getStaticLanguageStrings().getHeader();
		// The spinner position is read back as a header index and its hex code is parsed. Any
		// failure, such as no header or no spinner, leaves the selected language unchanged.
		DashboardObjectTextContaining.setSelectedLanguageID(Integer.parseInt(header.getLng(spinnerLanguage.getSelectedItemPosition()).getLng(), 16));
		}catch ( Exception e){ }
		
		// Each call starts a new ActivityDashboard from the given context.
		Intent intent = new Intent(startContext, ActivityDashboard.class);
		startContext.startActivity(intent);
	}

	private class StartDashboardHandler implements View.OnClickListener {
		public void onClick(View v) {
			startDashboard();
		}
	}

}
