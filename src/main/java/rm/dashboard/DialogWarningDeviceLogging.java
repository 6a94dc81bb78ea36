/*
 * Warns about a device in logging mode and offers to switch it to realtime mode or to abort.
 * onResume sets a canceled result, wires both buttons and reads the target ConnectDevice from the
 * intent extras under KEY_CONNECT_DEVICE. The change button asks the communication service in
 * Statics.rmConnect to switch that device's address to REALTIME and then finishes. Neither button
 * sets any result other than RESULT_CANCELED.
 */
package rm.dashboard;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import rm.lib.bluetooth.ConnectDevice;
import rm.libs.proemion.Propertys.PdChangeDeviceModeObject;

public class DialogWarningDeviceLogging extends Activity {

	public static final String KEY_CONNECT_DEVICE = "key_connect_device";

	private ConnectDevice connectDevice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// must request window features before content view
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		this.setContentView(R.layout.dialog_device_logging);

	}

	@Override
	protected void onResume() {
		super.onResume();

		this.setResult(Activity.RESULT_CANCELED);

		Button buttonChangeToRealtimeMode = (Button) findViewById(R.id.buttonChangeToRealtimeMode);

		buttonChangeToRealtimeMode.setOnClickListener(new ChangeModeListener());

		Button buttonChangeModeAbort = (Button) findViewById(R.id.buttonChangeModeAbort);

		buttonChangeModeAbort.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				DialogWarningDeviceLogging.this.setResult(Activity.RESULT_CANCELED);
				DialogWarningDeviceLogging.this.finish();
			}
		});

		// Reset on every resume. When the extras are missing the device stays null, and the change
		// button then only closes the dialog.
		this.connectDevice = null;
		
		try {
			this.connectDevice = (ConnectDevice) this.getIntent().getExtras().getSerializable(KEY_CONNECT_DEVICE);
		} catch (Exception e) {
			// ignore
		}
	}

	private class ChangeModeListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (DialogWarningDeviceLogging.this.connectDevice != null) {
				Statics.rmConnect.getComService().changeDeviceMode(
						DialogWarningDeviceLogging.this.connectDevice.getAddress(),
						PdChangeDeviceModeObject.DeviceMode.REALTIME);
			}
			DialogWarningDeviceLogging.this.finish();
		}
	}
}
