/*
 * Lists the devices that the shared communication service from Statics.rmConnect can reach and
 * returns the one the user taps. onCreate installs a search handler on the service and registers
 * the service's broadcast receiver once for each filter string. For a Bluetooth service it also
 * lists paired devices, and for the WLAN service it starts a search at once. The scan button
 * toggles searching. DeviceSearchEventHandler fills the new-devices adapter as results arrive, and
 * when the search ends it resets the title and button and enables taps on that list only if
 * something was found. onDestroy stops searching and unregisters the receiver.
 */
package rm.dashboard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import rm.lib.bluetooth.CommunicationServices.RM_CommunicationInterface;
import rm.lib.bluetooth.CommunicationServices.RM_CommunicationServiceBluetooth;
import rm.lib.bluetooth.CommunicationServices.RM_CommunicationServiceWlan;
import rm.lib.bluetooth.ConnectDevice;
import rm.lib.bluetooth.ConnectDeviceList;
import rm.lib.bluetooth.DeviceSearchHandler;
import rm.libs.proemion.ProemionConnectResult;
import rm.libs.proemion.ProemionHandler;
import rm.libs.proemion.TargetListInterface;

public class DialogDeviceListBluetooth extends Activity {
	/**
	 * RM_CommunicationInterface fuer den Verbindungsaufbau
	 */
	RM_CommunicationInterface comService;
	
	/**
	 * Array der Eintraege fuer ein ListView
	 */
	private AdapterForScanDevice mPairedDevicesArrayAdapter;
		
	/**
	 * Array der Eintraege fuer ein ListView
	 */
	private AdapterForScanDevice mNewDevicesArrayAdapter;
	
	/**
	 * Kept as a field so that the click listener and searchEnded can change its label.
	 */
	private Button scanButton;
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, and it enables the spinner that doDiscovery turns on
		// and searchEnded turns off.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.device_list);
		// Cancel is the default until a device is tapped.
		setResult(Activity.RESULT_CANCELED);
		
		comService = Statics.rmConnect.getComService();
		// Set before any search starts, so that found devices and the end of the search reach this
		// activity's lists.
		comService.setDeviceSearchHandler(new DeviceSearchEventHandler());

	    	// Adapter fuer die Listenansicht
        	mPairedDevicesArrayAdapter = new AdapterForScanDevice(this, R.layout.listview_item_connect_device);
        	mNewDevicesArrayAdapter = new AdapterForScanDevice(this, R.layout.listview_item_connect_device);
        	

