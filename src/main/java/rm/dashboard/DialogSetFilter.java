/*
 * Edits one message filter: a channel number, a hex arbitration value and mask, a decimal inhibit
 * time, and the active, extended-ID and remote-frame flags. onCreate fills the fields from
 * Statics.filterTmpDialog when it holds a valid filter, then clears that shared slot. The set
 * button checks the input and returns it to the caller as a seven-int array under EXTRA_MESSAGE
 * with RESULT_OK; bad input only shows a toast and keeps the dialog open. Helper listeners hide
 * the keyboard on Enter and put "0" into emptied numeric fields.
 */
package rm.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

public class DialogSetFilter extends Activity {
	
	public static String EXTRA_MESSAGE = "rm.bluetooth.connector.MESSAGE";
	EditText channelNumberField;
	EditText arbitrationField;
	EditText maskField;
	EditText inhibitField;
	
	CheckBox checkboxActive;
	CheckBox checkboxExtended;
	CheckBox checkboxRemote;
	
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_set_filter);
		
		channelNumberField = (EditText)findViewById(R.id.input_field_channel_number);
		arbitrationField = (EditText)findViewById(R.id.input_field_arbitration_value);
		maskField = (EditText)findViewById(R.id.input_field_mask);
		inhibitField = (EditText)findViewById(R.id.input_field_inhibit_time);
		
		// Pressing Enter in any of the four fields hides the soft keyboard.
		channelNumberField.setOnKeyListener(new OKClickHandler());
		arbitrationField.setOnKeyListener(new OKClickHandler());
		maskField.setOnKeyListener(new OKClickHandler());
		inhibitField.setOnKeyListener(new OKClickHandler());
		
		// The channel field gets no focus listener, so an emptied channel field stays empty and is
		// later refused.
		arbitrationField.setOnFocusChangeListener(new FocusListener());
		maskField.setOnFocusChangeListener(new FocusListener());
		inhibitField.setOnFocusChangeListener(new FocusListener());
		
		checkboxActive = (CheckBox)findViewById(R.id.checkbox_active);
		checkboxExtended = (CheckBox)findViewById(R.id.checkbox_extended_id);
		checkboxRemote = (CheckBox)findViewById(R.id.checkbox_remote_frame);
		
		if (Statics.filterTmpDialog != null) {
			
			if (Statics.filterTmpDialog.isValid()) {
				channelNumberField.setText(""+Statics.filterTmpDialog.getChannelNr());
				// Arbitration and mask are shown as lowercase hex without a prefix, matching the
				// base-16 parse in SetHandler; for example 0x1A3 shows as "1a3".
				arbitrationField.setText(""+Integer.toHexString(Statics.filterTmpDialog.getArbitrationValue()));
				maskField.setText(""+Integer.toHexString(Statics.filterTmpDialog.getMask()));
				inhibitField.setText(""+Statics.filterTmpDialog.getInhibitTime());
				checkboxActive.setChecked(Statics.filterTmpDialog.isActive());
				checkboxExtended.setChecked(Statics.filterTmpDialog.isExtendedID());
				checkboxRemote.setChecked(Statics.filterTmpDialog.isRemoteFrame());
			}
			// The slot is cleared even when the filter was not valid, so it fills the dialog at
			// most once.
			Statics.filterTmpDialog = null;
			
		}
		
		Button setButton = (Button) findViewById(R.id.button_set_id_channel_time);
		SetHandler tmpHandler = new SetHandler();
		setButton.setOnClickListener(tmpHandler);
	}

    /* On Check */
    public void onCheckboxClicked(View view) {
    	
    }

    /**
     * When a field loses focus while empty it is set to "0". The cast sits inside the try, so
     * views that are not EditText are ignored.
     */
    public class FocusListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			try {
				EditText editText = (EditText)v;
				if (!hasFocus) {
					if (editText.getText().toString().length() == 0) editText.setText("0");
				}
			} catch (Exception e) {}
		}
    	
    }
    
    /**
     * Returns true, and so consumes the event, only for an Enter key-down; every other key goes on
     * to the field.
     */
    public class OKClickHandler implements View.OnKeyListener{

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			
			boolean handled = false;
			
		     if (event.getAction() == KeyEvent.ACTION_DOWN) {
		    	 
		          if (keyCode == KeyEvent.KEYCODE_ENTER) {
		        	  	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		        	  	imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		        	  	
		        	  	handled = true;
		        	  	
		          }
		     }
		     
		     return handled;
		}
    	
    }
    
    private class SetHandler implements View.OnClickListener {
		
	    public void onClick(View v) {
	    	
	    	// Layout: [0] channel 1 to 16; [1] active, [2] extended and [3] remote as 0 or 1 from
	    	// Statics.boolToInt; [4] arbitration; [5] mask; [6] inhibit time 0 to 255.
	    	int[] returnValues = new int[7];

			Intent intent = new Intent();
			
			
			try {
			
				String channelNumberStr = channelNumberField.getText().toString();
				String arbitrationStr = arbitrationField.getText().toString();
				String maskStr = maskField.getText().toString();
				String inhibitStr = inhibitField.getText().toString();
				boolean channelNumberValid = false;
				boolean inhibitValid = false;
				
				returnValues[1] = Statics.boolToInt(checkboxActive.isChecked());
				returnValues[2] = Statics.boolToInt(checkboxExtended.isChecked());
				returnValues[3] = Statics.boolToInt(checkboxRemote.isChecked());

				// An empty channel field leaves channelNumberValid false, so submitting is refused
				// with the general toast.
				if (channelNumberStr.length() != 0) {
					int channelNumber = Integer.parseInt(channelNumberStr);
					// Only 1 to 16 is accepted. For example, "17" shows this range toast and then
					// the toast that asks for all fields as well.
					if ( (channelNumber < 17) & (channelNumber > 0)) {
						returnValues[0] = channelNumber;
						channelNumberValid = true;
					} else {
						Toast.makeText(getApplicationContext(), "Channel Number must be 1 to 16", Toast.LENGTH_SHORT).show();
						
					}
				} 
				if (arbitrationStr.length() != 0) {
					// Parsed as hex, so "7FF" gives 2047. Text above 7FFFFFFF does not fit an int,
					// throws, and ends in the catch below.
					int arbitration = Integer.parseInt(arbitrationStr, 16);
					returnValues[4] = arbitration;
				} else {
					returnValues[4] = 0;
				}
				if (maskStr.length() != 0) {
					int mask = Integer.parseInt(maskStr, 16);
					returnValues[5] = mask;
				} else {
					returnValues[5] = 0;
				}
				if (inhibitStr.length() != 0) {
					int inhibit = Integer.parseInt(inhibitStr);
					// Inhibit time must lie between 0 and 255, both ends included.
					if ( (inhibit <= 255) & (inhibit >= 0)) {
						returnValues[6] = inhibit;
						inhibitValid = true;
					} else {
						Toast.makeText(getApplicationContext(), "Inhibit Time have to be a value between 0 and 255!", Toast.LENGTH_SHORT).show();
					}
				} else {
					// Unlike the channel, an empty inhibit field counts as 0 and is valid.
					returnValues[6] = 0;
					inhibitValid = true;
				}
				
				// The result is returned only when both the channel and the inhibit time passed
				// their checks.
				if (channelNumberValid & inhibitValid) {

					intent.putExtra(EXTRA_MESSAGE, returnValues);
					DialogSetFilter.this.setResult(RESULT_OK,intent);
					DialogSetFilter.this.finish();
					
				} else {
					
					Toast.makeText(getApplicationContext(), "Please enter values in all text-fields", Toast.LENGTH_SHORT).show();
					
				}
				
			} catch (NumberFormatException e) {
				// Any parse failure, whether from non-digits or overflow, ends processing with one
				// toast; a failure to show that toast is ignored.
				try {
					Toast.makeText(getApplicationContext(), "Please enter valid values in all text-fields", Toast.LENGTH_SHORT).show();
				} catch (Exception e1) {}
			}
			
	    }
	    
    }
	
}
