/*
 * Shows a login form for a user name and password, filled in from the shared settings in
 * Statics.setting, and writes the entries back when its button is pressed. onCreate first sets a
 * canceled result. It then shows an optional error text passed under KEY_MESSAGE and fills both
 * fields. The click handler either clears the stored credentials and returns RESULT_CANCELED when
 * a field is blank, or stores both values and the remember flag, saves, and returns RESULT_OK.
 */
package rm.dashboard;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

public class DialogProemionLogin extends Activity {

	public static final String KEY_MESSAGE = "message";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// must request window features before content view
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		this.setContentView(R.layout.dialog_proemion_login);

		// Set first so that leaving with the back key also reports a cancel to the caller.
		this.setResult(Activity.RESULT_CANCELED);

		// get textviewfield
		TextView textViewErrorMessage = (TextView) this
				.findViewById(R.id.textViewErrorMessage);
		// Hidden by default and shown only after a message has been read from the intent extras.
		textViewErrorMessage.setVisibility(View.GONE);

		// get message to display if there is one
		try {
			// When the intent carries no extras, getExtras returns null and the exception is
			// swallowed, so the text view stays hidden.
			String message = this.getIntent().getExtras().getString(KEY_MESSAGE);
			textViewErrorMessage.setText(message);
			textViewErrorMessage.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}

		CheckBox checkBoxRememberPassword = (CheckBox) this.findViewById(R.id.checkBoxRememberPassword);

		checkBoxRememberPassword.setChecked(Statics.setting.isRememberProemionPassword());

		EditText etUser = (EditText) this.findViewById(R.id.editTextProemionUser);
		EditText etPassword = (EditText) this.findViewById(R.id.editTextProemionPassword);

		String user = Statics.setting.getProemionUser();
		String password = null;

		// Without the remember flag the stored password is blanked and the password field is left
		// empty.
		if (Statics.setting.isRememberProemionPassword()) {
			password = Statics.setting.getProemionPassword();
		} else {
			Statics.setting.setProemionPassword("");
		}

		// Only non-blank values are copied in, so a stored user of only spaces leaves the field
		// empty.
		if (user != null && !"".equals(user.trim())) {
			etUser.setText(user);
		}

		if (password != null && !"".equals(password.trim())) {
			etPassword.setText(password);
		}

		Button buttonChangeLogin = (Button) this
				.findViewById(R.id.buttonSetProemionLogin);

		buttonChangeLogin.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				EditText etUser = (EditText) DialogProemionLogin.this
						.findViewById(R.id.editTextProemionUser);
				EditText etPassword = (EditText) DialogProemionLogin.this
						.findViewById(R.id.editTextProemionPassword);
				
				CheckBox checkBoxRememberPassword = (CheckBox) DialogProemionLogin.this
						.findViewById(R.id.checkBoxRememberPassword);

				String user = etUser.getText().toString();
				String password = etPassword.getText().toString();

				// A field that is empty or only whitespace clears both stored values and saves
				// them. For example, user "a" with password "  " takes this branch and the caller
				// gets RESULT_CANCELED.
				if ((user == null || "".equals(user.trim()))
						|| (password == null || "".equals(password.trim()))) {

					Statics.setting.setProemionUser(null);
					Statics.setting.setProemionPassword(null);
					Statics.setting.saveSettings();

					DialogProemionLogin.this
							.setResult(Activity.RESULT_CANCELED);
					DialogProemionLogin.this.finish();

				} else {
					String proemionUser = etUser.getText().toString();
					String proemionPassword = etPassword.getText().toString();

					// Both values are stored exactly as typed, without trimming.
					Statics.setting.setProemionUser(proemionUser);
					Statics.setting.setProemionPassword(proemionPassword);
					// The remember flag is updated only on this path; the blank path leaves it as
					// it was.
					Statics.setting.setRememberProemionPassword(checkBoxRememberPassword.isChecked());
					Statics.setting.saveSettings();

					DialogProemionLogin.this.setResult(Activity.RESULT_OK);
					DialogProemionLogin.this.finish();
				}
			}
		});

	}

}
