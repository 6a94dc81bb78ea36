/*
 * Runs the connection tab: the user picks a CAN-Link device, feedback mode and baud rate, connects
 * or disconnects, and watches a console of incoming CAN messages. changeConnection first calls
 * setupRMBluetooth so that the shared Statics.rmConnect matches the selected device, then starts a
 * device-selection dialog or stops the running service; dialog results come back through
 * onActivityResult. Events from the communication service arrive at RMBluetoothMessageHandler,
 * which updates the spinners, the console adapter and the connect button, and passes CAN traffic
 * to handleReceivedMessage. From there messages go on to node scanning, error formatting and the
 * dashboard. Views, the console adapter, the handler and the activity reference are static, so
 * static methods and later instances reuse them, and onCreate must run before any of them is used.
 */
package rm.dashboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import rm.lib.bluetooth.CommunicationServices.RM_CommunicationServiceBluetooth;
import rm.lib.bluetooth.CommunicationServices.RM_CommunicationServiceGSM;
import rm.lib.bluetooth.CommunicationServices.RM_CommunicationServiceWlan;
import rm.lib.bluetooth.NodeID;
import rm.lib.bluetooth.RM_Connect;
import rm.lib.bluetooth.RM_MessageHandler;
import rm.lib.bytemode.BmcBaudRate;
import rm.lib.bytemode.BmcCanMessage;
import rm.lib.bytemode.BmcFeedbackMode;
import rm.lib.bytemode.BmcHwSwVersion;
import rm.lib.bytemode.BmcOnlineObject;
import rm.lib.bytemode.BmcRadioModulID;
import rm.lib.bytemode.BmcReadErrorStatus;
import rm.lib.bytemode.BmcReadIdString;
import rm.lib.bytemode.BmcReset;
import rm.lib.bytemode.BmcTimestamp;
import rm.lib.objectdictionary.TReceiveSDOinfo;
import rm.xml.dashboard.DashboardObject;

/**
 * The activity is created inside a tab host; onBackPressed casts getParent() to TabActivity and
 * switches to the "file" tab.
 */
public class ActivityConnect extends Activity {
	/**
	 * Request code for DialogDeviceIP, used for Ethernet and WLAN infrastructure; like the other
	 * request codes, its result is handed to Statics.doActivityResults.
	 */
	protected static final int KEY_REQUEST_DEVICE_IP = 101;
	private static final int OFFSET_FOR_KEYS = 100;
	/**
	 * These static views are reassigned on every onCreate, so static helpers such as
	 * setConnectButtonText always touch the views of the most recently created instance.
	 */
	protected static Button buttonConnectToDevice;
	protected static Button buttonConnectionHelp;
	protected static ExpandableListView mExpandableList;
	protected TextView textViewConnectionSettings;
	protected static TextView textViewBaudRate;
	protected static TextView textViewFeedback;
	protected static Spinner spinnerDevice;
	ArrayAdapter<String> adapterDevice;
	protected static Spinner spinnerFeedback;
	ArrayAdapter<String> adapterFeedback;
	protected static Spinner spinnerBaudrate;
	ArrayAdapter<String> adapterBaudrate;
	protected static String buttonConnectText;
	/**
	 * Latest instance, used by the static setConnectButtonText and by ConnectHandler as the
	 * activity that starts the connection dialogs.
	 */
	private static ActivityConnect activityConnect;
	private String[] helpStringArr;
	/**
	 * Context handed to new RM_Connect objects and to the dialog intents in changeConnection; it
	 * is null until onCreate has run once.
	 */
	private static Context context;
	private boolean groupExpandedAutomatically = false;
	/**
	 * Nodes waiting for their device-name reply; handleReceivedMessage removes a node once its
	 * name arrives and shows a dialog for it.
	 */
	private ArrayList<NodeID> newDevicesConnected = new ArrayList<NodeID>();
	/**
	 * Console log shared across instances; it is created only when null, so entries survive
	 * activity recreation until setupConsole replaces it or something clears it.
	 */
	private static ArrayAdapter<String> mConversationArrayAdapter;
	/**
	 * Handler passed to every RM_Connect built in setupRMBluetooth; it is created only while no
	 * RM_Connect exists yet.
	 */
	private static RMBluetoothMessageHandler bluetoothHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Statics.DEBUGlogRed("RM_Bluetooth_connector", "+++ ON CREATE Connect +++");

		// Set Content View
		setContentView(R.layout.activity_connect);
		// Save context
		activityConnect = this;
		// Kept alongside activityConnect because the static methods and the dialog intents need a
		// Context.
		context = this;
		ActivityFile.activityList.add(this);

		// Default label; SpinnerHandlerDevice rebuilds it with the name of the selected device.
		buttonConnectText = getString(R.string.button_connect) + " " + getString(R.string.canlink_bluetooth);

		buttonConnectionHelp = (Button) findViewById(R.id.buttonConnectionHelp);
		buttonConnectionHelp.setOnClickListener(new HelpHandler());

		// if COM-device is not selected, then select CAN-Link Bluetooth
		if (Statics.setting.getDeviceToConnect() == null)
			Statics.setting.setDeviceToConnect(RM_Connect.DevicesToConnect.CANLINK_BLUETOOTH);

		// initialize Bluetooth if never started before
		initBluetooth(this, Statics.ActivityState.ON_CREATE);
		// create localized console setup
		ListView mConversationView = (ListView) activityConnect.findViewById(R.id.connectConsole);
		// initBluetooth(ON_CREATE) above guarantees the shared adapter exists before it is bound
		// here.
		mConversationView.setAdapter(mConversationArrayAdapter);
		registerForContextMenu(mConversationView);

