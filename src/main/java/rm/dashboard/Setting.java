/*
 * Holds the dashboard application's user preferences as one Serializable object: display flags,
 * dashboard colors, file and path defaults, the gateway port and login, and a newest-first list of
 * WLAN devices. The color setters turn their input into ARGB ints, and the hex getters turn those
 * back into six-digit strings. saveSettings starts a SaveSettingsThread. That thread waits on the
 * shared Statics.semaphorSaveSettingActive flag, serializes the object held in Statics.setting
 * into a private app file named by saveSettingsFilename, and then clears the flag. Statics.context
 * and Statics.setting must be set before any save is started.
 */
package rm.dashboard;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Locale;

import rm.lib.bluetooth.ConnectDevice;
import rm.lib.bluetooth.RM_Connect;

/**
 * Backend class for rm_setup attributes. They are save to a serial file.
 * 
 */
@SuppressWarnings("nls")
public class Setting implements Serializable {

	/**
	 * Java serialization checks this fixed UID when a saved settings file is read back. Changing
	 * it makes files written earlier fail to deserialize with an InvalidClassException.
	 */
	static final long serialVersionUID = 2283937638964168513L;

	/**
	 * The color constants are ARGB ints. Background, frame and text use alpha 0xff (opaque), while
	 * the timeout color uses alpha 0x7f, which is 127 of 255.
	 */
	static final int DEFAULT_COLOR_BACKGROUND = 0xffece9d8;
	static final int DEFAULT_COLOR_FRAME = 0xff000000;
	static final int DEFAULT_COLOR_TIMEOUT = 0x7f000000;
	static final int DEFAULT_COLOR_TEXT = 0xff000000;

	// base settings
	private boolean subIndexHex = true;
	private boolean toConnectIfNotConnected = true;
	private boolean autoWriteOnSeekbar = false;
	private boolean blockDownloadCiAConform = false;
	private boolean showTransferModeInTarget = true;
	private boolean tabShadow = true;
	private boolean backgroundShadow = true;
	private boolean showOfflineMachines = false;
	private boolean showEmptyMachines = false;
	private boolean showSettingsTab = true;

	// first startup
	private boolean firstStartup = true;

	// Proemion login settings
	private boolean rememberProemionPassword = true;
	/**
	 * Unlike the other strings, user and password start as null until a setter is called.
	 */
	private String proemionUser;
	private String proemionPassword;

	// remember setting
	private String lastOpenedFile = "";
	private String lastOpenedPath = "";

	// File settings
	private static String sdoDataStandartFileEnding = ".sdo";
	private String sdoDataFileName = "ECE9D8";
	private final String sdoDataPath = "/RM/SDO_Transfer";
	/**
	 * Static fields, including this array and saveSettingsFilename, are not part of the serialized
	 * state, so they always come from these initializers. This initializer can read
	 * sdoDataStandartFileEnding because that field is declared above it, and static fields
	 * initialize in textual order.
	 */
	private static String[] sdoDataFileEndings = { sdoDataStandartFileEnding,
			".bin" };
	private final String dashboardImagePath = "/RM/Dashboard/Images";
	private final String dashboardDBSPath = "/RM/Dashboard-Files/";
	/**
	 * Stays null until setDeviceToConnect is called, so readers must handle null.
	 */
	private RM_Connect.DevicesToConnect deviceToConnect = null;
	private int dashboardBackgroundColor = DEFAULT_COLOR_BACKGROUND;
	private int dashboardFrameColor = DEFAULT_COLOR_FRAME;
	private int dashboardTimeoutColor = DEFAULT_COLOR_TIMEOUT;
	private int dashboardTextColor = DEFAULT_COLOR_TEXT;
	/**
	 * The int setter stores any value as given; only the String setter checks the port with
	 * Statics.isValidPort.
	 */
	private int wlanPort = 30000;

