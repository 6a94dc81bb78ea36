package rm.dashboard;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

import rm.xml.dashboard.ErrorLog;

/**
 * Dialog class that displays the latest logged error.
 */
public class DialogErrorLog extends Activity {

/* Attributes, Constants */

	/** Static instance of class to log errors */
	public static ErrorLog errorLog;

/* Funktionen */

	/**
	 * Function that initialises everything
	 * @param savedInstanceState see {@link Activity.onCreate}
	 */
	protected void onCreate(Bundle savedInstanceState)
	{  
		super.onCreate(savedInstanceState);
        
		Statics.DEBUGlogRed("RM_Bluetooth_connector", "+++ ON CREATE Dialog ErrorLog +++");

        // Add activity to the active list
        ActivityFile.activityList.add(this);
        setContentView(R.layout.dialog_errorlog);
     	
    	// create adapter for list item
    	ArrayList<ItemHelpList> helpItems = new ArrayList<ItemHelpList>();
    	AdapterForFileHelp adapterHelp = new AdapterForFileHelp(this, helpItems);
    	ListView listViewHelpText = (ListView) this.findViewById(R.id.listViewHelpFilename);
    	listViewHelpText.setAdapter(adapterHelp);
    	 
		// get error the error log file
    	String errorLog = DialogErrorLog.errorLog.readErrorLog();
    	
		Statics.DEBUGlogRed("DialogErrorLog - LoadFile()", ":" + errorLog + ":");

		// check if an error occurred
		if(DialogErrorLog.errorLog.isError()) {
			adapterHelp.add(new ItemHelpList("", errorLog));
		}
	};	// END function

	/**
	 * Static Method that checks if an error occurred
	 * @return {@code false} if no error has occurred, {@code true} otherwise
	 */
	public static boolean isError() {
		// Returns false when errorLog is null or the check throws.
		boolean result = false;
		try {
		result = DialogErrorLog.errorLog.isError();
		} catch(Exception exc) {}
		return result;
	}
}