		textViewConnectionSettings = (TextView) findViewById(R.id.textViewConnectionSettings);
		textViewConnectionSettings.setText(R.string.text_connection_settings);
		textViewBaudRate = (TextView) findViewById(R.id.textViewDownloadFilename);
		textViewFeedback = (TextView) findViewById(R.id.textViewConnectFeedback);

		// Connect button
		buttonConnectToDevice = (Button) findViewById(R.id.buttonConnectToDevice);
		buttonConnectToDevice.setOnClickListener(new ConnectHandler());

		// COM Device spinner
		spinnerDevice = (Spinner) findViewById(R.id.spinnerDevice);
		String[] devices = { getResources().getString(R.string.canlink_bluetooth),
				getResources().getString(R.string.canlink_wlan_hotspot),
				getResources().getString(R.string.canlink_wlan_infrastructure),
				getResources().getString(R.string.canlink_ethernet),
				getResources().getString(R.string.canlink_gsm_5xx) };
		adapterDevice = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, devices);
		adapterDevice.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerDevice.setAdapter(adapterDevice);
		spinnerDevice.setOnItemSelectedListener(new SpinnerHandlerDevice());
		// The spinner index must match the order of the devices array and the case numbers in
		// SpinnerHandlerDevice: Bluetooth 0, hotspot 1, infrastructure 2, Ethernet 3, GSM 4.
		switch (Statics.setting.getDeviceToConnect()) {
		case CANLINK_BLUETOOTH:
			spinnerDevice.setSelection(0);
			break;
		case CANLINK_WLAN_HOTSPOT:
			spinnerDevice.setSelection(1);
			break;
		case CANLINK_WLAN_INFRASTRUCTURE:
			spinnerDevice.setSelection(2);
			break;
		case CANLINK_ETHERNET:
			spinnerDevice.setSelection(3);
			break;
		case CANLINK_GSM_5XXX:
			spinnerDevice.setSelection(4);
			break;
		default:
		}

		// Feedback spinner
		spinnerFeedback = (Spinner) findViewById(R.id.spinnerFeedback);
		adapterFeedback = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources()
				.getStringArray(R.array.com_feedback_mode));
		adapterFeedback.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerFeedback.setAdapter(adapterFeedback);
		spinnerFeedback.setOnItemSelectedListener(new SpinnerHandlerFeedback());

		// Baudrate spinner
		spinnerBaudrate = (Spinner) findViewById(R.id.spinnerBaudrate);
		adapterBaudrate = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources()
				.getStringArray(R.array.com_baudrate_functions));
		adapterBaudrate.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerBaudrate.setAdapter(adapterBaudrate);
		spinnerBaudrate.setOnItemSelectedListener(new SpinnerHandlerBaudrate());

		// Gateway & ResetController Options
		mExpandableList = (ExpandableListView) findViewById(R.id.expandableListView1);
		// Builds the gateway and read-function groups; setConnectButtonText below hides this list
		// unless the state is CONNECTED.
		updateList();

		// When Statics.rmConnect is null the call throws, and the catch leaves the default connect
		// label and layout unchanged.
		try {
			setConnectButtonText(Statics.rmConnect.getConnectionState());
		} catch (Exception exc) {
		}
	}

	/**
	 * Does only lifecycle-specific setup. ON_START falls through into the empty ON_RESUME case, so
	 * ON_RESUME itself does nothing.
	 */
	public void initBluetooth(Activity activity, Statics.ActivityState state) {
		switch (state) {
		case ON_CREATE:
			// An existing RM_Connect keeps the handler it was built with, so a new handler is only
			// needed for the first connection object.
			if (Statics.rmConnect == null)
				bluetoothHandler = new RMBluetoothMessageHandler();
			if (mConversationArrayAdapter == null)
				mConversationArrayAdapter = new ArrayAdapter<String>(activity, R.layout.listview_item_can_message);
			break;
		// A null rmConnect makes the check throw, and the empty catch skips console setup.
		case ON_START:
			// set up the console if the adapter is enabled but no service exists yet
			try {
				if (Statics.rmConnect.isAdapterEnabled() && Statics.rmConnect.getComService() == null) {
					// create localized console setup
					setupConsole(activity);
				}
			} catch (Exception exc) {
			}
		// Reached by ON_START through fall-through as well as directly.
		case ON_RESUME:
			break;
		default:
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		Activity_Main.lastTabShown = "connect";
		Statics.DEBUGlogRed("RM_Bluetooth_connector", "++ ON RESUME Connect++");

		// Set correct text-label on connect-button
		boolean disconnected = true;
		// Counts as connected whenever a connection object exists in any state other than
		// DISCONNECTED, which includes CONNECTING.
		if (Statics.rmConnect != null
				&& Statics.rmConnect.getConnectionState() != RM_Connect.ConnectionState.DISCONNECTED)
			disconnected = false;
		if (disconnected)
			buttonConnectToDevice.setText(buttonConnectText);
		else
			buttonConnectToDevice.setText(R.string.button_disconnect);

		// re-initialise Bluetooth
		initBluetooth(this, Statics.ActivityState.ON_RESUME);
		// re-read expandable list
		updateList();
	}

	/**
	 * Replaces the shared adapter with a new, empty one, so earlier console lines are no longer
	 * shown and later handler output goes into the new list.
	 */
	public static void setupConsole(Activity activity) {
		// Initialize the array adapter for the conversation thread
		mConversationArrayAdapter = new ArrayAdapter<String>(activity, R.layout.listview_item_can_message);

		// display console
		ListView mConversationView = (ListView) activity.findViewById(R.id.connectConsole);
		mConversationView.setAdapter(mConversationArrayAdapter);
	}

	/**
	 * Does not call super, so back never finishes this activity; it only vibrates if system haptic
	 * feedback is on and switches to the file tab.
	 */
	@Override
	public void onBackPressed() {
		// test for vibrator-setting
		if (Settings.System.getInt(getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) == 1) {
			Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			// A repeat index of -1 plays the pattern once without repeating.
			v.vibrate(Statics.backErrorVibrationView, -1);
		}

		// move to file tab
		TabActivity tabs = (TabActivity) this.getParent();
		tabs.getTabHost().setCurrentTabByTag("file");
	}

	/**
	 * Runs after onCreate on every start, passing the stored instance so the console can be
	 * rebuilt while the adapter is enabled and no service exists.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Statics.DEBUGlogRed("RM_Bluetooth_connector", "+ ON START Connect +");
		// initialize Bluetooth
		initBluetooth(activityConnect, Statics.ActivityState.ON_START);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.activity_connect_list_context_menu, menu);
	}

	/**
	 * The only own item clears the shared console log; every other item goes to the default
	 * handling.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean ItemSelected;
		switch (item.getItemId()) {
		case R.id.context_view_clear_log:
			mConversationArrayAdapter.clear();
			ItemSelected = true;
			break;
		default:
			ItemSelected = super.onContextItemSelected(item);
			break;
		}
		return ItemSelected;
	}

	/**
	 * helpStringArr is null for Bluetooth and GSM, and the help button is hidden for those
	 * devices, so help only opens for the WLAN and Ethernet choices.
	 */
	public void showHelp() {
		// if non-empty help resources are available show helpfile
		if (helpStringArr != null) {
			// show help dialog
			Intent intent = new Intent(context, DialogHelp.class);
			Bundle b = new Bundle();

			b.putStringArray(DialogHelp.KEY_HELP_INTENT_ARRAY, helpStringArr);
			intent.putExtras(b);
			startActivity(intent);
		}
	}

	// connects to or disconnects from the selected device
	public static void changeConnection(Activity activity) {
		changeConnection(activity, false);
	}

	/**
	 * Toggles the connection. In the DISCONNECTED state it opens the device dialog, in any other
	 * state it stops the service, and with connectOnly set it never stops. Dialog results reach
	 * the onActivityResult of the passed activity.
	 */
	public static void changeConnection(Activity activity, boolean connectOnly) {
		RM_Connect.DevicesToConnect dtc = Statics.setting.getDeviceToConnect();
		// Must run first so that rmConnect exists and uses the service type of the current
		// selection; the switch below assumes a matching object.
		setupRMBluetooth(dtc);
		if (Statics.rmConnect != null) {
			switch (dtc) {
			case CANLINK_BLUETOOTH:
				// When the Bluetooth adapter is off, the system enable request is shown instead of
				// the device list, and nothing is connected yet.
				if (Statics.rmConnect.isAdapterEnabled()) {
					// check if already connected
					if (Statics.rmConnect.getConnectionState() == RM_Connect.ConnectionState.DISCONNECTED)
						// initiate connection
						activity.startActivityForResult(new Intent(context, DialogDeviceListBluetooth.class),
								10001);
					else
						// stop connection
						if (!connectOnly)
							Statics.rmConnect.stopComService();
				} else {
					// requireBluetooth warning
					Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					activity.startActivityForResult(enableIntent, 10003);
				}
				break;
			case CANLINK_WLAN_HOTSPOT:
				// The hotspot port comes from settings and is set before each connect or
				// disconnect; this branch uses the Bluetooth device list dialog as well.
				Statics.rmConnect.getComService().setPort(Statics.setting.getWlanPort());
				// check if already connected
				if (Statics.rmConnect.getConnectionState() == RM_Connect.ConnectionState.DISCONNECTED)
					// initiate connection
					activity.startActivityForResult(new Intent(context, DialogDeviceListBluetooth.class),
							10001);
				else
					// stop connection
					if (!connectOnly)
						Statics.rmConnect.stopComService();
				break;
			// Both network kinds ask for an address with DialogDeviceIP, whose result comes back
			// under KEY_REQUEST_DEVICE_IP.
			case CANLINK_WLAN_INFRASTRUCTURE:
			case CANLINK_ETHERNET:
				// check if already connected
				if (Statics.rmConnect.getConnectionState() == RM_Connect.ConnectionState.DISCONNECTED)
					// initiate connection
					activity.startActivityForResult(new Intent(context, DialogDeviceIP.class),
							ActivityConnect.KEY_REQUEST_DEVICE_IP);

				else
					// stop connection
					if (!connectOnly)
						Statics.rmConnect.stopComService();
				break;
			case CANLINK_GSM_5XXX:
				// check if already connected
				if (Statics.rmConnect.getConnectionState() == RM_Connect.ConnectionState.DISCONNECTED)
					// initiate connection
					activity.startActivityForResult(new Intent(context, DialogDeviceListGSM.class),
							10001);

				else
					// stop connection
					if (!connectOnly)
						Statics.rmConnect.stopComService();
				break;
			default:
			}
		}
	}

	/**
	 * Keeps exactly one RM_Connect in Statics. A new one is created when none exists or when the
	 * current service has the wrong class, and the old service is stopped first.
	 */
	public static void setupRMBluetooth(RM_Connect.DevicesToConnect dtc) {
		switch (dtc) {
		case CANLINK_BLUETOOTH:
			if (Statics.rmConnect == null)
				Statics.rmConnect = new RM_Connect(context, dtc, bluetoothHandler);
			else if (!(Statics.rmConnect.getComService() instanceof RM_CommunicationServiceBluetooth)) {
				Statics.rmConnect.stopComService();
				Statics.rmConnect = new RM_Connect(context, dtc, bluetoothHandler);
			}
			break;
		case CANLINK_WLAN_HOTSPOT:
		case CANLINK_WLAN_INFRASTRUCTURE:
		case CANLINK_ETHERNET:
			// The three network choices share RM_CommunicationServiceWlan, so switching, for
			// example, from hotspot to Ethernet keeps the object created for the hotspot.
			if (Statics.rmConnect == null)
				Statics.rmConnect = new RM_Connect(context, dtc, bluetoothHandler);
			else if (!(Statics.rmConnect.getComService() instanceof RM_CommunicationServiceWlan)) {
				Statics.rmConnect.stopComService();
				Statics.rmConnect = new RM_Connect(context, dtc, bluetoothHandler);
			}
			break;
		case CANLINK_GSM_5XXX:
			if (Statics.rmConnect == null)
				Statics.rmConnect = new RM_Connect(context, dtc, bluetoothHandler);
			else if (!(Statics.rmConnect.getComService() instanceof RM_CommunicationServiceGSM)) {
				Statics.rmConnect.stopComService();
				Statics.rmConnect = new RM_Connect(context, dtc, bluetoothHandler);
			}
			break;
		default:
		}
	}

	// executes one of the gateway functions
	private void doGateway(int child) {
		// Only child 0 does anything; other positions just rebuild the list.
		if (Statics.rmConnect != null) {
			switch (child) {
			case 0:
				Statics.rmConnect.doMi_resetController();
				break;
			}
			updateList();
		}
	}

	// executes one of the read functions
	private void doReadFunction(int child) {
		// Reading turns the console off, which clears it, and moves the feedback spinner to OFF
		// (position 3), so the reply shown by the result callback is not mixed with CAN traffic.
		if (Statics.rmConnect != null) {
			// disable console
			setConsoleActive(false);
			// and set spinner to bottom choice (OFF)
			spinnerFeedback.setSelection(3, true);
			switch (child) {
			case 0:
				// The error-status callback appends instead of clearing, so the log is emptied
				// here first; the other read results clear the log in their own callbacks.
				mConversationArrayAdapter.clear();
				Statics.rmConnect.doMi_readErrStat();
				break;
			case 1:
				Statics.rmConnect.doMi_readHwSwVersion();
				break;
			case 2:
				Statics.rmConnect.doMi_readRadioID();
				break;
			case 3:
				Statics.rmConnect.doMi_readIdStr();
				break;
			}
			updateList();
		}
	}

	// reads expandableList component labels from string resource arrays
	private void updateList() {
		// Each resource array gives one group. Element 0 is the group title and the rest are child
		// labels, so a three-item array yields one group with two children.
		ArrayList<ExpandListParent> arrayParents = new ArrayList<ExpandListParent>();
		ArrayList<ExpandListChildren> arrayChildren;
		ArrayList<String[]> expandListStringArray = new ArrayList<String[]>();

		// Group order matters: gateway functions are group 0 and read functions are group 1,
		// matching the cases in ChildClickHandlerConnect.
		expandListStringArray.add(getResources().getStringArray(R.array.com_gateway_functions));
		expandListStringArray.add(getResources().getStringArray(R.array.com_read_functions));

		int i = 0;
		while (i < expandListStringArray.size()) {
			String[] currentListArr = expandListStringArray.get(i);
			ExpandListParent parent;
			try {
				// create new Parent entry in the expandable list
				parent = new ExpandListParent();
				// An empty array throws here; the catch drops just that group and the loop goes on
				// with the next one.
				parent.setTitle(currentListArr[0]);

				// create all corresponding children for the current parent
				arrayChildren = new ArrayList<ExpandListChildren>();
				int j = 1;
				while (j < currentListArr.length) {
					arrayChildren.add(new ExpandListChildren(R.layout.expandlist_item_child, currentListArr[j]));
					j++;
				}

				// add children to current parent
				parent.setArrayChildren(arrayChildren);

				// add parent to parentList
				arrayParents.add(parent);
			} catch (Exception exc) {
			}
			i++;
		}

		// OnChildClickListener
		mExpandableList.setOnChildClickListener(new ChildClickHandlerConnect());
		// OnGropExpandListener
		mExpandableList.setOnGroupExpandListener(new GroupExpandHandlerConnect());
		// fill the expandableList with data
		mExpandableList.setAdapter(new AdapterForExpandList(this, arrayParents, mExpandableList,
				R.layout.expandlist_item_child));
	}

	// creates option menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.option_menu, menu);
		// set active menu items
		Statics.setMenuItems(Statics.ACTIVITY.CONNECT, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// set active menu items
		Statics.setMenuItems(Statics.ACTIVITY.CONNECT, menu);
		return true;
	};

	/**
	 * Request codes 10001, 10003 and KEY_REQUEST_DEVICE_IP are all handled centrally by
	 * Statics.doActivityResults.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Statics.doActivityResults(requestCode, resultCode, data);
	};

	//
	// handler for messages from the communication service
	//
	@SuppressLint("HandlerLeak")
	public class RMBluetoothMessageHandler extends RM_MessageHandler {

		/**
		 * Dispatches on msg.what: 10011 carries a connection-state change in arg1, 10015 a text to
		 * toast, and 10016 a received object for handleReceivedMessage.
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Each state change hides the progress bar. After the inner switch it replaces
			// Statics.canFilters with a new CANFilters and calls setTitleBar(false), whatever the
			// new state is.
			case 10011:
				Statics.setProgressBarVisibility(View.INVISIBLE);
				switch (msg.arg1) {
				// arg1 3 is treated as connected: the console is cleared before traffic arrives
				// and the dashboard filter is set.
				case 3:
					mConversationArrayAdapter.clear();
					setConnectButtonText(RM_Connect.ConnectionState.CONNECTED);
					// Set dashboard filter (only if necessary)
					ActivityDashboard.setFilter();
					break;
				// arg1 2 is treated as connecting, and the user is reminded to look for pairing
				// requests.
				case 2:
					setConnectButtonText(RM_Connect.ConnectionState.CONNECTING);
					Toast.makeText(getApplicationContext(),
							getString(R.string.toast_check_for_pairing_requests), Toast.LENGTH_SHORT).show();
					break;
				// Any other arg1 value counts as disconnected.
				default:
					setConnectButtonText(RM_Connect.ConnectionState.DISCONNECTED);
					spinnerDevice.setEnabled(true);
					break;
				}
				// create new canFilters class to identify filters from scan
				Statics.canFilters = new CANFilters();
				// enable option menue
				Activity_Main.setTitleBar(false);
				break;
			case 10015:
				// show the message text
				Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			// setTitleBar(true) runs before the message is processed, so it is called for every
			// received object.
			case 10016:
				Activity_Main.setTitleBar(true);
				handleReceivedMessage(msg);
				break;
			}
		}

		@Override
		public void progressReceived(ProgressType progressType, int progressCnt) {
			switch (progressType) {
			case PROG_TRANSFER_CNT:
				Statics.setProgressBarProgress(progressCnt);
				break;
			case PROG_NODESCAN_ACTIVE:
				// A new node scan starts with an empty node list.
				Statics.nodeIDs.clear();
				break;
			case PROG_TRANSFER_INACTIVE:
				Statics.setProgressBarVisibility(View.INVISIBLE);
				break;
			}
		}

		@Override
		public void ErrorStatusReceived(BmcReadErrorStatus bmcReadErrorStatus) {
			mConversationArrayAdapter.add(bmcReadErrorStatus.toString());
		}

		/**
		 * Parts of 0 or more are added to the current filter set, and part 2 also refreshes the
		 * filter tab. The exception from a missing canFilters or filter tab is swallowed.
		 */
		@Override
		public void OnlineObjectReceived(BmcOnlineObject bmcOnlineObject) {
			int part = bmcOnlineObject.getObjectPart();
			try {
				if (part >= 0)
					Statics.canFilters.addFilter(bmcOnlineObject);
				if (part == 2)
					ActivityFilter.updateList();
			} catch (Exception exc) {
			}
		}

		@Override
		public void ResetReceived(BmcReset bmcReset) {
			mConversationArrayAdapter.clear();
			mConversationArrayAdapter.add(bmcReset.toString());
		}

		@Override
		public void HwSwVersionReceived(BmcHwSwVersion bmcHwSwVersion) {
			mConversationArrayAdapter.clear();
			mConversationArrayAdapter.add(bmcHwSwVersion.toString());
		}

		@Override
		public void RadioModulIdReceived(BmcRadioModulID bmcRadioModulID) {
			mConversationArrayAdapter.clear();
			mConversationArrayAdapter.add(bmcRadioModulID.toString());
		}

		/**
		 * Stores the reported rate and moves the spinner to it. Positions 1 to 8 match
		 * SpinnerHandlerBaudrate's cases, 0 is ERROR and 9 is CUSTOM.
		 */
		@Override
		public void BaudRateReceived(rm.lib.bytemode.BmcBaudRate bmcBaudRate) {
			Statics.baudrate = bmcBaudRate.getBaudrate();
			switch (Statics.baudrate) {
			case ERROR:
				spinnerBaudrate.setSelection(0);
				break;
			case B10kbs:
				spinnerBaudrate.setSelection(1);
				break;
			case B20kbs:
				spinnerBaudrate.setSelection(2);
				break;
			case B50kbs:
				spinnerBaudrate.setSelection(3);
				break;
			case B125kbs:
				spinnerBaudrate.setSelection(4);
				break;
			case B250kbs:
				spinnerBaudrate.setSelection(5);
				break;
			case B500kbs:
				spinnerBaudrate.setSelection(6);
				break;
			case B800kbs:
				spinnerBaudrate.setSelection(7);
				break;
			case B1000kbs:
				spinnerBaudrate.setSelection(8);
				break;
			case CUSTOM:
				spinnerBaudrate.setSelection(9);
				break;
			}
		}

		@Override
		public void ReadIdStringReceived(BmcReadIdString bmcReadIdString) {
			mConversationArrayAdapter.clear();
			mConversationArrayAdapter.add(bmcReadIdString.toString());

		}

		// using insideFeedback BMC resulting from Activation of the new insideFeedback setting (either On, CanTransmitOn, or Off)
		// do auto dropdown box selection
		@Override
		public void FeedbackModeReceived(BmcFeedbackMode bmcFeedbackMode) {
			// The mode is stored even when the console is off; with the console off the spinner is
			// forced to OFF whatever the device reports.
			Statics.feedbackMode = bmcFeedbackMode.getFeedbackMode();
			if (Statics.connectConsoleActive) {
				Statics.DEBUGlogGreen("ActivityConnect - RMBluetoothMessageHandler - FeedbackModeReceived", "Console Aktiv");
				switch (Statics.feedbackMode) {
				case ERROR:
					spinnerFeedback.setSelection(0);
					break;
				// SERVER changes no spinner position; the device is only asked to switch on
				// CAN-transmit feedback.
				case SERVER:
					// console is active -> activate feedbackCanTransmitOn
					Statics.rmConnect.doMi_setFeedbackCanTransmitOn();
					break;
				case IN:
					spinnerFeedback.setSelection(1);
					break;
				case OUT_IN:
					spinnerFeedback.setSelection(2);
					break;
				// OFF is shown at position 3, but while the console is active the device is asked
				// to switch on CAN-transmit feedback again.
				case OFF:
					spinnerFeedback.setSelection(3);
					// console is active -> activate feedbackCanTransmitOn
					Statics.rmConnect.doMi_setFeedbackCanTransmitOn();
					break;
				}
			} else {
				Statics.DEBUGlogGreen("ActivityConnect - RMBluetoothMessageHandler - FeedbackModeReceived", "Console Inaktiv");
				spinnerFeedback.setSelection(3);
			}
		}

		@Override
		public void TimestampReceived(BmcTimestamp bmcTimestamp) {
			mConversationArrayAdapter.add(bmcTimestamp.toString());
		}
	}

	// set connect button text and visibility of the connection settings
	protected static void setConnectButtonText(RM_Connect.ConnectionState state) {
		// The table is looked up through the static activityConnect, so this works only after an
		// instance has been created.
		TableLayout tableBaudrateFeedback = (TableLayout) activityConnect.findViewById(R.id.tableBaudrateFeedback);
		// The settings table and the option list are visible only in CONNECTED. Any state not
		// handled here leaves the layout unchanged.
		switch (state) {
		case CONNECTED:
			tableBaudrateFeedback.setVisibility(View.VISIBLE);
			mExpandableList.setVisibility(View.VISIBLE);
			buttonConnectToDevice.setText(R.string.button_disconnect);
			spinnerDevice.setEnabled(false);
			break;
		// CONNECTING shows the disconnect label, so a click goes down changeConnection's stop
		// branch, which is taken for every state except DISCONNECTED.
		case CONNECTING:
			tableBaudrateFeedback.setVisibility(View.GONE);
			mExpandableList.setVisibility(View.GONE);
			buttonConnectToDevice.setText(R.string.button_disconnect);
			spinnerDevice.setEnabled(false);
			break;
		case DISCONNECTED:
			tableBaudrateFeedback.setVisibility(View.GONE);
			mExpandableList.setVisibility(View.GONE);
			buttonConnectToDevice.setText(buttonConnectText);
			spinnerDevice.setEnabled(true);
			break;
		}
	}

	// connect or disconnect on button click
	private class ConnectHandler implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			changeConnection(activityConnect);
		}
	}

	// select the device to connect to
	public class SpinnerHandlerDevice implements AdapterView.OnItemSelectedListener {

		/**
		 * Only records the chosen device and updates the UI; the RM_Connect itself is replaced
		 * later by setupRMBluetooth when the user connects.
		 */
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			boolean disconnected;
			// A null rmConnect throws here and counts as disconnected.
			try {
				disconnected = Statics.rmConnect.getConnectionState() == RM_Connect.ConnectionState.DISCONNECTED;
			} catch (Exception exc) {
				disconnected = true;
			}

			// Each case sets the label, the stored device, help visibility and text, and the same
			// filter count for dashboard and device: 16 for Bluetooth and WLAN, 7 for Ethernet, 11
			// for GSM. After the switch the button shows the new label only while disconnected,
			// and the settings are saved for every selection.
			switch (pos) {
			case 0:
				buttonConnectText = getString(R.string.button_connect) + " " + getString(R.string.canlink_bluetooth);
				Statics.setting.setDeviceToConnect(RM_Connect.DevicesToConnect.CANLINK_BLUETOOTH);
				buttonConnectionHelp.setVisibility(View.INVISIBLE);
				helpStringArr = null;
				// set filter count for the dashboard
				DashboardObject.setFiltercount(16);
				// set filter count for the device
				RM_Connect.setDeviceFilterCount(16);
				break;
			case 1:
				buttonConnectText = getString(R.string.button_connect) + " " + getString(R.string.canlink_wlan_hotspot);
				Statics.setting.setDeviceToConnect(RM_Connect.DevicesToConnect.CANLINK_WLAN_HOTSPOT);
				buttonConnectionHelp.setVisibility(View.VISIBLE);
				helpStringArr = getResources().getStringArray(R.array.wlan_hotspot_setup_help_array);
				// set filter count for the dashboard
				DashboardObject.setFiltercount(16);
				// set filter count for the device
				RM_Connect.setDeviceFilterCount(16);
				break;
			case 2:
				buttonConnectText = getString(R.string.button_connect) + " " + getString(R.string.canlink_wlan_infrastructure);
				Statics.setting.setDeviceToConnect(RM_Connect.DevicesToConnect.CANLINK_WLAN_INFRASTRUCTURE);
				buttonConnectionHelp.setVisibility(View.VISIBLE);
				helpStringArr = getResources().getStringArray(R.array.wlan_infrastructure_setup_help_array);
				// set filter count for the dashboard
				DashboardObject.setFiltercount(16);
				// set filter count for the device
				RM_Connect.setDeviceFilterCount(16);
				break;
			case 3:
				buttonConnectText = getString(R.string.button_connect) + " " + getString(R.string.canlink_ethernet);
				Statics.setting.setDeviceToConnect(RM_Connect.DevicesToConnect.CANLINK_ETHERNET);
				buttonConnectionHelp.setVisibility(View.VISIBLE);
				helpStringArr = getResources().getStringArray(R.array.ethernet_setup_help_array);
				// set filter count for the dashboard
				DashboardObject.setFiltercount(7);
				// set filter count for the device
				RM_Connect.setDeviceFilterCount(7);
				break;
			case 4:
				buttonConnectText = getString(R.string.button_connect) + " " + getString(R.string.canlink_gsm_5xx);
				Statics.setting.setDeviceToConnect(RM_Connect.DevicesToConnect.CANLINK_GSM_5XXX);
				buttonConnectionHelp.setVisibility(View.INVISIBLE);
				helpStringArr = null;
				// set filter count for the dashboard
				DashboardObject.setFiltercount(11);
				// set filter count for the device
				RM_Connect.setDeviceFilterCount(11);
				break;
			}
			// set connect button text to connect or disconnect
			if (disconnected)
				buttonConnectToDevice.setText(buttonConnectText);
			else
				buttonConnectToDevice.setText(R.string.button_disconnect);

			// save current setting
			Statics.setting.saveSettings();
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}

	}

	// select the feedback mode
	public class SpinnerHandlerFeedback implements AdapterView.OnItemSelectedListener {
		boolean initialised = false;

		/**
		 * Positions 1 and 2 write a mode and then read it back, so FeedbackModeReceived lines the
		 * spinner up with what the device reports.
		 */
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			switch (pos) {
			// Position 0 only reads the mode while the console is active; otherwise the spinner is
			// pushed back to OFF.
			case 0:
				if (Statics.connectConsoleActive)
					Statics.rmConnect.doMi_readFeedbackMode();
				else
					spinnerFeedback.setSelection(3);
				break;
			case 1:
				setConsoleActive(true);
				Statics.rmConnect.doMi_setFeedbackOn();
				Statics.rmConnect.doMi_readFeedbackMode();
				break;
			case 2:
				setConsoleActive(true);
				Statics.rmConnect.doMi_setFeedbackCanTransmitOn();
				Statics.rmConnect.doMi_readFeedbackMode();
				break;
			// Console off, which also clears the shared log through setConsoleActive.
			case 3:
				setConsoleActive(false);
				break;
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}

	}

	public class SpinnerHandlerBaudrate implements AdapterView.OnItemSelectedListener {
		boolean initialised = false;

		/**
		 * Nothing is sent without a connection object. Position 0 only reads; positions 1 to 8 set
		 * a fixed rate.
		 */
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			// if connected send selected Baudrate to the device
			if (Statics.rmConnect != null) {
				// Position 9 (CUSTOM) sets nothing. Every position ends with a read, so position 0
				// sends two reads, and for example position 4 sends B125kbs followed by a read
				// whose reply selects position 4 again.
				switch (pos) {
				case 0:
					Statics.rmConnect.doMi_readBaudRate();
					break;
				case 1:
					Statics.rmConnect.setBaudRate(BmcBaudRate.Baudrate.B10kbs);
					break;
				case 2:
					Statics.rmConnect.setBaudRate(BmcBaudRate.Baudrate.B20kbs);
					break;
				case 3:
					Statics.rmConnect.setBaudRate(BmcBaudRate.Baudrate.B50kbs);
					break;
				case 4:
					Statics.rmConnect.setBaudRate(BmcBaudRate.Baudrate.B125kbs);
					break;
				case 5:
					Statics.rmConnect.setBaudRate(BmcBaudRate.Baudrate.B250kbs);
					break;
				case 6:
					Statics.rmConnect.setBaudRate(BmcBaudRate.Baudrate.B500kbs);
					break;
				case 7:
					Statics.rmConnect.setBaudRate(BmcBaudRate.Baudrate.B800kbs);
					break;
				case 8:
					Statics.rmConnect.setBaudRate(BmcBaudRate.Baudrate.B1000kbs);
					break;
				}

				// read actual baudrate
				Statics.rmConnect.doMi_readBaudRate();
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}

	}

	// Gateway & ResetController Options
	private class ChildClickHandlerConnect implements ExpandableListView.OnChildClickListener {
		/**
		 * Returns true for every click, so the list does no default handling of child clicks.
		 */
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			switch (groupPosition) {
			case 0:
				doGateway(childPosition);
				break;
			case 1:
				doReadFunction(childPosition);
				break;
			// updateList builds only groups 0 and 1, so this case only logs.
			case 2:
				Statics.DEBUGlogRed("ActivityConnect - ChildClickHandlerConnect", "ERROR");
				break;
			}
			return true;
		}
	}

	/**
	 * Clears groupExpandedAutomatically on an expand while a connection object exists.
	 */
	private class GroupExpandHandlerConnect implements ExpandableListView.OnGroupExpandListener {
		@Override
		public void onGroupExpand(int groupPosition) {
			if (Statics.rmConnect != null)
				if (groupExpandedAutomatically)
					groupExpandedAutomatically = false;
		}
	}

	private class HelpHandler implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			showHelp();
		}

	}

	// handle received BMCs
	public void handleReceivedMessage(Message msg) {
		// check whether a filter scan is running
		if (Statics.rmConnect.filterScan.isScanningForFilters()) {
			// During a filter scan, CAN messages feed only error checks and node scanning; they
			// are not shown in the console or sent to the dashboard.
			try {
				BmcCanMessage bmcCanMessage = (BmcCanMessage) msg.obj;
				checkForErrors(bmcCanMessage);
				NodeID nodeTmp = Statics.rmConnect.nodeScan.checkNodeScan(bmcCanMessage);
				if (nodeTmp != null) {
					Statics.rmConnect.nodeScan.waitScan(true);
					Statics.rmConnect.nodeScan.nodeReceived(nodeTmp);
				}
			} catch (Exception exc) {
			}
		} else {
			// A msg.obj that is not a BmcCanMessage makes the cast throw, so the rest of this
			// block is skipped and the SDO block below gets the object.
			try {
				BmcCanMessage bmcCanMessage = (BmcCanMessage) msg.obj;
				// Node detection runs before console output, so a newly found node is recorded
				// even while the console is off.
				NodeID nodeTmp = Statics.rmConnect.nodeScan.checkNodeScan(bmcCanMessage);
				if (nodeTmp != null) {
					Statics.rmConnect.nodeScan.waitScan(true);
					Statics.rmConnect.nodeScan.nodeReceived(nodeTmp);
				}
				String msgStr = bmcCanMessage.toString();
				showInConsole(msgStr);
				// Error lines go to the console even when it is inactive, because checkForErrors
				// adds to the adapter directly.
				checkForErrors(bmcCanMessage);

				// limit number of Objects displayed in debug window
				while (mConversationArrayAdapter.getCount() > 20)
					mConversationArrayAdapter.remove(mConversationArrayAdapter.getItem(0));

				// The console keeps at most 20 lines by removing the oldest, index 0; each message
				// that gets this far goes on to the dashboard.
				handlePDO(bmcCanMessage);


			} catch (Exception exc) {
			}
			// Only runs outside a filter scan; a BmcCanMessage makes this cast throw and the catch
			// ignores it.
			try {
				TReceiveSDOinfo tReceive = (TReceiveSDOinfo) msg.obj;
				// Only a string-typed reply (data type 9) to index 4104 subindex 0 is used, and
				// only for nodes still listed in newDevicesConnected.
				int indexNr = tReceive.getIndexNr();
				int subindexNr = tReceive.getSubindexNr();

				// device name object (0x1008) with a string value
				if (indexNr == 4104 && subindexNr == 0)
					if (tReceive.getDataType() == 9)
						for (int i = 0; i < newDevicesConnected.size(); i++) {
							NodeID nodeID = newDevicesConnected.get(i);
							if (nodeID.getNodeID() == tReceive.getNodeId()) {
								nodeID.setDeviceName(tReceive.getReturnValue());
								// Removing inside the loop is followed by break, so the index
								// shift after remove never skips an element.
								newDevicesConnected.remove(i);
								new AlertDialog.Builder(ActivityConnect.this)
										.setMessage(
												"New device joined to CAN-Bus:\nNodeID: " + nodeID.getNodeID() + "\nName: "
														+ nodeID.getDeviceName()).setCancelable(false)
										.setPositiveButton("ok", null).show();
								break;
							}
						}
			} catch (Exception exc) {
			}
		}
	}

	// forward CAN messages to the dashboard
	private void handlePDO(BmcCanMessage bmcCanMessage) {
		// Every CAN message shown outside a filter scan is sent to the dashboard.
		ActivityDashboard.receiveMessage(bmcCanMessage); 
	}

	// check for error in canMessage and paste string with infos in feedbackWindow
	private void checkForErrors(BmcCanMessage bmcCanMessage) {
		// Builds an entry such as "Node:3 : name\n0x05040001: text". Nothing happens without a
		// connection object or when getErrorString returns null.
		if (Statics.rmConnect != null) {
			int errorCode = Statics.rmConnect.getErrorCode(bmcCanMessage);
			String errorString = Statics.rmConnect.getErrorString(bmcCanMessage);

			String errorCodeStr = "";
			String error = "";

			if (errorString == null)
				return;

			// Only a positive code is printed. For 84148225, toHexString gives "5040001" and the
			// "0x0" prefix makes "0x05040001"; a code of 0 or less leaves only the error text.
			if (errorCode > 0)
				errorCodeStr = Integer.toHexString(errorCode);

			if (!"".equals(errorCodeStr)) {
				error += "0x0" + errorCodeStr;
				if (!"".equals(errorString))
					error += ": ";
			}

			if (!"".equals(errorString))
				error += errorString;

			// If both the code and the text are empty, nothing is added.
			if (!"".equals(error)) {
				// The node number is the identifier minus 1408, so identifier 1411 becomes node 3.
				// Results outside 0 to 127 drop the entry.
				int nodeIDNr = bmcCanMessage.getIdentifier() - 1408;
				// nodeID not valid !!!
				if (nodeIDNr < 0 || nodeIDNr > 127)
					return;

				// The device name is appended only for known nodes with a non-empty name.
				String errorTmp = "Node:" + nodeIDNr;
				NodeID nodeID = Statics.getNodeID(nodeIDNr);
				if (nodeID != null) {
					String deviceName = nodeID.getDeviceName();
					if (!"".equals(deviceName))
						errorTmp += " : " + deviceName;
				}

				errorTmp += "\n";
				error = errorTmp + error;
				// error code 0x05040001 is not logged
				if (errorCode != 84148225)
					Statics.DEBUGlogRed("ActivityConnect - CAN-OD-ERROR", error);

				// Added whatever the console state; only the debug log skips the one code.
				mConversationArrayAdapter.add(error);
			}
		}
	}

	// write to Console
	public void showInConsole(String output) {
		showInConsole(output, false);
	}

	/**
	 * Clearing happens even when the console is inactive, but new output is added only while
	 * Statics.connectConsoleActive is true.
	 */
	public void showInConsole(String output, boolean clear) {
		if (clear)
			mConversationArrayAdapter.clear();
		if (Statics.connectConsoleActive)
			mConversationArrayAdapter.add(output);
	}

	/**
	 * The flag lives in Statics and is shared with the handler, which uses it to decide how to
	 * react to feedback-mode replies; switching it off also empties the log.
	 */
	public void setConsoleActive(boolean active) {
		Statics.connectConsoleActive = active;
		// if set to inactive delete all entrys in Console
		if (!Statics.connectConsoleActive)
			mConversationArrayAdapter.clear();
	}
	
}