	// LastDevicesToConnectByWlan
	private ArrayList<ConnectDevice> lastDevicesToConnectByWlan = new ArrayList<ConnectDevice>();
	/**
	 * Upper bound on the length of lastDevicesToConnectByWlan, enforced by
	 * addLastDevicesToConnectByWlan.
	 */
	private final int devicesToSave = 10;
	private Statics.LAST_FILE_ACTION lastFileAction = Statics.LAST_FILE_ACTION.REMEMBER;
	private Statics.FILE_ACTION fileAction = Statics.FILE_ACTION.SWITCH_TO_VIEW;
	private Statics.FILES_TO_SHOW filesToShow = Statics.FILES_TO_SHOW.EDS_ONLY;
	private static String saveSettingsFilename = "settings.set";

	/**
	 * Adds a new device to the list of last devices to connect by WLAN.
	 * 
	 * @param cDevice
	 */
	public void addLastDevicesToConnectByWlan(ConnectDevice cDevice) {
		// remove identical objects
		for (int i = 0; i < this.lastDevicesToConnectByWlan.size(); i++) {
			// Duplicates are found with ConnectDevice.equals, so the device moves to the front
			// instead of appearing twice. Example: [B, C, B] plus B gives [C], then [B, C].
			if (this.lastDevicesToConnectByWlan.get(i).equals(cDevice)) {
				this.lastDevicesToConnectByWlan.remove(i);
				i--; // because the list shrinks about one and the internal
						// index keeps the same
			}
		}
		// adds the current at first
		this.lastDevicesToConnectByWlan.add(0, cDevice);

		// remove too old entries
		while (this.lastDevicesToConnectByWlan.size() > this.devicesToSave) {
			// Drops entries from the end, which are the oldest. Example: a full list of 10 plus a
			// new device has 11 entries, and the last one is removed.
			this.lastDevicesToConnectByWlan
					.remove(this.lastDevicesToConnectByWlan.size() - 1);
		}
	}

	/**
	 * Returns the shared static array itself rather than a copy, so changing an element changes it
	 * for every instance.
	 */
	public String[] getAllowedSDODataFileEndings() {
		return sdoDataFileEndings;
	}

	public String getDashboardDBSPath() {
		return dashboardDBSPath;
	}

	/**
	 * Returns the path to dashboard images.
	 * 
	 * @return path to dashboard images
	 */
	public String getDashboardImagePath() {
		return dashboardImagePath;
	}

	public int getDbBgColor() {
		return this.dashboardBackgroundColor;
	}

	/**
	 * Masking with 0x00ffffff drops the alpha byte. toHexString omits leading zeros, so the loop
	 * pads the result to six digits. Example: 0xff0000ff gives "FF", then "0000FF", or "0x0000FF"
	 * with the prefix.
	 */
	public String getDbBgColorHex(boolean withPraefix) {
		String output = "";
		output += Integer
				.toHexString((this.dashboardBackgroundColor & 0x00ffffff))
				.toUpperCase(Locale.US);
		while (output.length() < 6) {
			output = "0" + output;
		}
		if (withPraefix) {
			output = "0x" + output;
		}
		return output;
	}

	public int getDbFrameColor() {
		return this.dashboardFrameColor;
	}

	/**
	 * Same formatting as getDbBgColorHex, applied to the frame color.
	 */
	public String getDbFrameColorHex(boolean withPraefix) {
		String output = "";
		output += Integer.toHexString((this.dashboardFrameColor & 0x00ffffff))
				.toUpperCase(Locale.US);
		while (output.length() < 6) {
			output = "0" + output;
		}
		if (withPraefix) {
			output = "0x" + output;
		}
		return output;
	}

	public int getDbTextColor() {
		return this.dashboardTextColor;
	}

	/**
	 * Same formatting as getDbBgColorHex, applied to the text color.
	 */
	public String getDbTextColorHex(boolean withPraefix) {
		String output = "";
		output += Integer.toHexString((this.dashboardTextColor & 0x00ffffff))
				.toUpperCase(Locale.US);
		while (output.length() < 6) {
			output = "0" + output;
		}
		if (withPraefix) {
			output = "0x" + output;
		}
		return output;
	}

	public int getDbTimeoutColor() {
		return this.dashboardTimeoutColor;
	}

