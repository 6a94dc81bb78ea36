package rm.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import rm.lib.bluetooth.ConnectDevice;
import rm.libs.proemion.Device;
import rm.libs.proemion.Machine;
import rm.libs.proemion.ProemionConnectResult;
import rm.libs.proemion.ProemionHandler;
import rm.libs.proemion.Propertys.MachineList;
import rm.libs.proemion.Propertys.PdChangeDeviceModeObject;
import rm.libs.proemion.TargetListInterface;

/**
 * Lists the machines reported by the web service and connects to one on click or through the
 * long-click context menu. The result starts as RESULT_CANCELED and is only sent back when the
 * activity finishes.
 */
public class DialogDeviceListGSM extends Activity {

	/**
	 * Set by the long-click handler and read later by the context menu. They stay unset until a
	 * long click happens, so a menu entry that reads them before that would fail.
	 */
	private AdapterView<?> parentLongClicked;
	private int positionLongClicked;

	private class ListItemHandler implements AdapterView.OnItemClickListener
	{
		/**
		 * Listener-Method that will be called when a machine is clicked. The connection with this machine will be established
		 * Will be called only if the ListView has a adapter
		 * @param parent The adapter
		 * @param view This parameter will be ignored
		 * @param position The index of the machine, that was clicked
		 * @param id This parameter will be ignored
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
		    Statics.DEBUGlogBlue("DialogDeviceListGSM - ListItemHandler - onItemClick", "Machine clicked");

		    connect(parent, position);
		}; // END function
	}; // END inner class ListItemHandler

	private class ListItemLongHandler implements AdapterView.OnItemLongClickListener
	{
		/**
		 * Listener-Method that will be called when an item in the ListView
		 * is long clicked.
		 * @param parent The {@link ListView adapter class} representing
		 * the list the item was long clicked in.
		 * @param view This parameter will be ignored
		 * @param position Position of the item in {@link ListAdapter} that
		 * was clicked.
		 * @param id This parameter will be ignored
		 */
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
		{
	        Statics.DEBUGlogBlue("DialogDeviceListGSM - ListItemLongHandler - onItemLongClick", "Machine long clicked");
	        parentLongClicked = parent;
	        positionLongClicked = position;
	        // Returns false so the long click is not consumed and the registered context menu
	        // still opens.
	        return false;
		}; // END function
	}; // END inner class ListItemLongHandler

	/**
	 * Returns the with the {@link Machine} associated {@link Device} that matches
	 * the given position or {@code null} if no valid {@link Machine} was selected
	 * in the list.
	 * @param parent The {@link ListView adapter class} representing
	 * the list the item was clicked in.
	 * @param position Position of the item in {@link ListAdapter} that
	 * has been clicked.
	 * @return The {@link Device} or {@code null} if
	 * an error occurred or no valid {@link Machine} was selected.
	 */
	private Device getDeviceFromList(AdapterView<?> parent, int position)
	{
	    // Stays null when the adapter is not an AdapterForMachine or the machine has no devices.
	    Device result = null;
	    Adapter items = parent.getAdapter();
	    if(items instanceof AdapterForMachine)
	    {
	        AdapterForMachine afm = (AdapterForMachine) items;
	        Machine m = afm.getItem(position);
	        Statics.DEBUGlogBlue("DialogDeviceListGSM - ListItemHandler - onItemClick", m.getName());
	        // Select the device
	        if(m.getDeviceCount() > 0)
	        {
	            // Only the first device of a machine is used. Any further devices are ignored here
	            // and in connect().
	            Device d = m.getDevice(0);
	            result = d;
	        }
	    }
	    return result;
	} // END function

    /**
     * Method that will try to connect to the device associated with the {@link Machine} that
     * matches the given position if the connection is valid.
     * @param parent The {@link ListView adapter class} representing
     * the list the item was clicked in.
     * @param position Position of the item in {@link ListAdapter} that
     * has been clicked.
     */
    protected void connect(AdapterView<?> parent, int position)
    {
        // Does nothing if the adapter is not an AdapterForMachine or the machine has no device, so
        // the dialog stays open.
        Adapter items = parent.getAdapter();
        if (items instanceof AdapterForMachine) {
            AdapterForMachine afm = (AdapterForMachine) items;
            Machine m = afm.getItem(position);
            Statics.DEBUGlogBlue("DialogDeviceListGSM - ListItemHandler - onItemClick", m.getName());
            // Connect to the device
            if (m.getDeviceCount() > 0) {
                Device d = m.getDevice(0);
                // A realtime device is connected directly. The boolean argument is true except
                // when Statics.DEBUG_COMMUNICATION_GSM is set.
                if (d.getState().isRealtime()) {
                    Statics.rmConnect.connectDevice(new ConnectDevice(m.getName(), d.getPk()), !Statics.DEBUG_COMMUNICATION_GSM); // true if
                                                                                                                                   // not debug
                                                                                                                                   // mode
                    // The result is send back while finish()
                    finish();
                } else {
                    // online but not in realtime mode: warn before connecting
                    if (d.getState().isOnline()) {
                        // The warning dialog receives the ConnectDevice and takes over the connect
                        // decision. An offline device opens no dialog, but the list still closes.
                        Intent dialogWarningDevice = new Intent(this, DialogWarningDeviceLogging.class);
                        Bundle mExtras = new Bundle();
                        mExtras.putSerializable("key_connect_device", new ConnectDevice(m.getName(), d.getPk()));
                        dialogWarningDevice.putExtras(mExtras);
                        startActivity(dialogWarningDevice);
                    }
                    finish();
                }
            }
        }
    } // Ende function

