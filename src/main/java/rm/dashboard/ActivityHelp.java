/*
 * Builds the help screen as a list of title and text pairs. On creation it adds the app version,
 * then one entry each for the file, connect and dashboard tabs and the filters menu item. Each
 * text is assembled from several string resources, with tab, button and menu names quoted. The
 * activity also registers itself in the shared ActivityFile.activityList.
 */
package rm.dashboard;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

public class ActivityHelp extends Activity{
	
	public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Statics.DEBUGlogRed("RM_Bluetooth_connector", "+++ ON CREATE Help +++");
        Resources res = getResources();

        ActivityFile.activityList.add(this);
        
        setContentView(R.layout.activity_help);
               
        ArrayList<ItemHelpList> helpItems = new ArrayList<ItemHelpList>();
        // The adapter wraps the empty list; the entries are added through the adapter after it is
        // attached to the ListView.
        AdapterForHelp adapterHelp = new AdapterForHelp(this, helpItems);

        ListView listViewHelpText = (ListView)findViewById(R.id.listViewHelpText);
        listViewHelpText.setAdapter(adapterHelp);
        
		String tabNameFile = "\"" + getString(R.string.tab_file_name) + "\"-Tab";
		String tabNameConnect = "\"" + getString(R.string.tab_connect_name) + "\"-Tab";
		String tabNameDashboard = "\"" + getString(R.string.tab_dashboard_name) + "\"-Tab";
		String menuFilter = "Menu-Item \"" + getString(R.string.menu_filters_single_line) + "\"";
		// Indices 1 to 3 are read below, so this resource array needs at least four entries.
		String[] feedbackMode = res.getStringArray(R.array.com_feedback_mode);
		// app version:
		String app_ver = "test";
			try {
				app_ver = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {}
		adapterHelp.add(new ItemHelpList("App-Version: ", app_ver));
		adapterHelp.add(new ItemHelpList(tabNameFile, getString(R.string.text_help_tab_file_part1)
				+ " \"" + getString(R.string.text_load_file_button) + " \"" +
				getString(R.string.text_help_tab_file_part2)
				+ " \"" + getString(R.string.context_menu_open) + " \"" +
				getString(R.string.text_help_tab_file_part3)));
		adapterHelp.add(new ItemHelpList(tabNameConnect, getString(R.string.text_help_tab_connect_part1)
				+ " \"" + feedbackMode[1] + "\"" + getString(R.string.text_help_tab_connect_part2) + " \"" + feedbackMode[2] + "\"" + getString(R.string.text_help_tab_connect_part3)
				+ " \"" + feedbackMode[3] + "\"" + getString(R.string.text_help_tab_connect_part4)));
		adapterHelp.add(new ItemHelpList(tabNameDashboard, getString(R.string.text_help_tab_view_part1)
				+ " " + tabNameFile + getString(R.string.text_help_tab_view_part2)));
		adapterHelp.add(new ItemHelpList(menuFilter, getString(R.string.text_help_filter_part1)
				+ " " + tabNameConnect + getString(R.string.text_help_filter_part2) +
				" \"" + getString(R.string.text_button_filter_set) + " \"" + getString(R.string.text_help_filter_part3)
				+ " \"" + getString(R.string.set_filter) + " \"" + getString(R.string.text_help_filter_part4)));
	}
}