		scanButton = (Button) findViewById(R.id.button_scan);
		scanButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The service decides the state: a running search is stopped, and otherwise a new
				// one is started.
				if(comService.isSearchingForDevices()) {
					comService.stopSearchingForDevices();
					scanButton.setText(R.string.button_scan);
				}
				else {
					doDiscovery();
					scanButton.setText(R.string.button_abort_scan);
				}
			}
		});

		ListView pairedListView = (ListView) findViewById(R.id.paired_devices);
		pairedListView.setAdapter(mPairedDevicesArrayAdapter);
		// The paired list is clickable at once, while the new-devices list gets its listener only
		// in searchEnded.
		pairedListView.setOnItemClickListener(new DeviceClickListener(mPairedDevicesArrayAdapter));

		ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
		newDevicesListView.setAdapter(mNewDevicesArrayAdapter);

		// Register for broadcasts when a device is discovered
		BroadcastReceiver receiver = Statics.rmConnect.getComService().getBroadcastReceiver();
		String[] receiverFilter = Statics.rmConnect.getComService().getBroadcastReceiverFilter();
		// Registers the same receiver object once per filter, and the single unregisterReceiver in
		// onDestroy removes all of these registrations.
		for(String filterStr : receiverFilter) {
			IntentFilter filter = new IntentFilter(filterStr);
			this.registerReceiver(receiver,filter);
		}
			
		// Add previously paired devices to the array
		RM_CommunicationInterface comService = Statics.rmConnect.getComService();
		
		// Paired devices are listed only for a Bluetooth service, and only when it returns a
		// ConnectDeviceList.
		if(comService.getConnectionType() == RM_CommunicationInterface.ConnectionType.BLUETOOTH) {
			
			TargetListInterface inputInterface = comService.getPairedDevices();
			
			if		(inputInterface instanceof ConnectDeviceList) { // Proemion
	
				ConnectDeviceList input = (ConnectDeviceList) inputInterface;
				
				for (ConnectDevice device : input) {
					try {
						// A copy holding just the name and address is added, and a device that
						// throws is skipped instead of ending the loop.
						mPairedDevicesArrayAdapter.add(new ConnectDevice(device.getName(), device.getAddress()));
						
					} catch (Exception e) {
						// nichts zu tun
					}
				}
			}
		}

		// WLAN searching starts right away, while Bluetooth waits for the scan button.
		if(comService instanceof RM_CommunicationServiceWlan) {
			// Scan sofort starten
			doDiscovery();
		}
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (comService != null) {
			// Make sure we're not doing discovery anymore
			comService.stopSearchingForDevices();
		}
		
		// Unregister broadcast listeners
		try {
			BroadcastReceiver receiver = Statics.rmConnect.getComService().getBroadcastReceiver();
			// The null check avoids unregistering nothing, and the catch swallows the exception if
			// the receiver was not registered.
			if(receiver != null)
				this.unregisterReceiver(Statics.rmConnect.getComService().getBroadcastReceiver());
		} catch (Exception e) {
			// nichts zu tun
		}
	}
	
	/**
	 * Start device discover with the communication service
	 */
	@SuppressWarnings("deprecation")
	private void doDiscovery() {
		
		// Indicate scanning in the title
		mNewDevicesArrayAdapter.clear();
		
		// The spinner and the scanning title stay until searchEnded resets them.
		this.setProgressBarIndeterminateVisibility(true);
		this.setTitle(R.string.scanning_device);

		// Turn on sub-title for new devices
		if( comService instanceof RM_CommunicationServiceBluetooth ) {
			// The new-devices heading is shown only for Bluetooth.
			findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);
		}
		
		// If we're already discovering, stop it
		if (comService.isSearchingForDevices()) {
			// Any running search is stopped first, so the new one starts against the list that was
			// just cleared.
			comService.stopSearchingForDevices();
		}
		
		// Request discover from the communication service
		comService.startSearchingForDevices();
	}

	/**
	 * Listener wenn ein Bluetooth Gerät angeklickt wird.
	 * 
	 * 
	 */
	public class DeviceClickListener implements AdapterView.OnItemClickListener {
		/**
		 * Adapter der Listenansicht.
		 */
		private AdapterForScanDevice adapterM;
	
		/**
		 * Konstruktor
		 * 
		 * @param adapter
		 */
		public DeviceClickListener(AdapterForScanDevice adapter) {
			super();
			adapterM = adapter;
		}
	
		/* (non-Javadoc)
		 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
		 */
		public void onItemClick(AdapterView<?> av, View v, int position, long id) {
			// Stops device discover
			comService.stopSearchingForDevices();
	   
			Intent intent = new Intent();  
			ConnectDevice device = adapterM.getItem(position);
			// The caller has to read this literal key, which is not DialogDeviceIP's
			// KEY_CONNECT_DEVICE.
			intent.putExtra("key_extra_device_address", device);
			
			// Erfolg zurückmelden
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	
	/**
	 * Listener wenn ein Bluetooth Geräte suche endet.
	 * 
	 * 
	 */
	public class DeviceSearchEventHandler implements DeviceSearchHandler {

		public void deviceFound(ConnectDevice device) {
			// devicesFound also routes each list entry through here.
			mNewDevicesArrayAdapter.add(device);
		}

		public void devicesFound(TargetListInterface devices) {
			// Lists of any other type are ignored.
			if(devices instanceof ConnectDeviceList) {
				ConnectDeviceList deviceList = (ConnectDeviceList) devices;
				for (ConnectDevice device : deviceList) {
					deviceFound(device);
				}
			}
		}

		public void progressReceived(ProemionHandler.ProgressType progressType, int progressCnt) {
			// nichts zu tun
		}

		public void searchEnded() {
			
			ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
			
			DialogDeviceListBluetooth.this.setProgressBarIndeterminateVisibility(false);
			setTitle(R.string.select_device);
			scanButton.setText(R.string.button_scan);

			// With zero results, one placeholder row with the none_found text and an empty address
			// is added, and clicks are switched off so that it can't be returned. Otherwise taps
			// on found devices are enabled.
			if (mNewDevicesArrayAdapter.getCount() == 0) {
				String noDevices = getResources().getText(R.string.none_found).toString();
				mNewDevicesArrayAdapter.add(new ConnectDevice(noDevices, ""));
				newDevicesListView.setOnItemClickListener(null);
			} else {
				newDevicesListView.setOnItemClickListener(new DeviceClickListener(mNewDevicesArrayAdapter));
			}
		}

		@Override
		public void errorWhileSearching(ProemionConnectResult.ConnectionError error) {
			// nichts zu tun
		}
	}
}
