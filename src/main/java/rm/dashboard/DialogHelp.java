package rm.dashboard;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Dialog class that displays a help text.
 * The text to show must be set as intent, otherwise the list stays empty
 */
public class DialogHelp extends Activity {

/* Attributes, Constants */

	/** intent keys of the help text to display */
	public static String KEY_HELP_INTENT = "SHOW ERROR INTENT";
	/**
	 * Both keys have the same string value. A sender's array under that key makes getString return
	 * null, and a single string makes getStringArray return null, so only the matching read
	 * succeeds.
	 */
	public static String KEY_HELP_INTENT_ARRAY = "SHOW ERROR INTENT";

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
    	
    	// check and get intent data
    	try {
    		Bundle mExtras = getIntent().getExtras();
    	    String extraValue = mExtras.getString(KEY_HELP_INTENT);
			if (extraValue != null)
			{
				Statics.DEBUGlogGreen("DialogHelp - onCreate()", ":" + extraValue + ":");
				adapterHelp.add(new ItemHelpList("", extraValue));
			}
			else
			{
				Statics.DEBUGlogGreen("DialogHelp - onCreate()", "No String Intent");
			}
    	}
		catch(Exception exc)
		{
		}
    	
    	
    	
    	// check and get intent data
    	try {
    		Bundle mExtras = getIntent().getExtras();
    	    String[] extraValue = mExtras.getStringArray(KEY_HELP_INTENT_ARRAY);
			if (extraValue != null)
			{
				// A received array replaces any single text added before it.
				adapterHelp.clear();
				for(String item : extraValue)
				{
					Statics.DEBUGlogGreen("DialogHelp - onCreate()", ":" + item + ":");
					adapterHelp.add(new ItemHelpList("", item));
				}
			}
			else
			{
				Statics.DEBUGlogGreen("DialogHelp - onCreate()", "No String[] Intent");
			}
    	}
		catch(Exception exc)
		{
		}	
	};	// END function
}
