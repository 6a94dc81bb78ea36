package rm.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import rm.lib.objectdictionary.NetworkManagement;

public class DialogSendNMT extends Activity implements
		AdapterView.OnItemSelectedListener {

	public static String EXTRA_MESSAGE = "rm.bluetooth.demo.MESSAGE";
	/**
	 * True while the all-nodes box is checked; then the node byte is forced to 0.
	 */
	private boolean checkboxValue;
	
	/**
	 * MsgData[0] holds the command byte chosen in the spinner and MsgData[1] the node id; both
	 * persist between clicks.
	 */
	NetworkManagement nmt = new NetworkManagement();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_nmt);

		Button sendButton = (Button) findViewById(R.id.button_set_nmt_order);
		Spinner spinner = (Spinner) findViewById(R.id.spinner_nmt_choose);
		// Create an ArrayAdapter using the string array and a default spinner
		// layout
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(this, R.array.nmt_choose,
						android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		spinner.setAdapter(adapter);

		spinner.setOnItemSelectedListener(this);

		sendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent();
				int NodeId;				
				EditText nodeId = (EditText) findViewById(R.id.input_field_nmt_node_id);
				
				// hole die einzugebende Node ID
				String text1 = nodeId.getText().toString();
				// An empty field counts as node 0; text that is not an int is refused unless all
				// nodes are chosen.
				if(text1.length() == 0){
					text1 = "0";
				}
				try {
					NodeId = Integer.parseInt(text1);
				} catch (NumberFormatException e) {
					if (!checkboxValue) {
						return;
					}
					NodeId = 0;
				}
				// A node id outside 0 to 127 is refused too, unless all nodes are chosen; 0
				// addresses all nodes.
				if ((NodeId < 0 || NodeId > 127) && !checkboxValue) {
					return;
				}
				
				// wenn Broadcastmodus nicht an ist => direkt ansprechen einer NodeID!
				if (NodeId >= 1 && NodeId <= 127 && !checkboxValue) {
					nmt.MsgData[1] = (byte) NodeId;
				} 
				// Broadcastmodus!!!
				if (checkboxValue == true) {
					nmt.MsgData[1] = 0;
				} 
				nmt.generateBmcMessage();

				// Result layout: two zero bytes, then command byte, then node byte; for example
				// command 0x01 to node 5 gives {0x00, 0x00, 0x01, 0x05}.
				byte[] data = new byte[4];

				data[0] = 0x00;
				data[1] = 0x00;
				data[2] = nmt.MsgData[0];
				data[3] = nmt.MsgData[1];

				intent.putExtra(EXTRA_MESSAGE, data);

				DialogSendNMT.this.setResult(RESULT_OK, intent);
				DialogSendNMT.this.finish();
			}
		});

	}

	public void onCheckboxClicked(View view) {
		// Is the view now checked?
		boolean checked = ((CheckBox) view).isChecked();

		// Check which checkbox was clicked
		switch (view.getId()) {
		case R.id.checkbox_nmt_all_nodes:
			EditText editTextNode = (EditText) findViewById(R.id.input_field_nmt_node_id);
			editTextNode.setEnabled(checked ? false : true);
			if (checked) {
				checkboxValue = true;
			} else {
				checkboxValue = false;
			}

			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Map the selected entry to its NMT command byte
		switch (position) {
		case 0:
			nmt.MsgData[0] = 0x01;
			break;
		case 1:
			nmt.MsgData[0] = (byte) 0x80;
			break;
		case 2:
			nmt.MsgData[0] = 0x02;
			break;
		case 3:
			nmt.MsgData[0] = (byte) 0x81;
			break;
		case 4:
			nmt.MsgData[0] = (byte) 0x82;
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