	/**
	 * Same formatting as getDbBgColorHex. The alpha is dropped here, and
	 * getDbTimeoutColorSaturation returns it instead.
	 */
	public String getDbTimeoutColorHex(boolean withPraefix) {
		String output = "";
		output += Integer
				.toHexString((this.dashboardTimeoutColor & 0x00ffffff))
				.toUpperCase(Locale.US);
		while (output.length() < 6) {
			output = "0" + output;
		}
		if (withPraefix) {
			output = "0x" + output;
		}
		return output;
	}

	public int getDbTimeoutColorSaturation() {
		int tmp1 = this.dashboardTimeoutColor & 0xff000000;
		// The unsigned shift >>> keeps the result in 0..255. A signed >> would give -1 for alpha
		// 0xff. Example: the default 0x7f000000 returns 127.
		int tmp2 = tmp1 >>> 24;
		return tmp2;
	}

	public RM_Connect.DevicesToConnect getDeviceToConnect() {
		return deviceToConnect;
	}

	public Statics.FILE_ACTION getFileAction() {
		return fileAction;
	}

	public Statics.FILES_TO_SHOW getFilesToShow() {
		return filesToShow;
	}

	/**
	 * Returns the list of devices last connected by WLAN (Proemion-Gateway)
	 * 
	 * @return the list of last devices to connect by WLAN (Proemion-Gateway)
	 */
	public ArrayList<ConnectDevice> getLastDevicesToConnectByWlan() {
		// Returns the stored list itself, so changes made by the caller change these settings.
		return lastDevicesToConnectByWlan;
	}

	public Statics.LAST_FILE_ACTION getLastFileAction() {
		return lastFileAction;
	}

	/**
	 * Returns the last opened file.
	 * 
	 * @return the last opened file
	 */
	public String getLastOpenedFile() {
		return lastOpenedFile;
	}

	/**
	 * Returns the last opened path.
	 * 
	 * @return the last opened path
	 */
	public String getLastOpenedPath() {
		return lastOpenedPath;
	}

	public String getProemionPassword() {
		return proemionPassword;
	}

	public String getProemionUser() {
		return proemionUser;
	}

	public String getSDODataFileEnding() {
		return sdoDataStandartFileEnding;
	}

	public String getSDODataFileName() {
		return sdoDataFileName;
	}

	/**
	 * Returns the standard path to the SDO transfer files.
	 * 
	 * @return the path to the SDO transfer files.
	 */
	public String getSDODataPath() {
		return sdoDataPath;
	}

	public long getSerialversionUID() {
		return serialVersionUID;
	}

	public int getWlanPort() {
		return wlanPort;
	}

	public boolean isAutoWriteOnSeekbar() {
		return autoWriteOnSeekbar;
	}

	public boolean isBackgroundShadow() {
		return backgroundShadow;
	}

	public boolean isBlockDownloadCiAConform() {
		return blockDownloadCiAConform;
	}

	public boolean isFirstStartup() {
		return firstStartup;
	}

	/**
	 * Returns true, if the last opened file should be opened on application
	 * launch.
	 * 
	 * @return if the last opened file should be opened or not
	 */
	public boolean isOpenLastFile() {
		// Only AUTOMATICALLY returns true; REMEMBER and any other value return false.
		return this.lastFileAction == Statics.LAST_FILE_ACTION.AUTOMATICALLY;
	}

	/**
	 * Returns true, if the last opened file should be saved. If the last opened
	 * file should be opened {@link #isOpenLastFile()} this method makes no
	 * difference, because there is also true returned.
	 * 
	 * @return if the last file should be saved or not
	 * @see #isOpenLastFile()
	 */
	public boolean isRememberLastFile() {
		return this.lastFileAction == Statics.LAST_FILE_ACTION.AUTOMATICALLY
				|| this.lastFileAction == Statics.LAST_FILE_ACTION.REMEMBER;
	}

	public boolean isRememberProemionPassword() {
		return rememberProemionPassword;
	}

	public boolean isShowEmptyMachines() {
		return showEmptyMachines;
	}

