/*
 * Lets the user pick a network device by IP address and port, either typed in or taken from the
 * list of earlier devices held in Statics.setting, and hands the choice back to the calling
 * activity. onCreate wires the connect button, and onResume resets the result, fills the list and
 * shows any error text passed in under KEY_MESSAGE. A short tap on an entry returns it at once,
 * and a long tap copies its address and port into the input fields. The connect button checks both
 * fields, stores the new device in the settings and returns it.
 */
package rm.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import rm.lib.bluetooth.ConnectDevice;

public class DialogDeviceIP extends Activity {
	
	/**
	 * Context
	 */
	private Context context;
	
	/**
	 * Key key identifier fuer extras.
	 */
	public static final String KEY_CONNECT_DEVICE = "key_connect_device";
	
	/**
	 * Key key identifier fuer extras.
	 */
	public static final String KEY_MESSAGE = "message";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for ConnectListener, which loads the invalid-input text through it.
		context = this;
		// Window features have to be requested before setContentView below, or Android throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		setContentView(R.layout.dialog_device_ip);
		Button buttonConnectIP = (Button) findViewById(R.id.buttonConnectIP);
		buttonConnectIP.setOnClickListener(new ConnectListener());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reset on every resume so that leaving with back, without a choice, reports a cancel to
		// the caller.
		setResult(Activity.RESULT_CANCELED);
		
		TextView textViewErrorMessage = (TextView) findViewById(R.id.textViewErrorMessage);
		// Hidden first, and shown again below only if the starting intent carries a message.
		textViewErrorMessage.setVisibility(View.GONE);
		
		// Liste der zuletzt verbundenen Device anzeigen
		ListView listViewLastDevices = (ListView) findViewById(R.id.listViewLastDevices);
		
		// Rebuilt on each resume from the device list stored in the settings.
		listViewLastDevices.setAdapter(new AdapterForDirectIp(this,
				R.layout.listview_item_direct_ip,
				Statics.setting.getLastDevicesToConnectByWlan()));
		listViewLastDevices.setOnItemClickListener(new ListItemHandler());
		listViewLastDevices.setOnItemLongClickListener(new ListItemLongHandler());
		
		// Bei Erhalt einer Fehlermeldung, wird diese im TextView angezeigt
		try {
			// With no extras, getExtras() returns null, and the catch below swallows the
			// exception, so the error view stays hidden.
			String message = getIntent().getExtras().getString(KEY_MESSAGE);
			textViewErrorMessage.setText(message);
			textViewErrorMessage.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
			// nichts zu tun
		}
	}
	
	/**
	 * Listeneintrag kurz anklicken fuehrt zum verbinden.
	 * 
	 * 
	 */
	private class ListItemHandler implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				@SuppressWarnings("unchecked")
				AdapterForDirectIp adapter = (AdapterForDirectIp) parent.getAdapter();
				
				ConnectDevice device = adapter.getItem(position);
				
				// Daten an Aufrufer ³bergeben
				Intent intent = getIntent();
				// The starting intent itself becomes the result, so any extras it arrived with go
				// back to the caller together with the device.
				intent.putExtra(KEY_CONNECT_DEVICE, device);
				
				// Erfolg zurückmelden
				setResult(Activity.RESULT_OK, intent);
				// If the cast or lookup fails, the dialog still closes, but it reports a cancel.
				finish();
			} catch (Exception ex) {
				// Abbruch melden
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		}
	}
	
	/**
	 * Listeneintrag lang anklicken fuellt die Felder.
	 * 
	 * 
	 */
	private class ListItemLongHandler implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				@SuppressWarnings("unchecked")
				AdapterForDirectIp adapter = (AdapterForDirectIp) parent.getAdapter();
				
				ConnectDevice device = adapter.getItem(position);
				

				EditText etDeviceIP = (EditText) findViewById(R.id.editTextDeviceIP);
				EditText editTextPort = (EditText) findViewById(R.id.editTextPort);

				// This only fills the fields, and the user still has to press connect.
				etDeviceIP.setText(device.getAddress());
				editTextPort.setText(device.getPort().toString());
				
				// Returning true consumes the long press, so no short-click handling follows.
				return true;
			} catch (Exception ex) {
				//nichts zu tun
			}
			// Reached only when a step above threw, leaving the press unconsumed.
			return false;
		}
	}
	
	/**
	 * Verbindet zu einem neuen Gerät und speichert es in die zuletzt verbundenen Geräte ab.
	 * 
	 * 
	 */
	public class ConnectListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			EditText etDeviceIP = (EditText) findViewById(R.id.editTextDeviceIP);
			EditText editTextPort = (EditText) findViewById(R.id.editTextPort);
			// Stays -1 when the text is not an integer, such as an empty field or "80a", and
			// isValidPort then judges -1.
			int port = -1;
			String deviceIP = null;
			
			try {
				port = Integer.parseInt(editTextPort.getText().toString());
			} catch (Exception e ){
				// nichts zu tun
			}
			
			try {
				deviceIP = etDeviceIP.getText().toString();
				
				// An invalid address becomes null, so the combined check below fails on it.
				if(!Statics.isValidIP(deviceIP))
					deviceIP = null;
			} catch (Exception e) {
				// nichts zu tun
			}
			
			// Both values must pass, or else the error text is shown and the dialog stays open for
			// correction.
			if(Statics.isValidIP(deviceIP) && Statics.isValidPort(port)) {
				
				try {
					// The device is added to the stored list and saved before returning, so it
					// shows up the next time the dialog resumes.
					ConnectDevice device = new ConnectDevice(deviceIP, port);
					
					// Geraet soll in die Liste der zulezt verbundenen Geraete angefuegt werden
					Statics.setting.addLastDevicesToConnectByWlan(device);
					
					// Sichert die letzten verbundenen Wlan-Geraete
					Statics.setting.saveSettings();
					
					// The starting intent is reused as the result, as in ListItemHandler.
					Intent intent = getIntent();					
					intent.putExtra(KEY_CONNECT_DEVICE, device);
					
					// Erfolg zurückmelden
					setResult(Activity.RESULT_OK, intent);
					finish();
				} catch (Exception ex) {
					// Abbruch melden
					setResult(Activity.RESULT_CANCELED);
					finish();
				}
			}
			else {
				TextView textViewErrorMessage = (TextView) findViewById(R.id.textViewErrorMessage);
				textViewErrorMessage.setText(context.getText(R.string.text_invalid_ip_port_input));
				textViewErrorMessage.setVisibility(View.VISIBLE);
			}
		}
	}
}
