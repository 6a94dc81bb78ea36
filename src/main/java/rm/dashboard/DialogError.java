package rm.dashboard;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Dialog class that displays an error message
 * Use {@link #KEY_ERROR_INTENT} or {@link #KEY_ERROR_INTENT_ARRAY}
 * as argument to show a simple text
 */
public class DialogError extends Activity {

/* Attributes, Constants */

	/** intent keys of the error text to display */
	public static String KEY_ERROR_INTENT = "SHOW ERROR INTENT";
	/**
	 * When both keys are present, the array replaces the single text because it is read second.
	 */
	public static String KEY_ERROR_INTENT_ARRAY = "SHOW ERROR INTENT ARRAY";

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
    	
    	// check and get intent data by String-key
    	try {
    		Bundle mExtras = getIntent().getExtras();
    	    String extraValue = mExtras.getString(KEY_ERROR_INTENT);
			if (extraValue != null)
			{
				adapterHelp.add(new ItemHelpList("", extraValue));
			}
    	}
		catch(Exception exc)
		{
		}	
    	
    	
    	// check and get intent data by String[]-array-key 
    	try {
    	    Bundle mExtras = getIntent().getExtras();
    	    String[] extraValue = mExtras.getStringArray(KEY_ERROR_INTENT_ARRAY);
			if (extraValue != null)
			{
				// Removes the single-text entry that was added above before the array items are
				// added.
				adapterHelp.clear();
				for(String item : extraValue)
				{
					adapterHelp.add(new ItemHelpList("", item));
				}
			}
    	}
		catch(Exception exc)
		{
		}	
	};	// END function
}