	public boolean isShowOfflineMachines() {
		return showOfflineMachines;
	}

	public boolean isShowTransferModeInTarget() {
		return showTransferModeInTarget;
	}

	public boolean isSubIndexHex() {
		return subIndexHex;
	}

	public boolean isTabShadow() {
		return tabShadow;
	}

	public boolean isToConnectIfNotConnected() {
		return toConnectIfNotConnected;
	}

	/**
	 * @return the showSettingsTab
	 */
	public boolean isShowSettingsTab() {
		return this.showSettingsTab;
	}

	/**
	 * @param showSettingsTab
	 *            the showSettingsTab to set
	 */
	public void setShowSettingsTab(boolean showSettingsTab) {
		this.showSettingsTab = showSettingsTab;
	}

	/**
	 * Saves the setting file in a background thread after check the semaphor.
	 */
	public void saveSettings() {
		// Returns at once, and the file is written later on the new thread. The thread writes
		// Statics.setting, not necessarily this instance, and captures its state when writeObject
		// runs, not at this call.
		SaveSettingsThread s = new SaveSettingsThread(Statics.context);
		s.start();
	}

	public void setAutoWriteOnSeekbar(boolean autoWriteOnSeekbar) {
		this.autoWriteOnSeekbar = autoWriteOnSeekbar;
	}

	public void setBackgroundShadow(boolean backgroundShadow) {
		this.backgroundShadow = backgroundShadow;
	}

	public void setBlockDownloadCiAConform(boolean blockDownloadCiAConform) {
		this.blockDownloadCiAConform = blockDownloadCiAConform;
	}

	public void setDbBgColor(int dbBgColor) {
		// Keeps the low 24 bits and forces the alpha to 0xff, so any alpha in the argument is
		// ignored. Example: 0x00123456 is stored as 0xff123456.
		int dbBgColorTmp = dbBgColor & 0x00ffffff;
		this.dashboardBackgroundColor = 0xff000000 | dbBgColorTmp;
	}

	public void setDbBgColor(String dbBgColor) {
		// Input is trimmed, lowercased and stripped of an optional "0x". Fewer than six digits, or
		// a parse failure, falls back to the default. Example: "0x1A2B3C" becomes "1a2b3c", then
		// 0xff1a2b3c. "ffffffff" exceeds Integer.MAX_VALUE, so parseInt throws and the default is
		// used. "12345678" parses, and the int setter keeps only 0x345678. A null argument throws
		// NullPointerException at trim.
		String colorTmp = dbBgColor.trim().toLowerCase(Locale.US);
		if (colorTmp.startsWith("0x")) {
			colorTmp = colorTmp.substring(2);
		}
		if (colorTmp.length() < 6) {
			// The default passes through the int setter, so the alpha is forced to 0xff there as
			// well.
			this.setDbBgColor(Setting.DEFAULT_COLOR_BACKGROUND);
		} else {
			try {
				int color = Integer.parseInt(colorTmp, 16);
				this.setDbBgColor(color);

			} catch (NumberFormatException e) {
				this.setDbBgColor(Setting.DEFAULT_COLOR_BACKGROUND);
			}
		}
	}

	/**
	 * Same masking as setDbBgColor(int): the low 24 bits are kept and the alpha is forced to 0xff.
	 */
	public void setDbFrameColor(int dbTColor) {
		int dbTColorTmp = dbTColor & 0x00ffffff;
		this.dashboardFrameColor = 0xff000000 | dbTColorTmp;
	}

	/**
	 * Same parsing and fallbacks as setDbBgColor(String), with DEFAULT_COLOR_FRAME as the
	 * fallback.
	 */
	public void setDbFrameColor(String dbTColor) {
		String colorTmp = dbTColor.trim().toLowerCase(Locale.US);
		if (colorTmp.startsWith("0x")) {
			colorTmp = colorTmp.substring(2);
		}
		if (colorTmp.length() < 6) {
			this.setDbFrameColor(Setting.DEFAULT_COLOR_FRAME);
		} else {
			try {
				int color = Integer.parseInt(colorTmp, 16);
				this.setDbFrameColor(color);

			} catch (NumberFormatException e) {
				this.setDbFrameColor(Setting.DEFAULT_COLOR_FRAME);
			}
		}
	}

