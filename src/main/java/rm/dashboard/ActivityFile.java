/*
 * Shows a browser over external storage that lists folders first, then files filtered by ending,
 * and lets the user pick a .DBS file. The chosen file is parsed with dom4j on a background thread
 * and installed as the current Dashboard, and the UI then switches to the "connect" tab and starts
 * the dashboard. The static fields currentPath, fileName and tmpPosition carry the selection
 * between the list handlers, the context menu and the loader. updatePath or LoadHandler must set
 * fileName before loadFile runs, and updateList rebuilds both the rows and the Load button state
 * after every change.
 */
package rm.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

import rm.lib.bytemode.BmcBaudRate;
import rm.lib.bytemode.BmcFeedbackMode;
import rm.xml.dashboard.Dashboard;
import rm.xml.dashboard.DashboardObjectTextContaining;
import rm.xml.dashboard.ErrorLog;

public class ActivityFile extends Activity {

	// activities finished when the app is closed
	public static ArrayList<Activity> activityList = new ArrayList<Activity>();

	/**
	 * Rebuilt by updateList, and its indices match ListView positions. When currentPath is below
	 * topStopPath, index 0 is the "../name/" entry, so getFileFromList and updatePath index into
	 * it directly by row.
	 */
	ArrayList<ItemFileList> fileViewItems = new ArrayList<ItemFileList>();

	/**
	 * loadFile rejects any file larger than maxMemory divided by this. For example, a 192 MB heap
	 * gives a 32 MB limit.
	 */
	final int FILE_SIZE_DIVISOR = 6;

	// constants for identifying which files should be displayed based on
	// their ending
	// need to be upper case
	protected static final String[] fileEndingsRM = { ".DBS", ".SDO", ".BIN",
			".DOD", ".CFG", ".EDS" };
	/**
	 * ".DBS" is the only loadable ending. It gates the Load button, the context menu "open" item
	 * and the load in onContextItemSelected.
	 */
	String fileEndingDBS = fileEndingsRM[0];

	// folders hidden in the top path
	protected static final String[] foldersToHide = { "asec", "obb", "secure" };

	/**
	 * Shared by all instances. It is kept without a trailing slash, because names are joined to it
	 * with "/".
	 */
	private static String currentPath = "";
	/**
	 * The browser never goes above this folder. At it, no "../" row is added and Back asks to exit
	 * instead.
	 */
	private final String topStopPath;
	private final String defaultSDPath;

	/**
	 * Name of the selected file inside currentPath, or "" when none is selected. loadFile does
	 * nothing when it is "".
	 */
	private static String fileName = "";

	private Button buttonLoad;
	/**
	 * Set by checkEnvironment. Read-only mounted storage also counts as available.
	 */
	private boolean extStoAvail = false;

	/**
	 * True while the button reads "load last file". Any list click clears it, so LoadHandler then
	 * uses the current selection.
	 */
	private boolean loadLast = false;
	/**
	 * loadWelcome sets this before parsing a welcome asset, and a successful user-file load clears
	 * it.
	 */
	protected static boolean welcomeLoaded = false;

	Context context;
	Activity activity;
	private ListView listViewFile;

	private File file;
	/**
	 * Row of the last long press. The context menu "open" action selects that row again through
	 * updatePath.
	 */
	private static int tmpPosition = 0;

	/**
	 * Row passed to setSelection after each rebuild. It is reset to 0 on entering a folder and
	 * kept near the clicked row on selecting a file.
	 */
	private int listPositionOfView = 0;
	/**
	 * Posts toasts, dialogs and tab switches from the loader thread. The no-argument Handler binds
	 * to the looper of the thread that initializes this class.
	 */
	private static Handler mHandler = new Handler();

