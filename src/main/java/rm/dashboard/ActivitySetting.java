/*
 * Builds a settings screen whose spinners, checkboxes, text fields and seek bar read from and
 * write directly into the shared Statics.setting object. onCreate finds each widget and attaches a
 * listener class defined below. onResume copies the current setting values into the widgets. Each
 * listener writes user changes back into Statics.setting as they happen, and onPause persists the
 * whole object with saveSettings. Because onResume's setText, setChecked and setSelection calls
 * also reach those listeners, the timeout-color and port watchers act only while their own field
 * has focus.
 */
package rm.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.security.InvalidParameterException;
import java.util.Locale;

public class ActivitySetting extends Activity {

	Spinner spinnerAfterFile;
	Spinner spinnerLastFile;
	Spinner spinnerFilesToShow;

	EditText editTextDbBgColor;
	EditText editTextDbFColor;

	EditText editTextDbTextColor;
	/**
	 * Labels for the after-file spinner; SpinnerHandlerFile maps positions 0, 1 and 2 of this
	 * order to DO_NOTHING, SWITCH_TO_CONNECT and SWITCH_TO_VIEW.
	 */
	String[] fileActionsStrArr;
	private Context context;
	ArrayAdapter<String> adapterLastFile;
	ArrayAdapter<String> adapterAfterFile;
	ArrayAdapter<String> adapterFilesToShow;
	/**
	 * Display order for the files-to-show spinner; SpinnerHandlerFileShow reads the selected
	 * position, so index 0 means EDS_ONLY, 1 RM_FILES_ONLY and 2 ALL.
	 */
	String filesToShowStrArr[];
	/**
	 * Labels for the last-file spinner; SpinnerHandlerLastFile and onResume match these entries by
	 * their text, not by index.
	 */
	String lastFileStrArr[];
	CheckBox checkBoxShowOfflineMachines;
	CheckBox checkBoxShowEmptyMachines;
	CheckBox checkBoxTabShadow;
	CheckBox checkBoxBackgroundShadow;
	EditText editTextPortNumber;
	SeekBar seekBarTimeoutColorSaturation;
	EditText editTextDbTimeoutColor;

	/**
	 * Set in onCreate before any adapter exists, because the spinner handlers compare the selected
	 * item against strings loaded through it.
	 */
	Resources res;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Kept so the anonymous and inner listener classes can start activities and show toasts;
		// it must be assigned before any listener can run.
		context = this;
		// Registers this activity in the shared static list held by ActivityFile.
		ActivityFile.activityList.add(this);
		Statics.DEBUGlogRed("RM_Bluetooth_connector", "+++ ON CREATE Setting +++");
		res = getResources();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Keeps the soft keyboard closed when the screen opens, even though the layout contains
		// several edit fields.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Start values for spinnerLastFile at the beginning
		String temp = res.getString(R.string.menu_openLastFileYes);
		String temp2 = res.getString(R.string.menu_openLastFileJustRemember);
		String temp3 = res.getString(R.string.menu_openLastFileNo);
		// onResume looks up positions with getPosition on these same strings, so each entry needs
		// distinct text for the lookup to find the right row.
		lastFileStrArr = new String[] { temp, temp2, temp3 };
		filesToShowStrArr = new String[] {
				res.getString(R.string.files_to_show_dbs_only),
				res.getString(R.string.files_to_show_rm_files_only),
				res.getString(R.string.files_to_show_all_files) };
		fileActionsStrArr = new String[] {
				res.getString(R.string.file_chosen_nothing),
				res.getString(R.string.file_chosen_connect),
				res.getString(R.string.file_chosen_dashboard) };