	/**
	 * Same masking as setDbBgColor(int), applied to the text color.
	 */
	public void setDbTextColor(int dbTColor) {
		int dbTColorTmp = dbTColor & 0x00ffffff;
		this.dashboardTextColor = 0xff000000 | dbTColorTmp;
	}

	/**
	 * Same parsing and fallbacks as setDbBgColor(String), with DEFAULT_COLOR_TEXT as the fallback.
	 */
	public void setDbTextColor(String dbTColor) {
		String colorTmp = dbTColor.trim().toLowerCase(Locale.US);
		if (colorTmp.startsWith("0x")) {
			colorTmp = colorTmp.substring(2);
		}
		if (colorTmp.length() < 6) {
			this.setDbTextColor(Setting.DEFAULT_COLOR_TEXT);
		} else {
			try {
				int color = Integer.parseInt(colorTmp, 16);
				this.setDbTextColor(color);

			} catch (NumberFormatException e) {
				this.setDbTextColor(Setting.DEFAULT_COLOR_TEXT);
			}
		}
	}

	public void setDbTimeoutColor(int alpha, int dbTimeoutColorRGB) {
		int dbTColorTmp = dbTimeoutColorRGB & 0x00ffffff;
		// The alpha is clamped to 0..255 before it is shifted into the top byte. Example: 300
		// becomes 255 and -5 becomes 0. Alpha 255 shifted left by 24 gives a negative int, which
		// is the expected ARGB bit pattern.
		if (alpha < 0) {
			alpha = 0;
		}
		if (alpha > 255) {
			alpha = 255;
		}
		this.dashboardTimeoutColor = (alpha << 24) | dbTColorTmp;

	}

	public void setDbTimeoutColor(int alpha, String dbTColor) {
		String colorTmp = dbTColor.trim().toLowerCase(Locale.US);
		if (colorTmp.startsWith("0x")) {
			colorTmp = colorTmp.substring(2);
		}
		if (colorTmp.length() < 6) {
			// The default is passed as RGB only, so its own alpha is masked away and the caller's
			// alpha is kept.
			this.setDbTimeoutColor(alpha, Setting.DEFAULT_COLOR_TIMEOUT);
		} else {
			try {
				int color = Integer.parseInt(colorTmp, 16);
				this.setDbTimeoutColor(alpha, color);

			} catch (NumberFormatException e) {
				this.setDbTimeoutColor(alpha, Setting.DEFAULT_COLOR_TIMEOUT);
			}
		}
	}

	public void setDeviceToConnect(RM_Connect.DevicesToConnect deviceToConnect) {
		this.deviceToConnect = deviceToConnect;
	}

	public void setFileAction(Statics.FILE_ACTION fileAction) {
		this.fileAction = fileAction;
	}

	public void setFilesToShow(Statics.FILES_TO_SHOW filesToShow) {
		this.filesToShow = filesToShow;
	}

	public void setFirstStartup() {
		// Can only clear the flag, and it saves immediately.
		firstStartup = false;
		this.saveSettings();
	}

	/**
	 * Sets the last devices to connect by WLAN (Proemion-Gateway).
	 * 
	 * @param lastDevicesToConnectByWlan
	 */
	public void setLastDevicesToConnectByWlan(
			ArrayList<ConnectDevice> lastDevicesToConnectByWlan) {
		this.lastDevicesToConnectByWlan = lastDevicesToConnectByWlan;
	}

	public void setLastFileAction(Statics.LAST_FILE_ACTION lastFileAction) {
		this.lastFileAction = lastFileAction;
	}

	public void setLastOpenedFile(String lastOpened) {
		this.lastOpenedFile = lastOpened;
	}

	public void setLastOpenedPath(String lastOpened) {
		this.lastOpenedPath = lastOpened;
	}

	public void setProemionPassword(String proemionPassword) {
		this.proemionPassword = proemionPassword;
	}