	public ActivityFile() {
		topStopPath = Statics.getTopStopPath();
		defaultSDPath = Statics.getPathSDCard();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		activityList.add(this);

		Statics.DEBUGlogRed("RM_Bluetooth_connector", "+++ ON CREATE File +++");

		super.onCreate(savedInstanceState);
		context = this;
		activity = this;

		// Start at the default folder. The remember-last-file branch below may replace this with
		// the saved folder.
		currentPath = defaultSDPath;

		setContentView(R.layout.activity_file);
		buttonLoad = (Button) findViewById(R.id.buttonLoad);
		buttonLoad.setClickable(false);
		buttonLoad.setEnabled(false);

		buttonLoad.setOnClickListener(new LoadHandler());

		listViewFile = (ListView) findViewById(R.id.listViewFile);

		// implement click methods of list -> singleclick (open) and longclick
		// (context menu)
		listViewFile.setOnItemClickListener(new ListItemHandler());
		listViewFile.setOnItemLongClickListener(new ListItemLongHandler());
		// register context menu
		registerForContextMenu(listViewFile);

		// When the last file is remembered, the button is enabled with the "load last" text and
		// the saved name and path become the selection. With open-last also set, loading starts on
		// the background thread before the list is even built.
		if (Statics.setting.isRememberLastFile()) {
			buttonLoad
					.setText(getString(R.string.text_load_last_file_button));
			buttonLoad.setClickable(true);
			buttonLoad.setEnabled(true);
			loadLast = true;
			fileName = Statics.setting.getLastOpenedFile();
			currentPath = Statics.setting.getLastOpenedPath();

			if (Statics.setting.isOpenLastFile()) {
				loadFile();
			}
		} else {
			buttonLoad.setText(getString(R.string.text_load_file_button));
		}

		// updateList falls back to the default folder if the restored path cannot be listed.
		updateList();
	}

	@Override
	public void onResume() {
		super.onResume();
		Activity_Main.lastTabShown = "file";
		Statics.DEBUGlogRed("RM_Bluetooth_connector", "++ ON RESUME File ++");
		// Rebuilds on every return, so the list shows the folder as it is now, for instance after
		// the rename dialog has closed.
		updateList();
	}

	@Override
	public void onPause() {
		super.onPause();
		Statics.DEBUGlogRed("RM_Bluetooth_connector", "- ON PAUSE File -");
	}

	@Override
	public void onStop() {
		super.onStop();
		Statics.DEBUGlogRed("RM_Bluetooth_connector", "-- ON STOP File --");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Statics.DEBUGlogRed("RM_Bluetooth_connector", "--- ON DESTROY File ---");
	}

	/**
	 * Row 0 is the "../" entry except at topStopPath, where it is an ordinary item and is passed
	 * to updatePath. Every click resets the button to plain "load" and clears loadLast. The
	 * callers refresh the view with updateList afterwards.
	 */
	private void getFileFromList(int position) {
		buttonLoad.setText(getString(R.string.text_load_file_button));
		loadLast = false;
		if (position == 0) {
			if (!(currentPath.equals(topStopPath))) {
				// use goUpInPath to remove last folder from path
				goUpInPath();
			} else {
				// set fileName, update ListView and loadButton state
				updatePath(position);
			}
		} else {
			// set fileName, update ListView and loadButton state
			updatePath(position);
		}
	}

