package rm.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import rm.lib.bluetooth.NodeScan;
import rm.lib.bluetooth.ScanListener;

/**
 * Lists the CAN filters read from the connected device and opens DialogSetFilter to change one
 * or, from the set-filter button, to set a new one.
 */
public class ActivityFilter extends Activity{
	
	/**
	 * Views and context are static so the static updateList() can be called from the scan
	 * listener.
	 */
	private static ListView listViewFilter;
	private static ListView listViewFilterHeader;
	private static Activity activity;
	private static Context context;
	
	public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Statics.DEBUGlogRed("RM_Bluetooth_connector", "+++ ON CREATE Filter +++");
        
        ActivityFile.activityList.add(this);
        activity = this;
        context = activity;
        
        setContentView(R.layout.activity_filter);
        
        listViewFilter = (ListView)findViewById(R.id.listViewFilter);
        listViewFilterHeader = (ListView)findViewById(R.id.listViewFilterHeader);        
        listViewFilter.setOnItemClickListener(new ListItemLongHandler());
        
        updateList();
	}

    public void onResume(){
    	super.onResume();
    	Statics.DEBUGlogRed("RM_Bluetooth_connector", "++ ON RESUME Filter ++");

    	// Clears the filters and starts a fresh scan; the list is redrawn now with what is there
    	// and again when the scan stops or aborts.
    	readFilters();
    	updateList();
    }
    
    private void readFilters(){
    	try{
    		// If no connection exists the scan call throws and is ignored, leaving an empty filter
    		// list.
    		Statics.canFilters.clear();
           	Statics.rmConnect.filterScan.startFilterScan(new FilterScanListener());
    	}catch(Exception e){}
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data) {    	
    	// use statics for some return calls:
    	Statics.doActivityResults(requestCode, resultCode, data);
    }
    
    public static void updateList(){
   		listViewFilterHeader.setAdapter(Statics.canFilters.getFilterHeaderAdapter(context));
   		listViewFilter.setAdapter(Statics.canFilters.getFilterAdapter(context, false));

   		Statics.DEBUGlogBlue("ActivityFilter - updateList()","list updated!\nFilter count: " + Statics.canFilters.getFilterCount());
    }
    
	
	private class ListItemLongHandler implements android.widget.AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {			
			// The list position chooses the filter that the dialog will edit through
			// Statics.filterTmpDialog.
			Statics.filterTmpDialog = Statics.canFilters.getFilterByListnumber(position);
			startSetDialog(true);
		}
	}
	
	// the set-filter button (android:onClick in activity_filter) opens the dialog for a new filter
	public void onSetFilterClicked(View view){
		startSetDialog(false);
	}

	public void startSetDialog(boolean changeFilter){

		// A null filterTmpDialog makes the dialog create a new filter instead of editing one.
		if(!changeFilter)
			Statics.filterTmpDialog = null;
		
		// request code for the set filter dialog
		Intent intent = new Intent(this, DialogSetFilter.class);
		// Statics.doActivityResults handles the result for request code 10007.
		startActivityForResult(intent, 10007);    	
	}

	/**
	 * Refreshes the filter list when the filter scan has stopped or was aborted.
	 */
	private class FilterScanListener implements ScanListener {

		@Override
		public void MessageComplete(NodeScan.ListenerMessages message) {
			switch (message) {
				case SCAN_STOPPED:
					updateList();
					break;
				case SCAN_ABORTED:
					updateList();
					break;
				default:
					break;
				}
		}
		@Override
		public void scanningID(final int nodeID) {
		}

	}
	
}