	public void setProemionUser(String proemionUser) {
		this.proemionUser = proemionUser;
	}

	public void setRememberProemionPassword(boolean rememberProemionPassword) {
		this.rememberProemionPassword = rememberProemionPassword;
	}

	public void setSDODataFileName(String dataSaveFileName) {
		this.sdoDataFileName = dataSaveFileName;
	}

	public void setShowEmptyMachines(boolean showEmptyMachines) {
		this.showEmptyMachines = showEmptyMachines;
	}

	public void setShowOfflineMachines(boolean showOfflineMachines) {
		this.showOfflineMachines = showOfflineMachines;
	}

	public void setShowTransferModeInTarget(boolean showTransferModeInTarget) {
		this.showTransferModeInTarget = showTransferModeInTarget;
	}

	public void setSubIndexHex(boolean subIndexHex) {
		this.subIndexHex = subIndexHex;
	}

	public void setTabShadow(boolean tabShadow) {
		this.tabShadow = tabShadow;
	}

	public void setToConnectIfNotConnected(boolean toConnectIfNotConnected) {
		this.toConnectIfNotConnected = toConnectIfNotConnected;
	}

	public void setWlanPort(int wlanPort) {
		this.wlanPort = wlanPort;
	}

	public void setWlanPort(String wlanPort)
			throws InvalidParameterException, NumberFormatException {
		// A non-numeric string throws NumberFormatException to the caller. A port rejected by
		// Statics.isValidPort throws InvalidParameterException. In both cases the stored port is
		// unchanged and nothing is saved. Only a valid port is stored and saved right away, unlike
		// setWlanPort(int), which neither validates nor saves.
		int port = Integer.parseInt(wlanPort);
		if (!Statics.isValidPort(port)) {
			throw new InvalidParameterException("Port out of range: " + port);
		}
		this.wlanPort = port;
		this.saveSettings();
	}

	public static String getSaveSettingsFilename() {
		return saveSettingsFilename;
	}

	/**
	 * Inner, non-static class, so each thread holds a reference to the Setting that created it.
	 * The context is needed for openFileOutput.
	 */
	private class SaveSettingsThread extends Thread {
		Context context;

		public SaveSettingsThread(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			// Declared outside the try so that the finally block can close the stream after a
			// failure.
			FileOutputStream fileout = null;
			// Busy-waits until no other save is running, and returns without saving if a global
			// abort is signalled while waiting.
			// The check and the set happen together under a lock, so only one thread gets past the
			// wait at a time.
			while (true) {
				synchronized (Setting.class) {
					if (!Statics.semaphorSaveSettingActive) {
						Statics.semaphorSaveSettingActive = true;
						break;
					}
				}
				// Returning here leaves the flag untouched, which is correct because this thread
				// never set it.
				if (Statics.globalAbort) {
					return;
				}
			}
			try {
				// MODE_PRIVATE replaces any existing file of that name in the app's internal
				// storage.
				fileout = context.openFileOutput(
						Setting.getSaveSettingsFilename(), Context.MODE_PRIVATE);

				ObjectOutputStream out = new ObjectOutputStream(fileout);
				// Serializes the whole object graph, including lastDevicesToConnectByWlan and
				// deviceToConnect. Any object in it that is not Serializable makes writeObject
				// throw. The catch swallows that exception without logging, and no save happens.
				out.writeObject(Statics.setting);
				// Closing the ObjectOutputStream also closes fileout. The finally block closes
				// fileout again for the case where an exception skipped this line.
				out.close();

				Statics.DEBUGlogBlue("Settings - SaveSettingsThread", "Settings saved");
			} catch (Exception e) {
			} finally {
				if (fileout != null) {
					try {
						fileout.close();
					} catch (Exception e) {
					}
				}
			}
			// The flag is cleared under the same lock on both the success and the failure path,
			// since the catch swallows exceptions. This lets the next waiting save proceed.
			synchronized (Setting.class) {
				Statics.semaphorSaveSettingActive = false;
			}

		}
	}

}
