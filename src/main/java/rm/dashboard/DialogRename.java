/*
 * Lets the user rename a file whose name and folder come from the static fields fileName and
 * filePath. The edit field starts with the current name. Pressing the button closes at once if the
 * text is unchanged; otherwise it asks for confirmation and, on "Yes", renames inside the same
 * folder and finishes. "No" only closes the prompt, so the activity stays open.
 */
package rm.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.File;

public class DialogRename extends Activity {


	Context context;

	/**
	 * These are static, shared by every instance, and must both be set before this activity
	 * starts.
	 */
	static String fileName;
	static String filePath;

	EditText editTextNewFilename;
	Button buttonRename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_rename);
		context = this;

		editTextNewFilename = (EditText) findViewById(R.id.editTextNewFilename);
		editTextNewFilename.setText(fileName);

		buttonRename = (Button) findViewById(R.id.button_rename);
		RenameHandler tmpHandler = new RenameHandler();
		buttonRename.setOnClickListener(tmpHandler);
	}

	private class RenameHandler implements View.OnClickListener {

		public void onClick(View v) {
			// The comparison is exact, so even an added space counts as a new name.
			if (editTextNewFilename.getText().toString().equals(fileName)) {
				finish();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("Are you sure you want to rename this file?")
						.setCancelable(false).setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										
										File oldFile = new File(filePath, fileName);
										
										// The new name is read when "Yes" is pressed and is
										// resolved against the same filePath, so the file keeps
										// its folder.
										oldFile.renameTo(new File(filePath, editTextNewFilename.getText().toString()));
										
										finish();
									}
								}).setNegativeButton("No", null).show();
			}
		}
	}

}