	/**
	 * this method sets the fileName and update the currentPath
	 * 
	 * @param position
	 *            position of the fileName in the fileViewItems
	 */
	private void updatePath(int position) {
		String tmp = fileViewItems.get(position).fileName;
		try {
			File tmpFile = new File(currentPath + "/" + tmp);
			// Names starting with "." are ignored, matching what updateList hides.
			if (!tmp.startsWith(".")) {
				if (tmpFile.isDirectory()) {
					// At the top folder, the hidden system folders return without changing the
					// selection.
					if (currentPath.equals(topStopPath)) {
						for (String folderToHide : foldersToHide) {
							if (tmp.equals(folderToHide)) {
								return;
							}
						}
					}

					// Entering a folder clears the selection and resets the scroll. If listFiles
					// returns null because the folder cannot be read, the previous name and path
					// are restored and a toast is shown.
					listPositionOfView = 0;
					String savedFileName = fileName;
					String savedPath = currentPath;
					fileName = "";
					currentPath += "/" + tmp;

					file = new File(currentPath);
					File[] filArr = file.listFiles();
					if (filArr == null) {
						fileName = savedFileName;
						currentPath = savedPath;
						Toast.makeText(this,
								getString(R.string.text_cant_open_folder),
								Toast.LENGTH_LONG).show();
					}
				}
				// A directory never passes isFile, so only one branch runs. The scroll keeps the
				// first visible row, moving one further if the clicked row is more than 3 below
				// it: first visible 10 and position 14 gives 11.
				if (tmpFile.isFile()) {
					listPositionOfView = listViewFile.getFirstVisiblePosition();
					if (position > (listPositionOfView + 3)) {
						listPositionOfView++;
					}
					fileName = tmp;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Static overload used by loadWelcome. It parses and installs a dashboard but touches neither
	 * the settings nor the error log instance, and it starts nothing. Any failure is swallowed, so
	 * callers test DashboardView.dashboard afterwards.
	 */
	private static void loadFile(InputStream in) {
		try {
			SAXReader reader = new SAXReader();
			Document document = reader.read(in);

			ActivityDashboard.setDashboard(new Dashboard(document,
					DialogErrorLog.errorLog));

			DashboardObjectTextContaining.resetSelectedLanguageID();

			// set Tab to first element
			try {
				DashboardView.setTab(-1);
			} catch (Exception e) {
			}

			DashboardView.saveImages(mHandler);
		} catch (Exception e) {
			// loading file not ok, do nothing
		}
	}

	/**
	 * Runs the load on a new thread, so UI work inside it goes through mHandler. Returns at once
	 * when no file is selected.
	 */
	private void loadFile() {
		if (fileName.equals("")) {
			Statics.DEBUGlogRed("ActivityFile - LoadFile()",
					"fileName==\"\" -> return; ");
			return;
		} else {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Cleared first, so the starter cannot start a dashboard from a previous file
					// while this load is running or after it fails.
					ActivityDashboardStarter.fileName = "";
					checkEnvironment();
					if (extStoAvail) {
						// A fresh ErrorLog collects the problems of this file only. The error
						// check after the try reads from it.
						DialogErrorLog.errorLog = new ErrorLog();
						try {
							File file = new File(currentPath + "/", fileName);
							Statics.DEBUGlogGreen(
									"Utils",
									"FileSize in MB:"
											+ (file.length() / 1024 / 1024));
							// 1/6 of max Heap Size
							long maxMemoryBytes = Runtime.getRuntime()
									.maxMemory();
							// For example, a 256 MB maxMemory gives 44739242 bytes, and the toast
							// reports 42 MB.
							long maxFileSize = maxMemoryBytes / FILE_SIZE_DIVISOR;
							if (file.length() > maxFileSize) {
								makeToast(
										"The file is to big to get opened. Maximum File size for your device is "
												+ maxFileSize / 1024 / 1024
												+ "MB.\nPlease increase Dalvik Heap-Size to open larger Files",
										Toast.LENGTH_LONG);
								return;
							} else {
								// The saved last file is emptied before parsing. If the process
								// dies while reading, the open-last setting then has no file to
								// reopen on the next start.
								Statics.setting.setLastOpenedFile("");
								Statics.setting.saveSettings();
								Statics.DEBUGlogGreen("ActivityFile - loadFile",
										"Max Mem in MB:" + maxMemoryBytes
												/ 1024 / 1024);
								Statics.DEBUGlogGreen(
										"ActivityFile - loadFile",
										"Total Mem in MB:"
												+ Runtime.getRuntime()
														.totalMemory()
												/ 1024 / 1024);
								SAXReader reader = new SAXReader();

								// Parsing happens before clearDashboard. A DocumentException
								// therefore leaves the previous dashboard in place.
								Document document = reader.read(file);

								ActivityDashboard.clearDashboard();
								DashboardObjectTextContaining.setLanguageStrings(null);

								Statics.DEBUGlogGreen(
										"ActivityFile - loadFile",
										"Total Mem in MB:"
												+ Runtime.getRuntime()
														.totalMemory()
												/ 1024 / 1024);

								ActivityDashboard.setDashboard(new Dashboard(
										document, DialogErrorLog.errorLog));

								DashboardObjectTextContaining
										.resetSelectedLanguageID();
								ActivityDashboard.setFilter();
								welcomeLoaded = false;
								// set Tab to first element
								try {
									DashboardView.setTab(-1);
								} catch (Exception e) {
								}

								DashboardView.saveImages(mHandler);
								// the dashboard can now be started
								ActivityDashboardStarter.fileName = fileName;
								Statics.setting.setLastOpenedFile(fileName);
								Statics.setting.setLastOpenedPath(currentPath);
								Statics.setting.saveSettings();
								fileName = "";
								// On the handler's thread, this shows a toast and switches the
								// parent TabActivity to "connect". The dashboard is started only
								// when the error log holds no error. A parent that is not a
								// TabActivity ends up in the catch and is only logged.
								mHandler.post(new Runnable() {
									public void run() {
										try {
											Toast.makeText(
													getApplicationContext(),
													"File loaded\n"
															+ Statics.setting
																	.getLastOpenedPath()
															+ "/"
															+ Statics.setting
																	.getLastOpenedFile(),
													Toast.LENGTH_SHORT).show();
											TabActivity tabs = (TabActivity) getParent();
											tabs.getTabHost().setCurrentTabByTag(
													"connect");
											if (!DialogErrorLog.errorLog
													.isError()) {
												ActivityDashboardStarter
														.startDashboard(
																context);
											}
										} catch (Exception e) {
											Statics.DEBUGlogRed(
													"ActivityFile - LoadFile()",
													"Exception: "
															+ e.toString());
										}
									}
								});
							}
						} catch (OutOfMemoryError e) {
							// A file under the size limit can still exhaust the heap while dom4j
							// builds the tree.
							makeToast("Out of Memory!\nThe XML-File you want to load is too big!");
						} catch (SecurityException e) {
							Statics.DEBUGlogRed("ActivityFile - LoadFile()",
									"SecurityException: " + e.toString());
						} catch (DocumentException e) {
							// Unparseable XML opens the DialogError activity with the not-a-DBS
							// message, via showError.
							String error = activity.getResources().getString(
									R.string.text_dialog_error_file_no_dbs);
							showError(error);
						} catch (Exception e) {
							Statics.DEBUGlogRed("ActivityFile - LoadFile()",
									"Exception: " + e.toString());
							e.printStackTrace();
						}
						// Reached after a successful load and after any caught failure, but not
						// after the size-limit return. When errors were logged, the user is
						// offered the error log activity.
						if (DialogErrorLog.isError()) {
							mHandler.post(new Runnable() {
								public void run() {
									try {
										new AlertDialog.Builder(context)
												.setMessage(
														R.string.text_error_dbs_read)
												.setCancelable(true)
												.setPositiveButton(
														R.string.yes,
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int id) {
																Statics.DEBUGlogRed(
																		"ActivityFile - LoadFile()",
																		"errorLog called");
																context.startActivity(new Intent(
																		context,
																		DialogErrorLog.class));
															}
														})
												.setNegativeButton(R.string.no,
														null).show();
									} catch (Exception e) {
									}
								}
							});
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Deletes fileName inside currentPath. A false result and an exception both lead to the same
	 * toast, and the caller refreshes the list.
	 */
	private void deleteFile() {
		boolean success = false;
		try {
			File file = new File(currentPath + "/", fileName);
			success = file.delete();
		} catch (Exception e) {

		}

		if (!success) {
			Toast.makeText(getApplicationContext(),
					"could not delete file " + currentPath + "/" + fileName,
					Toast.LENGTH_SHORT).show();
		}
	}

	private void makeToast(String message) {
		makeToast(message, Toast.LENGTH_SHORT);
	}

	/**
	 * Posts through mHandler so that the loader thread can call it.
	 */
	private void makeToast(final String message, final int duration) {
		mHandler.post(new Runnable() {
			public void run() {
				try {
					Toast.makeText(getApplicationContext(), message,
							duration).show();
				} catch (Exception e) {
					Statics.DEBUGlogRed("ActivityFile - make Toast()",
							"Exception: " + e.toString());
				}
			}
		});
	}

	/**
	 * Loads every asset whose lowercased name contains "welcome", ".dbs" and the orientation word,
	 * such as "Welcome_Landscape.DBS" in landscape. Each match is parsed in turn, so the last one
	 * wins. Other orientations require "ERROR", which a lowercased name cannot contain, so nothing
	 * loads.
	 */
	protected static void loadWelcome(Activity activity) {
		boolean loaded = false;
		Statics.DEBUGlogBlue("ActivityFile - loadWelcome", "loading Welcome");
		try {
			AssetManager assetManager = activity.getAssets();
			String[] files = assetManager.list("");
			String fileNameOrientation;
			switch (Statics.getOrientation(activity)) {
			case PORTRAIT:
				fileNameOrientation = "normal";
				break;
			case LANDSCAPE:
				fileNameOrientation = "landscape";
				break;
			default:
				fileNameOrientation = "ERROR";
				break;
			}

			for (String filename : files) {
				String filenameTmp = filename.toLowerCase(Locale.US);
				if (filenameTmp.contains("welcome")
						&& filenameTmp.contains(".dbs")
						&& filenameTmp.contains(fileNameOrientation)) {
					welcomeLoaded = true;
					loadFile(assetManager.open(filename));
					loaded = true;
				}
			}
		} catch (Exception e) {

		}
		// The dashboard activity opens on workspace 0 only if a match was found and parsing
		// actually produced a dashboard.
		if (loaded) {
			if (DashboardView.dashboard != null) {
				ActivityDashboard.setWorkspace(ActivityDashboard
						.getDashboard().getWorkspace(0));
				activity.startActivity(new Intent(activity,
						ActivityDashboard.class));
			}
		}
	}

	/**
	 * Rebuilds fileViewItems from currentPath, picks the highlighted row and sets the Load button,
	 * then replaces the adapter. Nothing changes while storage is unavailable.
	 */
	public void updateList() {
		checkEnvironment();
		if (extStoAvail) {
			if (currentPath.length() == 0) {
				currentPath = defaultSDPath;
			}
			ArrayList<String> filStruc = new ArrayList<String>();
			ArrayList<String> dirStruc = new ArrayList<String>();
			file = new File(currentPath);
			File[] filArr = file.listFiles();
			// An unreadable folder falls back to the default path. If that fails too, an empty
			// list is shown.
			if (filArr == null) {
				currentPath = defaultSDPath;
				file = new File(currentPath);
				filArr = file.listFiles();
				if (filArr == null) {
					filArr = new File[0];
				}
			}
			fileViewItems.clear();

			// check files and directories
			for (int i = 0; i < filArr.length; i++) {
				File fileTmp = filArr[i];
				// Directories starting with "." are hidden everywhere, and the foldersToHide names
				// only at topStopPath.
				if (fileTmp.isDirectory()) {
					boolean filtered = false;
					if (fileTmp.getName().startsWith(".")) {
						filtered = true;
					} else if (currentPath.equals(topStopPath)) {
						for (String folderToHide : foldersToHide) {
							if (fileTmp.getName().equals(folderToHide)) {
								filtered = true;
								break;
							}
						}
					}
					if (!filtered) {
						dirStruc.add(fileTmp.getName());
					}
				} else if (fileTmp.isFile()) {
					// Files start hidden. ALL shows every file, while other settings allow .DBS,
					// and RM_FILES_ONLY also allows each ending in fileEndingsRM. Files starting
					// with "." stay hidden in every mode.
					boolean filtered = true;
					String fileNameTmp = fileTmp.getName().toUpperCase(
							Locale.GERMAN);
					if (Statics.setting.getFilesToShow() != Statics.FILES_TO_SHOW.ALL) {
						if (fileNameTmp.endsWith(fileEndingDBS)) {
							filtered = false;
						}
						if (Statics.setting.getFilesToShow() == Statics.FILES_TO_SHOW.RM_FILES_ONLY) {
							for (int j = 0; j < fileEndingsRM.length; j++) {
								fileEndingsRM[j] = fileEndingsRM[j]
										.toUpperCase(Locale.US);
								if (fileNameTmp.endsWith(fileEndingsRM[j])) {
									filtered = false;
									break;
								}
							}
						}
					} else {
						filtered = false;
					}
					if (fileTmp.getName().startsWith(".")) {
						filtered = true;
					}
					if (!filtered) {
						filStruc.add(fileTmp.getName());
					}
				}
			}

			// sort lists ascending
			Collections.sort(dirStruc, String.CASE_INSENSITIVE_ORDER);
			Collections.sort(filStruc, String.CASE_INSENSITIVE_ORDER);

			// add all elements to fileViewItems to create the list on the
			// display
			for (int i = 0; i < dirStruc.size(); i++) {
				fileViewItems.add(new ItemFileList(R.drawable.folder,
						R.layout.listview_item_file, dirStruc.get(i)));
			}

			for (int i = 0; i < filStruc.size(); i++) {
				String fileNameTmp = filStruc.get(i);
				int fileIcon = getFileIcon(fileNameTmp);

				// The file that equals fileName gets the selected layout, which marks the current
				// choice.
				if (fileNameTmp.equals(fileName)) {
					fileViewItems.add(new ItemFileList(fileIcon,
							R.layout.listview_item_file_selected, fileNameTmp));
				} else {
					fileViewItems.add(new ItemFileList(fileIcon,
							R.layout.listview_item_file, fileNameTmp));
				}
			}

			// Inserted at index 0 so that row 0 means "go up". For "/mnt/sdcard/Docs" the entry
			// reads "../Docs/".
			if (!(currentPath.equals(topStopPath))) {
				// get the current folder name from the position of the last /
				// in path and add an entry to go up
				int pos = currentPath.lastIndexOf("/");
				if (pos >= 0) {
					String currentFolder = "../"
							+ currentPath.substring((pos + 1),
									currentPath.length()) + "/";
					fileViewItems.add(
							0,
							new ItemFileList(R.drawable.folder_up,
									R.layout.listview_item_file, currentFolder));
				}
			}

			{
				// The button is enabled only for a selected name ending in .DBS, in any letter
				// case. This also overrides the state set in onCreate.
				String fileNameTmp = fileName.toUpperCase(Locale.US);
				if ((fileName.length() != 0)
						&& (fileNameTmp.endsWith(fileEndingDBS))) {
					buttonLoad.setClickable(true);
					buttonLoad.setEnabled(true);
				} else {
					buttonLoad.setClickable(false);
					buttonLoad.setEnabled(false);
				}
			}

			// set the adapter of the ListView fileList
			listViewFile.setAdapter(new AdapterForFile(this,
					R.layout.listview_item_file_selected, fileViewItems));
			listViewFile.setSelection(listPositionOfView);
		}
	}

	/**
	 * Only the mount state is checked. MEDIA_MOUNTED and MEDIA_MOUNTED_READ_ONLY both allow
	 * listing and loading.
	 */
	private void checkEnvironment() {
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			extStoAvail = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			extStoAvail = true;
		} else {
			// Something else is wrong. It may be one of many other states, but
			// all we need
			// to know is we can neither read nor write
			extStoAvail = false;
		}
	}

	/**
	 * goes up one folder or, at the top path, asks whether to exit the app
	 */
	@Override
	public void onBackPressed() {
		if (!(currentPath.equals(topStopPath))) {
			goUpInPath();
		} else {
			// A repeat of -1 plays the vibration pattern once. It plays only when the system
			// haptic feedback setting is 1.
			int iCounter = -1;
			// check if feedback is on
			if (Settings.System.getInt(getContentResolver(),
					Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) == 1) {
				// get instance of vibration service
				Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);

				// vibrate
				v.vibrate(Statics.backErrorVibrationFile, iCounter);
			}
			// The dialog cannot be cancelled, so the user must answer Yes or No.
			new AlertDialog.Builder(this)
					.setMessage("Are you sure you want to exit?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									closeApp();
								}
							})
					.setNegativeButton("No",
							null).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.option_menu, menu);
		// Statics adjusts the inflated items for the FILE screen.
		Statics.setMenuItems(Statics.ACTIVITY.FILE, menu);
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.activity_file_list_context_menu, menu);
		// The long-click handler has already run getFileFromList, so fileName reflects the pressed
		// row. Item 0 is disabled only for a selected file not ending in .DBS, and items 1 and 2
		// are disabled while nothing is selected.
		if (fileName.length() != 0) {
			String fileNameTmp = fileName.toUpperCase(Locale.US);
			if (!(fileNameTmp.endsWith(fileEndingDBS))) {
				menu.getItem(0).setEnabled(false);
			} else {
				menu.getItem(0).setEnabled(true);
			}
		} else {
			menu.getItem(0).setEnabled(true);
		}
		for (int i = 1; i <= 2; i++) {
			MenuItem itemTmp = menu.getItem(i);
			if (fileName.length() == 0) {
				itemTmp.setEnabled(false);
			} else {
				itemTmp.setEnabled(true);
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.context_file_open:
			// Selects the long-pressed row again before acting, because a later rebuild may have
			// shifted the state.
			updatePath(tmpPosition);
			{
				String fileNameTmp = fileName.toUpperCase(Locale.US);
				if (fileNameTmp.endsWith(fileEndingDBS)) {
					loadFile();
					updateList();
				} else {
					Toast.makeText(getApplicationContext(),
							"File not supported to load", Toast.LENGTH_SHORT)
							.show();
				}
			}
			return true;
		case R.id.context_file_rename:
			// The rename dialog receives its target through its static fields before it starts.
			DialogRename.filePath = currentPath;
			DialogRename.fileName = fileName;
			context.startActivity(new Intent(context, DialogRename.class));

			return true;
		case R.id.context_file_delete:
			new AlertDialog.Builder(this)
					.setMessage("Are you sure you want to delete this file?")
					.setCancelable(true)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									deleteFile();
									updateList();
								}
							})
					.setNegativeButton("No",
							null).show();
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	/**
	 * Maps the ending, in any letter case, to an icon. For example, "a.dbs" gives dbs_file, and
	 * .CFG or any other ending falls back to unknown_file.
	 */
	public static int getFileIcon(String fileName) {
		int imageResource;

		String fileNameTmp = fileName.toUpperCase(Locale.US);
		if (fileNameTmp.endsWith(".EDS")) {
			imageResource = R.drawable.eds_file;
		} else if (fileNameTmp.endsWith(".DBS")) {
			imageResource = R.drawable.dbs_file;
		} else if (fileNameTmp.endsWith(".SDO")) {
			imageResource = R.drawable.sdo_file;
		} else if (fileNameTmp.endsWith(".DOD")) {
			imageResource = R.drawable.dod_file;
		} else if (fileNameTmp.endsWith(".BIN")) {
			imageResource = R.drawable.bin_file;
		} else {
			imageResource = R.drawable.unknown_file;
		}
		return imageResource;
	}

	private void goUpInPath() {
		// Trailing slashes and spaces are trimmed first, so "/mnt/sdcard/Docs/" becomes
		// "/mnt/sdcard/Docs" and then "/mnt/sdcard".
		while (currentPath.endsWith("/") || currentPath.endsWith(" ")) {
			currentPath = currentPath.substring(0, currentPath.length() - 1);
		}
		// If the trimmed path equals topStopPath, nothing else happens and the list is not
		// rebuilt.
		if (!(currentPath.equals(topStopPath))) {
			// identify first position of the last / in path -> to cut current
			// folder out of String
			int pos = currentPath.lastIndexOf("/");
			if (pos != -1) {
				currentPath = currentPath.substring(0, pos);
				fileName = "";
			}
			updateList();
		}
	}

	private class ListItemHandler implements
			AdapterView.OnItemClickListener {
		/**
		 * Changes the selection or the folder, then rebuilds the list so the highlight and the
		 * button follow.
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			getFileFromList(position);
			updateList();
		}
	}

	private class ListItemLongHandler implements
			AdapterView.OnItemLongClickListener {
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Records the row for the context menu. Returning false lets the registered context
			// menu open after the selection.
			tmpPosition = position;
			if (!(position == 0 && (currentPath.equals(topStopPath)))) {
				getFileFromList(position);
			}
			return false;
		}
	}

	private class LoadHandler implements View.OnClickListener {
		public void onClick(View v) {
			// In "load last" mode, the saved path and name replace the selection, but only when
			// both are non-null.
			if (loadLast) {
				String path = Statics.setting.getLastOpenedPath();
				String file = Statics.setting.getLastOpenedFile();
				if (path != null && file != null) {
					currentPath = path;
					fileName = file;
				}
			}
			// Running dashboard threads are stopped before a new file is parsed.
			ActivityDashboard.stopThreads();
			loadFile();
			Statics.DEBUGlogRed("ActivityFile - LoadHandler", "LoadFile() called");
		}
	}

	private void closeApp() {
		// Resets the shared connection state in Statics and stops the communication service,
		// ignoring failures. It then finishes every registered activity and kills the process.
		Statics.feedbackMode = BmcFeedbackMode.FeedbackMode.ERROR;

		try {
			Statics.rmConnect.stopComService();
		} catch (Exception e) {
		}

		Statics.baudrate = BmcBaudRate.Baudrate.ERROR;
		Statics.firstStartUp = true;
		Statics.canFilters = new CANFilters();
		Statics.filterTmpDialog = null;
		Statics.semaphorSaveSettingActive = false;
		Statics.nodeIDs = new ArrayList<>();

		try {
			Statics.rmConnect.setThreadAbort(true);
		} catch (Exception e) {
		}

		// finish all registered activities, newest first
		for (int i = activityList.size() - 1; i >= 0; i--) {
			activityList.get(i).finish();
		}
		try {
			Statics.DEBUGlogRed("ActivityFile - closeApp", "vor dem Schließen");

			android.os.Process.killProcess(android.os.Process.myPid());
			Statics.DEBUGlogRed("ActivityFile - closeApp", "Process killed");

			System.exit(0);
			Statics.DEBUGlogRed("ActivityFile - closeApp", "exit");
		} catch (Exception e) {
			Statics.DEBUGlogRed("ActivityFile - closeApp", "Exception :\n"
					+ e.toString());
		}
	}

	public void showError(String error) {
		// The message travels to DialogError in the extras under DialogError.KEY_ERROR_INTENT.
		Intent intent = new Intent(context, DialogError.class);
		Bundle b = new Bundle();
		b.putString(DialogError.KEY_ERROR_INTENT, error);
		intent.putExtras(b);
		startActivity(intent);
	}
}