		spinnerLastFile = (Spinner) findViewById(R.id.spinnerLastFile);
		// Adapter for spinnerLastFile.
		adapterLastFile = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, lastFileStrArr);
		adapterLastFile
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerLastFile.setAdapter(adapterLastFile);
		spinnerLastFile
				.setOnItemSelectedListener(new SpinnerHandlerLastFile());

		spinnerFilesToShow = (Spinner) findViewById(R.id.spinnerFilesToShow);
		// Adapter for spinnerFilesToShow.
		adapterFilesToShow = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, filesToShowStrArr);
		adapterFilesToShow
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerFilesToShow.setAdapter(adapterFilesToShow);
		spinnerFilesToShow
				.setOnItemSelectedListener(new SpinnerHandlerFileShow());

		spinnerAfterFile = (Spinner) findViewById(R.id.spinnerAfterFile);
		// Adapter for spinnerAfterFile.
		adapterAfterFile = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, fileActionsStrArr);
		adapterAfterFile
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinnerAfterFile.setAdapter(adapterAfterFile);
		spinnerAfterFile
				.setOnItemSelectedListener(new SpinnerHandlerFile());

		Button buttonProemionLogin = (Button) findViewById(R.id.buttonProemionLogin);
		buttonProemionLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivitySetting.this.startActivity(new Intent(
						ActivitySetting.this.context,
						DialogProemionLogin.class));
			}
		});
		Button buttonHelp = (Button) findViewById(R.id.buttonHelp);
		buttonHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivitySetting.this.startActivity(new Intent(
						ActivitySetting.this.context, ActivityHelp.class));
			}
		});
		Button buttonFilters = (Button) findViewById(R.id.buttonFilters);
		buttonFilters.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Filters open only when a connection object exists and reports itself connected;
				// otherwise a short not-connected toast is shown and nothing starts.
				if (Statics.rmConnect != null
						&& Statics.rmConnect.isConnected()) {
					ActivitySetting.this.startActivity(new Intent(
							ActivitySetting.this.context,
							ActivityFilter.class));
				} else {
					Toast.makeText(ActivitySetting.this.context,
							ActivitySetting.this.context
									.getString(R.string.text_error_not_connected),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		editTextDbBgColor = (EditText) findViewById(R.id.editTextDbBgColor);
		// These watchers are attached before onResume fills the fields, so the setText calls in
		// onResume pass through them too.
		editTextDbBgColor.addTextChangedListener(new BGColorTextWatcher());
		editTextDbBgColor.setOnKeyListener(new OKClickHandler());
		editTextDbFColor = (EditText) findViewById(R.id.editTextDbFColor);
		editTextDbFColor.addTextChangedListener(new FrameColorTextWatcher());
		editTextDbFColor.setOnKeyListener(new OKClickHandler());
		editTextDbTextColor = (EditText) findViewById(R.id.editTextDbTextColor);
		editTextDbTextColor.addTextChangedListener(new TextColorTextWatcher());
		editTextDbTextColor.setOnKeyListener(new OKClickHandler());
		editTextDbTimeoutColor = (EditText) findViewById(R.id.editTextDbTimeoutColor);
		editTextDbTimeoutColor.addTextChangedListener(new TimeoutColorTextWatcher());
		editTextDbTimeoutColor.setOnKeyListener(new OKClickHandler());
		editTextPortNumber = (EditText) findViewById(R.id.editTextPortNumber);
		// The port field is filled once here; onResume refreshes the color fields but never this
		// one.
		editTextPortNumber.setText(Integer.toString(Statics.setting
				.getWlanPort()));
		// Attached after the initial setText, so filling the field from the stored port does not
		// run PortTextWatcher.
		editTextPortNumber.addTextChangedListener(new PortTextWatcher());
		editTextPortNumber.setOnKeyListener(new OKClickHandler());
		seekBarTimeoutColorSaturation = (SeekBar) findViewById(R.id.seekBarTimeoutColorSaturation);
		seekBarTimeoutColorSaturation
				.setOnSeekBarChangeListener(new SeekBarHandler());
		// The seek bar's range 0 to 255 is the alpha value later passed as the first argument of
		// setDbTimeoutColor.
		seekBarTimeoutColorSaturation.setMax(255);

		checkBoxTabShadow = (CheckBox) findViewById(R.id.checkBoxTabShadow);
		checkBoxTabShadow
				.setOnCheckedChangeListener(new RadioButtonTabShadowHandler());

		checkBoxBackgroundShadow = (CheckBox) findViewById(R.id.checkBoxBackgroundShadow);
		checkBoxBackgroundShadow
				.setOnCheckedChangeListener(new RadioButtonBackgroundShadowHandler());
		checkBoxShowOfflineMachines = (CheckBox) findViewById(R.id.checkBoxShowOfflineMachines);
		checkBoxShowOfflineMachines
				.setOnCheckedChangeListener(new RadioButtonShowOfflineMachinesHandler());

		checkBoxShowEmptyMachines = (CheckBox) findViewById(R.id.checkBoxShowEmptyMachines);
		checkBoxShowEmptyMachines
				.setOnCheckedChangeListener(new RadioButtonShowEmptyMachinesHandler());

		TextView textViewHintDbBgColor = (TextView) findViewById(R.id.textViewHintDbBgColor);
		TextView textViewHintDbFColor = (TextView) findViewById(R.id.textViewHintDbFColor);
		TextView textViewHintDbTColor = (TextView) findViewById(R.id.textViewHintDbTextColor);

		String defaultBG, defaultF, defaultT;
		// Each default is converted to hex and upper-cased with Locale.US, so the hint text is the
		// same on every device locale.
		defaultBG = Integer.toHexString(0xECE9D8).toUpperCase(
				Locale.US);
		defaultF = Integer.toHexString(0).toUpperCase(
				Locale.US);
		defaultT = Integer.toHexString(0).toUpperCase(
				Locale.US);
		// Left-pads to six digits: 0 becomes "0", then "000000", while a value that already has
		// six hex digits is left unchanged.
		while (defaultBG.length() < 6)
			defaultBG = "0" + defaultBG;
		while (defaultF.length() < 6)
			defaultF = "0" + defaultF;
		while (defaultT.length() < 6)
			defaultT = "0" + defaultT;
		// Only the background, frame and text fields get a default hint; the timeout color field
		// has none.
		textViewHintDbBgColor.setText(getString(R.string.menu_color_hint)
				+ " default: 0x" + defaultBG);
		textViewHintDbFColor.setText(getString(R.string.menu_color_hint)
				+ " default: 0x" + defaultF);
		textViewHintDbTColor.setText(getString(R.string.menu_color_hint)
				+ " default: 0x" + defaultT);

	}

	@Override
	public void onResume() {
		super.onResume();
		Statics.DEBUGlogRed("RM_Bluetooth_connector", "++ ON RESUME Setting ++");
		int pos = 0;
		Resources res = getResources();
		// Converts the stored enum back into a spinner row by looking up its label; any value
		// outside the three cases falls back to row 0.
		switch (Statics.setting.getLastFileAction()) {
		case AUTOMATICALLY:
			pos = adapterLastFile.getPosition(res
					.getString(R.string.menu_openLastFileYes));
			break;
		case REMEMBER:
			pos = adapterLastFile.getPosition(res
					.getString(R.string.menu_openLastFileJustRemember));
			break;
		case DONT_REMEMBER:
			pos = adapterLastFile.getPosition(res
					.getString(R.string.menu_openLastFileNo));
			break;
		default:
			pos = 0;
			break;
		}
		// setSelection makes the spinner call SpinnerHandlerLastFile, which writes the same value
		// straight back into the setting.
		spinnerLastFile.setSelection(pos);
		// The last-file adapter holds three entries, so its positions match the files-to-show order
		switch (Statics.setting.getFilesToShow()) {
		case EDS_ONLY:
			pos = adapterLastFile.getPosition(res
					.getString(R.string.menu_openLastFileYes));
			break;
		case RM_FILES_ONLY:
			pos = adapterLastFile.getPosition(res
					.getString(R.string.menu_openLastFileJustRemember));
			break;
		case ALL:
			pos = adapterLastFile.getPosition(res
					.getString(R.string.menu_openLastFileNo));
			break;
		default:
			pos = 0;
			break;
		}
		spinnerFilesToShow.setSelection(pos);
		// The after-file action is mapped the same way, through the labels held in
		// adapterAfterFile.
		switch (Statics.setting.getFileAction()) {
		case DO_NOTHING:
			pos = adapterAfterFile.getPosition(res
					.getString(R.string.file_chosen_nothing));
			break;
		case SWITCH_TO_CONNECT:
			pos = adapterAfterFile.getPosition(res
					.getString(R.string.file_chosen_connect));
			break;
		case SWITCH_TO_VIEW:
			pos = adapterAfterFile.getPosition(res
					.getString(R.string.file_chosen_dashboard));
			break;
		default:
			pos = 0;
			break;
		}
		spinnerAfterFile.setSelection(pos);
		seekBarTimeoutColorSaturation
				.setMax(255);
		// A progress set from code reaches SeekBarHandler with fromUser false, so it is not
		// written back into the setting.
		seekBarTimeoutColorSaturation.setProgress(Statics.setting
				.getDbTimeoutColorSaturation());
		// setText runs each field's watcher: the background, frame and text watchers immediately
		// pass the value back to the setting, while the timeout watcher ignores it because the
		// field is unfocused.
		editTextDbBgColor.setText(Statics.setting.getDbBgColorHex(false));
		editTextDbFColor.setText(Statics.setting.getDbFrameColorHex(false));
		editTextDbTextColor.setText(Statics.setting.getDbTextColorHex(false));
		editTextDbTimeoutColor.setText(Statics.setting.getDbTimeoutColorHex(false));
		// setChecked calls the checkbox listener only when the state actually changes, and that
		// listener stores the same value again.
		checkBoxTabShadow.setChecked(Statics.setting.isTabShadow());
		checkBoxBackgroundShadow.setChecked(Statics.setting
				.isBackgroundShadow());
		checkBoxShowOfflineMachines.setChecked(Statics.setting.isShowOfflineMachines());
		checkBoxShowEmptyMachines.setChecked(Statics.setting.isShowEmptyMachines());
		// With DashboardView.DRAW_TABS false, the tab shadow checkbox is GONE and takes no space
		// in the layout.
		if(DashboardView.DRAW_TABS)
		checkBoxTabShadow.setVisibility(View.VISIBLE);
		else
			checkBoxTabShadow.setVisibility(View.GONE);
	}

	@Override
	public void onPause() {
		super.onPause();
		Statics.DEBUGlogRed("RM_Bluetooth_connector", "- ON PAUSE Setting -");
		// Listeners change Statics.setting immediately; this is the only place in the activity
		// that calls saveSettings, so changes persist each time the screen pauses.
		Statics.setting.saveSettings();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.option_menu_setting, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_entry_help:
			// Only the help entry is handled; any other item id returns false so the framework's
			// default handling applies.
			context.startActivity(new Intent(context, ActivityHelp.class));
			return true;
		default:
			return false;
		}
	}

	/**
	 * Selects the last-file action by comparing the chosen item's text with each label; a text
	 * matching none of them leaves the setting unchanged.
	 */
	public class SpinnerHandlerLastFile implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			String input = parent.getItemAtPosition(pos).toString();
			if (input.equals(res.getString(R.string.menu_openLastFileYes)))
				Statics.setting
						.setLastFileAction(Statics.LAST_FILE_ACTION.AUTOMATICALLY);
			if (input.equals(res
					.getString(R.string.menu_openLastFileJustRemember)))
				Statics.setting
						.setLastFileAction(Statics.LAST_FILE_ACTION.REMEMBER);
			if (input.equals(res.getString(R.string.menu_openLastFileNo)))
				Statics.setting
						.setLastFileAction(Statics.LAST_FILE_ACTION.DONT_REMEMBER);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	}

	/**
	 * Maps the selected position straight to FILES_TO_SHOW; a position other than 0, 1 or 2
	 * changes nothing.
	 */
	public class SpinnerHandlerFileShow implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			switch (pos) {
			case 0:
				Statics.setting.setFilesToShow(Statics.FILES_TO_SHOW.EDS_ONLY);
				break;
			case 1:
				Statics.setting
						.setFilesToShow(Statics.FILES_TO_SHOW.RM_FILES_ONLY);
				break;
			case 2:
				Statics.setting.setFilesToShow(Statics.FILES_TO_SHOW.ALL);
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	}

	/**
	 * Maps the selected position straight to FILE_ACTION; a position other than 0, 1 or 2 changes
	 * nothing.
	 */
	public class SpinnerHandlerFile implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			switch (pos) {
			case 0:
				Statics.setting
						.setFileAction(Statics.FILE_ACTION.DO_NOTHING);
				break;
			case 1:
				Statics.setting
						.setFileAction(Statics.FILE_ACTION.SWITCH_TO_CONNECT);
				break;
			case 2:
				Statics.setting
						.setFileAction(Statics.FILE_ACTION.SWITCH_TO_VIEW);
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	}

	/**
	 * Normally stores the typed background color, but text containing Statics.returnDebugText1()
	 * is diverted to a separate branch that involves the SDO data file name and a dialog.
	 */
	private class BGColorTextWatcher implements TextWatcher {

		// Prevents re-entry while this watcher itself changes the text
		private boolean block = false;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable inputEdit) {
			// The setText calls further down would run this watcher again; while block is true
			// those nested calls do nothing and return.
			if (!block) {
				block = true;
				// Lower-casing with Locale.US keeps the containment check independent of the
				// device language.
				final String inputTmp = inputEdit.toString().toLowerCase(
						Locale.US);
				if (inputTmp.contains(Statics.returnDebugText1())) {
					// This second check compares the field's raw text, not the lower-cased copy,
					// and requires an exact match.
					if (editTextDbBgColor.getText().toString()
							.equals(Statics.returnDebugText2())) {
						// Shows the stored SDO data file name in the field and stores the same
						// name back.
						String fileName = Statics.setting.getSDODataFileName();
						editTextDbBgColor.setText(fileName);
						Statics.setting.setSDODataFileName(fileName);
						// Builds a dialog holding a single word field; its watcher compares the
						// whole text after every edit and starts ACTIVITY_DEBUG once it equals
						// Statics.returnDebugText3().
						final View checkBoxView = View.inflate(context,
								R.layout.text_field_word, null);
						EditText textFieldWord = (EditText) checkBoxView
								.findViewById(R.id.textFieldWord);
						textFieldWord
								.addTextChangedListener(new TextWatcher() {
									public void afterTextChanged(Editable input) {
										if (input.toString().equals(
												Statics.returnDebugText3()))
											context.startActivity(new Intent(
													context,
													ACTIVITY_DEBUG.class));
									}

									public void beforeTextChanged(
											CharSequence s, int start,
											int count, int after) {
									}

									public void onTextChanged(
											CharSequence s, int start,
											int before, int count) {
									}
								});
						new AlertDialog.Builder(context)
								.setMessage("ERROR")
								.setView(checkBoxView)
								.setCancelable(true)
								.setPositiveButton("back", null).show();
					}
					// Whether or not the dialog opened, this branch leaves the field showing the
					// SDO data file name and never calls setDbBgColor, so the stored background
					// color keeps its previous value.
					editTextDbBgColor.setText("");
					String debug = Statics.setting.getSDODataFileName();
					editTextDbBgColor.setText(debug);
				} else
					Statics.setting.setDbBgColor(inputEdit.toString());
				block = false;
			}
		}
	}

	private class FrameColorTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		/**
		 * Passes every change to the setting, including an empty field and the text filled in by
		 * onResume.
		 */
		@Override
		public void afterTextChanged(Editable inputEdit) {
			Statics.setting.setDbFrameColor(inputEdit.toString());
		}
	}

	private class TextColorTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable inputEdit) {
			Statics.setting.setDbTextColor(inputEdit.toString());
		}
	}

	private class TimeoutColorTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		/**
		 * Only typing into the focused field updates the setting; programmatic text changes are
		 * logged and ignored.
		 */
		@Override
		public void afterTextChanged(Editable inputEdit) {
			if (editTextDbTimeoutColor.isFocused()) {
				// Pairs the current seek bar value with the typed color: progress 128 and text
				// "FF0000" call setDbTimeoutColor(128, "FF0000").
				int alpha = seekBarTimeoutColorSaturation.getProgress();
				Statics.setting.setDbTimeoutColor(alpha,inputEdit.toString());
				Statics.DEBUGlogGreen("ActivitySetting - SeekBarHandler",
						"Color changed: " + inputEdit.toString());
				Statics.DEBUGlogGreen(" ", "alpha: " + alpha);

				Statics.DEBUGlogGreen("ActivityTarget - TargetTextWatcher",
						"EditTextData Changed with focus");
			} else
				Statics.DEBUGlogGreen("ActivityTarget - TargetTextWatcher",
						"EditTextData Changed without focus");
		}
	}

	private class PortTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		/**
		 * Each keystroke in the focused field submits the whole current text, so a partly typed
		 * port is also passed to setWlanPort.
		 */
		@Override
		public void afterTextChanged(Editable inputEdit) {
			if (editTextPortNumber.isFocused()) {
				try {
					Statics.setting.setWlanPort(inputEdit.toString());
				} catch (InvalidParameterException e) {
					Toast.makeText(
							context,
							context.getString(R.string.text_wrong_port_error_1)
									+ " " + inputEdit.toString() + " "
									+ context.getString(R.string.text_wrong_port_error_2),
							Toast.LENGTH_SHORT).show();
				} catch (NumberFormatException ne) {
					Toast.makeText(
							context,
							context.getString(R.string.text_not_a_port_error),
							Toast.LENGTH_SHORT).show();
					}
			} else
				Statics.DEBUGlogGreen("ActivityTarget - TargetTextWatcher",
						"EditTextPortNumber Changed without focus");
			}
	}

	/**
	 * Stores the checkbox state directly; it runs for user taps and also when onResume changes the
	 * checked state.
	 */
	public class RadioButtonTabShadowHandler implements
			CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			Statics.setting.setTabShadow(isChecked);
		}
	}

	public class RadioButtonBackgroundShadowHandler implements
			CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			Statics.setting.setBackgroundShadow(isChecked);
		}
	}

		public class RadioButtonShowOfflineMachinesHandler implements
				CompoundButton.OnCheckedChangeListener {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Statics.setting.setShowOfflineMachines(isChecked);
			}
		}

		public class RadioButtonShowEmptyMachinesHandler implements
				CompoundButton.OnCheckedChangeListener {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Statics.setting.setShowEmptyMachines(isChecked);
			}
		}

	/**
	 * Reads a serialized Setting from the app's private file named by
	 * Setting.getSaveSettingsFilename(), fills in a null last-opened path with the SD card path,
	 * and installs it as Statics.setting.
	 */
	public boolean readSettings() {
		try {
			FileInputStream fileout = this.openFileInput(Setting
					.getSaveSettingsFilename());
			ObjectInputStream in = new ObjectInputStream(fileout);
			Setting tmp = (Setting) in.readObject();
			if (tmp.getLastOpenedPath() == null)
				tmp.setLastOpenedPath(Statics.getPathSDCard());
			// A saved object whose serial version id differs from the current setting's is
			// discarded, and the method returns false with Statics.setting unchanged.
			if (tmp.getSerialversionUID() == Statics.setting
					.getSerialversionUID()) {
				Statics.setting = tmp;
				return true;
			} else
				return false;
		} catch (Exception e) {
		}
		return false;
	}

    /**
     * On an Enter key press it hides the soft keyboard and consumes the event; key releases and
     * every other key return false and are handled normally.
     */
    public class OKClickHandler implements View.OnKeyListener 
	{
	
		  
		  @Override
		  public boolean onKey(View v, int keyCode, KeyEvent event) {
		 // If the event is a key-down event on the "enter" button
		    if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
		        (keyCode == KeyEvent.KEYCODE_ENTER)) 
		    {
		    	InputMethodManager imm = (InputMethodManager)ActivitySetting.this.getSystemService(
							      Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		  
		      return true;
		    }
		    return false;
		  }
	}

	/**
	 * Only drags by the user update the setting; the new value is combined with the timeout
	 * field's current text.
	 */
	public class SeekBarHandler implements SeekBar.OnSeekBarChangeListener
	{

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if(fromUser)
			{
				String colorStr = editTextDbTimeoutColor.getText().toString();
				// For example, dragging to 200 while the field shows "00FF00" calls
				// setDbTimeoutColor(200, "00FF00").
				Statics.setting.setDbTimeoutColor(progress, colorStr);
				Statics.DEBUGlogGreen("ActivitySetting - SeekBarHandler", "Alpha changed: " + progress);
				Statics.DEBUGlogGreen(" ", "color: " + colorStr);
				
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

}