    /**
     * Method that will show the proemion login if it is necessary
     * @param message Optional string, that will be shown in a text view.
     * Can be {@code null}
     */
    private void askForLogin(String message) {
        Intent dialogProemionLogin = new Intent(this, DialogProemionLogin.class);
        if (message != null) {
            Bundle mExtras = new Bundle();
            mExtras.putString("message", message);
            dialogProemionLogin.putExtras(mExtras);
        }
        // request code of the login dialog
        startActivityForResult(dialogProemionLogin, 101);
    } // Ende function

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            Statics.DEBUGlogGreen(getClass().getSimpleName() + " - onActivityResult", "Request code: " + "Change Login");
            // Any result other than OK or CANCELED is ignored, which leaves the list open and
            // unchanged.
            if (resultCode == RESULT_OK) {
                Statics.DEBUGlogGreen(getClass().getSimpleName() + " - onActivityResult", "Result: OK");
                startWebservice();
            }
            if (resultCode == RESULT_CANCELED) {
                Statics.DEBUGlogGreen(getClass().getSimpleName() + " - onActivityResult", "Result: CANCELED");
                finish();
            }
        }
    }; // END function

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);

	    Statics.DEBUGlogRed("RM_Bluetooth_connector", "+++ ON CREATE MachineList +++");

	    // Window features must be requested before setContentView, otherwise Android throws.
	    requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
	    setContentView(R.layout.dialog_machine_list);
	    // Cancelled is the default result, so leaving by back or on error reports no connection.
	    setResult(Activity.RESULT_CANCELED);

	    Button buttonRefresh = (Button) findViewById(R.id.buttonRefreshList);
	    // The refresh button stays hidden until a search reports PROG_WEBSERVICE_INACTIVE.
	    buttonRefresh.setVisibility(View.GONE);
	    buttonRefresh.setOnClickListener(new RefreshListener());

	    String user = Statics.setting.getProemionUser();
	    String pw = null;
	    if(Statics.setting.isRememberProemionPassword()) {
	        pw = Statics.setting.getProemionPassword();
	    } else {
	        // Without "remember password" the stored password is wiped. pw then stays null, which
	        // forces the login dialog.
	        Statics.setting.setProemionPassword("");
	    }

	    // Both user and password must be non-blank after trimming. Otherwise the login is asked
	    // for before any server call.
	    if(user != null && !"".equals(user.trim()) && pw != null && !"".equals(pw.trim())) {
	        // values not empty, check on server
	        startWebservice();
	    } else {
	        // ask for login
	        askForLogin(null);
	    }

	} // END function

	@Override
	protected void onResume()
	{
	    super.onResume();

	    Statics.DEBUGlogRed("RM_Bluetooth_connector", "++ ON RESUME MachineList ++");
	}; // END function

	@Override
	protected void onPause()
	{
	    super.onPause();

	    Statics.DEBUGlogRed("RM_Bluetooth_connector", "- ON PAUSE MachineList -");
	    // Any failure while stopping the search is swallowed, so pausing never throws from here.
	    try {
	        Statics.rmConnect.getComService().stopSearchingForDevices();
	    } catch(Exception e) {
        }
	}; // END function

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
	    super.onCreateContextMenu(menu, v, menuInfo);

	    MenuInflater menuInflater = getMenuInflater();
	    menuInflater.inflate(R.menu.gsm_device_context_menu, menu);
	}; // END function

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
	    boolean result = true;
	    Device device;

	    switch (item.getItemId()) {
	        case R.id.menu_entry_gsm_connect:
	            Statics.DEBUGlogBlue("DialogDeviceListGSM - onContextItemSelected", "selected \"connect\"");
	            connect(parentLongClicked, positionLongClicked);

	            break;

	        // The parent entry only opens its submenu. It keeps the dialog open and returns true.
	        case R.id.menu_entry_gsm_change_mode:
	            Statics.DEBUGlogBlue("DialogDeviceListGSM - onContextItemSelected", "selected \"change mode\"");
	            break;

	        case R.id.menu_entry_gsm_change_mode_sub_realtime:
	            Statics.DEBUGlogBlue("DialogDeviceListGSM - onContextItemSelected", "selected \"realtime mode\"");
	            // A null device (no devices, or the wrong adapter) skips the mode change, but the
	            // dialog still finishes.
	            device = getDeviceFromList(parentLongClicked, positionLongClicked);
	            if (device != null) {
	                Statics.rmConnect.getComService().changeDeviceMode(device.getPk(), PdChangeDeviceModeObject.DeviceMode.REALTIME);
	            }
	            // The result is send back while finish()
	            finish();
	            break;

	        case R.id.menu_entry_gsm_change_mode_sub_logging:
	            Statics.DEBUGlogBlue("DialogDeviceListGSM - onContextItemSelected", "selected \"logging mode\"");
	            device = getDeviceFromList(parentLongClicked, positionLongClicked);
	            if (device != null) {
	                Statics.rmConnect.getComService().changeDeviceMode(device.getPk(), PdChangeDeviceModeObject.DeviceMode.FILETRANSFER);
	            }
	            // The result is send back while finish()
	            finish();
	            break;

	        default:
	            result = super.onContextItemSelected(item);
	            break;
	    }

	    return result;
	}; // END function

	/**
	 * Private inner class that will search for Proemion devices, after the button is clicked
	 * inside the list view
	 */
	private class RefreshListener implements View.OnClickListener {
	    @Override
	    public void onClick(View v) {
	        startWebservice();
	    }
	}

    /**
     * Method that will start the web service. Shows all machines that are found for the earlier
     * given login information
     */
    private void startWebservice() {
        // A new handler is attached on every call, so each refresh rebinds the callbacks to this
        // activity.
        Statics.rmConnect.getComService().setLogin(Statics.setting.getProemionUser(), Statics.setting.getProemionPassword(), !Statics.DEBUG_COMMUNICATION_GSM,
                new DeviceSearchEventHandler(DialogDeviceListGSM.this));
        Statics.rmConnect.getComService().startSearchingForDevices();
    }

    /**
     * HANDLER
     * The event handler observing the Proemion device search process.
     * It shows the found machines, the search progress and errors
     * in the creating {@link DialogDeviceListGSM}.
     */
    public static class DeviceSearchEventHandler extends ProemionHandler {
        private final DialogDeviceListGSM creator;

        public DeviceSearchEventHandler(DialogDeviceListGSM creator) {
            this.creator = creator;
        }

        @Override
        public void deviceFound(ConnectDevice dev) {
            Statics.DEBUGlogBlue("DialogDeviceListGSM - DeviceSearchEventHandler - deviceFound", "deviceFound: " + dev.getName());
        }

        @Override
        public void devicesFound(TargetListInterface list) {
            if(list instanceof MachineList) {
                MachineList mlist = (MachineList) list;

                switch(mlist.getError()) {
                    case NO_ERROR: {
                        creator.setMachines(mlist);
                        break;
                    }

                    case LOGIN_WRONG: {
                        // A wrong login reopens the login dialog with a failure message. A
                        // successful login there starts the search again.
                        creator.askForLogin(creator.getString(R.string.text_proemion_login_failure));
                        break;
                    }

                    case OTHER_ERROR : {
                        showError(creator.getString(R.string.text_no_connection));
                        Statics.DEBUGlogBlue("DialogDeviceListGSM - DeviceSearchEventHandler - devicesFound", "machine error OTHER_ERROR");
                        break;
                    }

                    case NO_CONNECTION : {
                        showError(creator.getString(R.string.text_no_connection));
                        Statics.DEBUGlogBlue("DialogDeviceListGSM - DeviceSearchEventHandler - devicesFound", "machine error NO_CONNECTION");
                        break;
                    }

                    // Any other error value is ignored and the list stays as it is.
                    default : {
                        break;
                    }
                }
            } else {
                showError(creator.getString(R.string.text_communication_problems));
                Statics.DEBUGlogBlue("DialogDeviceListGSM - DeviceSearchEventHandler - devicesFound", "not a machine list");
            }
        }

        @Override
        public void errorWhileSearching(ProemionConnectResult.ConnectionError error) {
        }


        @Override
        public void progressReceived(ProgressType progressType, int progressCnt) {
            ProgressBar progressBarMachineProgress;
            TextView textViewWaitText;
            LinearLayout linearLayoutMachineProgress;
            Button buttonRefresh;

            // The views are looked up on every progress event. Each case assumes the matching view
            // exists in the layout.
            progressBarMachineProgress = (ProgressBar) creator.findViewById(R.id.progressBarMachineListProgress);
            textViewWaitText = (TextView) creator.findViewById(R.id.textViewTextWait);
            linearLayoutMachineProgress = (LinearLayout) creator.findViewById(R.id.linearLayoutMachineProgress);
            buttonRefresh = (Button) creator.findViewById(R.id.buttonRefreshList);

            switch(progressType) {
                case PROG_WEBSERVICE_CNT: {
                    progressBarMachineProgress.setProgress(progressCnt);
                    break;
                }
                case PROG_WEBSERVICE_ACTIVE: {
                    textViewWaitText.setText(R.string.text_wait_for_machine_result);
                    linearLayoutMachineProgress.setVisibility(View.VISIBLE);
                    buttonRefresh.setVisibility(View.GONE);
                    // Progress counts are shown on a 0–100 scale. For example, a count of 40 shows
                    // a bar 40% full.
                    progressBarMachineProgress.setMax(100);
                    progressBarMachineProgress.setProgress(0);
                    break;
                }
                case PROG_WEBSERVICE_INACTIVE: {
                    linearLayoutMachineProgress.setVisibility(View.GONE);
                    buttonRefresh.setVisibility(View.VISIBLE);
                    break;
                }
                default : {
                    break;
                }
            }
        }

        @Override
        public void searchEnded() {
            Statics.DEBUGlogBlue("DialogDeviceListGSM - DeviceSearchEventHandler - searchEnded", "search ended");
        }

        /**
         * Opens the error dialog and then closes the list, so every error path ends the device
         * selection as cancelled.
         */
        public void showError(String message) {
            Intent errorDialog = new Intent(creator, DialogError.class);
            Bundle mExtras = new Bundle();
            mExtras.putString(DialogError.KEY_ERROR_INTENT, message);
            errorDialog.putExtras(mExtras);
            creator.startActivity(errorDialog);
            /* finish this */
            creator.finish();
        }
    }

    /**
     * Set the machines received from the call to the web service to an {@link ListView adapter class}.
     * @param machineList the machines received from the call to the web service
     */
    private void setMachines(ArrayList<Machine> machineList) {
        if(machineList != null && machineList.size() > 0) {
            // remove hidden machines unless offline and empty machines are both shown
            if((!Statics.setting.isShowOfflineMachines()) || (!Statics.setting.isShowEmptyMachines())) {
                // modify list
                for(int i = 0; i < machineList.size(); i++) {
                    Machine m = machineList.get(i);
                    boolean delete =  false;
                    // hide machines without devices
                    if(!Statics.setting.isShowEmptyMachines()) {
                        if(m.getDeviceCount() <= 0) {
                            delete = true;  // machine has no devices
                        }
                    }
                    // hide offline machines
                    if(!Statics.setting.isShowOfflineMachines()) {
                        // Offline is judged only by the first device, and only when the machine
                        // has one.
                        if(m.getDeviceCount() > 0 && m.getDevice(0).getState().isOffline()) {
                            // machine is offline
                            delete = true;
                        }
                    }
                    if(delete) {
                        machineList.remove(i);
                        // Steps back after removing an entry because the next item shifts into
                        // index i. For example, removing index 2 of 5 moves the old index 3 to 2,
                        // which is checked next.
                        i--;
                    };
                }
            }

            if(machineList.size() > 0) {
                Statics.DEBUGlogRed(this.getClass().getSimpleName() + " - setMachines", machineList.size() + " machines received");
                AdapterForMachine afm = new AdapterForMachine(this, R.layout.listview_item_gsm_machine, machineList);
                ListView list = (ListView) findViewById(R.id.listViewMachineList);
                list.setOnItemClickListener(new ListItemHandler());
                list.setOnItemLongClickListener(new ListItemLongHandler());
                list.setAdapter(afm);

                // Long clicks only produce a context menu once the list is registered here.
                registerForContextMenu(list);
            } else {
                // no machines availible, all machines hidden
                Intent errorDialog = new Intent(this, DialogError.class);
                Bundle mExtras = new Bundle();
                mExtras.putString(DialogError.KEY_ERROR_INTENT, getResources().getString(R.string.text_error_all_machines_hidden));
                errorDialog.putExtras(mExtras);
                startActivity(errorDialog);
            }
        } else {
            // no machines received, ask for the login again
            askForLogin(getString(R.string.text_proemion_login_failure));

        }
    }
} // END class
