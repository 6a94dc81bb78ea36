/*
 * Holds process-wide static state and helpers shared by the dashboard's activities: the active
 * RM_Connect and webservice handles, the title-bar views and progress bar, settings, CAN filters,
 * known node IDs, debug flags and the enum types used between screens. Activities configure their
 * options menu through setMenuItems, and doActivityResults routes each activity result to
 * rmConnect by its request code. The context and title-bar fields must be assigned before
 * setProgressBarVisibility runs, because it dereferences them without checks. All logging goes
 * through the DEBUGlog wrappers, which write only while DEBUG is true.
 */
package rm.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import rm.lib.bluetooth.ConnectDevice;
import rm.lib.bluetooth.NodeID;
import rm.lib.bluetooth.RM_Connect;
import rm.lib.bytemode.BmcBaudRate;
import rm.lib.bytemode.BmcFeedbackMode;
import rm.libs.proemion.ProemionWebservice;

/**
 * 
 *         Class to share all data over all Activities
 * 
 */

public class Statics {

	/**
	 * Matched in doActivityResults, where the result intent is expected to carry a serialized
	 * ConnectDevice under "key_connect_device".
	 */
	protected static final int		REQUEST_CODE_CHANGE_LOGIN	= 101;

	// used to convert Boolean to Integer and vice versa
	static int boolToInt( boolean in_val ) {
		return in_val ? 1 : 0;
	}

	static boolean intToBool( int in_val ) {
		// Any nonzero value counts as true, so -1 and 2 both give true, and a round trip through
		// boolToInt turns them into 1.
		return in_val != 0;
	}

	static String boolToStringYes( boolean in_val ) {
		return boolToString( in_val, "yes", "no" );
	}

	static String boolToStringTrue( boolean in_val ) {
		return boolToString( in_val, "true", "false" );
	}

	/**
	 * The chosen label is returned as given, so a null label can be returned.
	 */
	static String boolToString( boolean in_val, String in_true, String in_false ) {
		return in_val ? in_true : in_false;
	}

	/**
	 * Used only to resolve the title text colors when the progress bar changes visibility.
	 */
	protected static Context context;
	protected static TextView titelBarLeft;
	protected static TextView titelBarRight;
	protected static ImageView titleIcon;
	/**
	 * Assigned through setProgressBar; every progress method below reads this field.
	 */
	private static ProgressBar titleProgressBar;

	/**
	 * Stays null until another class assigns it, which is why menu and result handling check it
	 * before use.
	 */
	public static RM_Connect rmConnect;
	public static ProemionWebservice proemionWebservice;

	protected static Setting setting;

	/**
	 * Hides six entries and shows settings and help, then re-shows entries by state; the order
	 * matters because the debug entry is hidden first and only re-shown in debug mode. For
	 * DASHBOARD, reset zoom is shown and control falls through to the error log check shared with
	 * DASHBOARD_STARTER.
	 */
	public static void setMenuItems( ACTIVITY in_activity, Menu in_menu ) {
		doMenuOption( in_menu, R.id.menu_entry_filters, false );
		doMenuOption( in_menu, R.id.menu_entry_nmt, false );
		doMenuOption( in_menu, R.id.menu_entry_node_id, false );
		doMenuOption( in_menu, R.id.menu_entry_debug, false );
		doMenuOption( in_menu, R.id.menu_entry_reset_zoom, false );
		doMenuOption( in_menu, R.id.menu_entry_errorlog, false );

		doMenuOption( in_menu, R.id.menu_entry_settings, true );
		doMenuOption( in_menu, R.id.menu_entry_help, true );

		if ( isDebug() ) {
			doMenuOption( in_menu, R.id.menu_entry_debug, true );
		}

		switch (in_activity) {
			case CONNECT:
				// Filter and NMT entries appear only while a connection is up.
				if ( rmConnect != null && rmConnect.isConnected() ) {
					doMenuOption( in_menu, R.id.menu_entry_filters, true );
					doMenuOption( in_menu, R.id.menu_entry_nmt, true );
				}
				break;
			case DASHBOARD:
				doMenuOption( in_menu, R.id.menu_entry_reset_zoom, true );
				//$FALL-THROUGH$
			case DASHBOARD_STARTER:
				// Any exception here, such as a null error log, is swallowed and leaves the error
				// log entry hidden.
				try {
					if ( DialogErrorLog.errorLog.isError() ) {
						doMenuOption( in_menu, R.id.menu_entry_errorlog, true );
					}
				} catch ( Exception e ) {
					// do nothing
				}
				break;
			default:
				// do nothing
				break;
		}
	}

	/**
	 * The flag is passed straight to setVisible, so true shows the item. Android's findItem
	 * returns null for an unknown id, and the resulting exception is swallowed, so absent entries
	 * are skipped silently.
	 */
	private static void doMenuOption( Menu in_menu, int in_menuItem, boolean in_isDisabled ) {
		try {
			MenuItem i = in_menu.findItem( in_menuItem );

			i.setVisible( in_isDisabled );
		} catch ( Exception e ) {
			// do nothing
		}
	}

	/**
	 * Every branch acts only on RESULT_OK with a non-null rmConnect; unknown request codes are
	 * ignored.
	 */
	protected static void doActivityResults( int in_requestCode, int in_resultCode, Intent in_data ) {
		switch (in_requestCode) {
			case REQUEST_CODE_CHANGE_LOGIN:
				if ( in_resultCode == Activity.RESULT_OK && rmConnect != null ) {
					try {
						ConnectDevice connectDevice = (ConnectDevice) in_data.getSerializableExtra( "key_connect_device" );
						rmConnect.connectDevice( connectDevice, connectSafe );
					} catch ( Exception e ) {
						// do nothing
					}
				}
				break;
			// The numeric codes hand the raw result intent to the matching rmConnect method.
			case 10001:
				if ( in_resultCode == Activity.RESULT_OK && rmConnect != null ) {
					rmConnect.connectDevice( in_data, connectSafe );
				}
				break;
			case 10004:
				if ( in_resultCode == Activity.RESULT_OK && rmConnect != null ) {
					rmConnect.doRequestCustomBautRate( in_data );
				}
				break;
			case 10005:
				if ( in_resultCode == Activity.RESULT_OK && rmConnect != null ) {
					rmConnect.getSentValues( in_data );
				}
				break;
			case 10007:
				if ( in_resultCode == Activity.RESULT_OK && rmConnect != null ) {
					rmConnect.doRequestSetChanelNumber( in_data );
				}
				break;
			case 10008:
				if ( in_resultCode == Activity.RESULT_OK && rmConnect != null ) {
					rmConnect.doRequestNMT( in_data );
				}
				break;
			default:
				// do nothing
				break;
		}
	}

	/**
	 * Gates isDebug, every DEBUGlog wrapper and the debug menu entry.
	 */
	static boolean	DEBUG								= false;

	static boolean	DEBUG_COMMUNICATION					= false;
	static boolean	DEBUG_COMMUNICATION_GSM				= false;
	static boolean	DEBUG_MENU							= false;

	static boolean	SHOW_WELCOME_EVERY_STARTUP			= false;

	public static boolean isDebug() {
		return DEBUG;
	}

	/**
	 * Passed as the second argument to both connectDevice calls in doActivityResults.
	 */
	public static boolean	connectSafe						= true;
	public static boolean	globalAbort						= false;
	private static boolean	switchedToConnectAfterIndex		= false;

	/**
	 * Reading clears the flag, so after one set only the first call returns true and later calls
	 * return false until it is set again.
	 */
	public static boolean isSwitchedToConnectAfterIndex() {
		boolean tmp = switchedToConnectAfterIndex;
		switchedToConnectAfterIndex = false;
		return tmp;
	}

	public static void setSwitchedToConnectAfterIndex() {
		switchedToConnectAfterIndex = true;
	}

	protected static boolean	connectConsoleActive			= false;

	/**
	 * An empty value means unset, and getPathSDCard then returns a fixed default.
	 */
	private static String		pathSDCard						= "";

	protected static BmcFeedbackMode.FeedbackMode	feedbackMode	= BmcFeedbackMode.FeedbackMode.ERROR;

	protected static BmcBaudRate.Baudrate			baudrate		= BmcBaudRate.Baudrate.ERROR;

	protected static boolean		firstStartUp				= true;

	private static void setTitleTextColor( int in_idColor ) {
		titelBarLeft.setTextColor( in_idColor );
		titelBarRight.setTextColor( in_idColor );
	}

	public static void setProgressBar( ProgressBar in_progressBar ) {
		titleProgressBar = in_progressBar;
	}

	/**
	 * Clamps the value into the range 0 to max: with max 100, 150 sets 100 and -5 sets 0. It makes
	 * the bar visible first, which also recolors the title. Any exception, such as no bar being
	 * set, is only logged, and only in debug mode.
	 */
	public static void setProgressBarProgress( int in_progress ) {
		try {
			int max = getProgressBarMax();

			if ( getProgressBarVisibility() != View.VISIBLE ) {
				setProgressBarVisibility( View.VISIBLE );
			}

			if ( in_progress > max ) {
				titleProgressBar.setProgress( max );
				DEBUGlogBlue( "ActivityTarget", "ProgressBar progress too high: " + in_progress );
			} else if ( in_progress < 0 ) {
				titleProgressBar.setProgress( 0 );
				DEBUGlogBlue( "ActivityTarget", "ProgressBar progress too low: " + in_progress );
			} else {
				titleProgressBar.setProgress( in_progress );
				DEBUGlogBlue( "ActivityTarget", "ProgressBar progress set to: " + in_progress );
			}
		} catch ( Exception e ) {
			DEBUGlogBlue( "ActivityTarget", "ProgressBar ERROR catched " + in_progress );
		}
	}

	/**
	 * Hidden states give white title text and VISIBLE gives rm_black; any other value changes only
	 * the bar.
	 */
	public static void setProgressBarVisibility( int in_visibility ) {
		titleProgressBar.setVisibility( in_visibility );
		switch (in_visibility) {
			case View.INVISIBLE:
				//$FALL-THROUGH$
			case View.GONE:
				setTitleTextColor( context.getResources().getColor( R.color.white ) );
				break;
			case View.VISIBLE:
				setTitleTextColor( context.getResources().getColor( R.color.rm_black ) );
				break;
			default:
				break;
		}
	}

	public static int getProgressBarVisibility() {
		return titleProgressBar.getVisibility();
	}

	public static int getProgressBarMax() {
		return titleProgressBar.getMax();
	}

	protected final static long[]	errorVibrationStandard	= { 0, 50, 50, 50 };
	/**
	 * Both back fields refer to the same array object as the standard pattern, so writing into one
	 * changes all three.
	 */
	protected final static long[]	backErrorVibrationFile	= errorVibrationStandard;
	protected final static long[]	backErrorVibrationView	= errorVibrationStandard;

	/**
	 * Shared filter list; filterTmpDialog stays null until another class assigns it.
	 */
	protected static CANFilters		canFilters				= new CANFilters();
	protected static CANFilter		filterTmpDialog			= null;

	static boolean					semaphorSaveSettingActive	= false;



	/**
	 * Height at least equal to width counts as portrait, so a square display reports PORTRAIT;
	 * ALL_ORIENTATIONS is never returned here.
	 */
	public static Orientation getOrientation( Activity in_activity ) {
		return ( in_activity.getWindowManager().getDefaultDisplay().getHeight() >= in_activity.getWindowManager().getDefaultDisplay()
				.getWidth() ) ? Orientation.PORTRAIT : Orientation.LANDSCAPE;
	}

	// both tabColor arrays should have equivalent sizes
	static int[]				tabColorActiveArr			= {
			R.color.tab0_active, R.color.tab1_active, R.color.tab2_active, R.color.tab3_active											};
	static int[]				tabColorInActiveArr			= {
			R.color.tab0_inactive, R.color.tab1_inactive, R.color.tab2_inactive, R.color.tab3_inactive									};
	/**
	 * The defaults are the second entries of the two arrays above.
	 */
	static int					tabColorActive				= R.color.tab1_active;
	static int					tabColorInActive			= R.color.tab1_inactive;

	public enum FILE_ACTION {
		DO_NOTHING, SWITCH_TO_CONNECT, SWITCH_TO_VIEW
	}

	public enum TARGET_DATA_VIEW {
		HEXADECIMAL, DECIMAL
	}

	public enum Orientation {
		PORTRAIT, LANDSCAPE, ALL_ORIENTATIONS
	}

	public enum FILES_TO_SHOW {
		EDS_ONLY, RM_FILES_ONLY, ALL
	}

	public enum ACTIVITY {
		MAIN, CONNECT, FILE, FILTER, HELP, SETTING, DASHBOARD_STARTER, DASHBOARD
	}

	public enum LAST_FILE_ACTION {
		AUTOMATICALLY, REMEMBER, DONT_REMEMBER
	}

	public enum INDEX_ACTION {
		DO_NOTHING, SWITCH_TO_TARGET
	}

	public enum SUBINDEX_VIEW {
		HEXADECIMAL, DECIMAL
	}

	public enum ActivityState {
		ON_CREATE, ON_RESUME, ON_START, ON_PAUSE, ON_STOP, ON_DESTROY
	}

	public enum NODE_ID_ACTION {
		DO_NOTHING, SWITCH_TO_VIEW, SWITCH_TO_TARGET
	}

	protected static ArrayList<NodeID>	nodeIDs		= new ArrayList<NodeID>();

	/**
	 * Linear scan that returns the first entry with a matching id, or null when none matches or
	 * the list is empty.
	 */
	public static NodeID getNodeID( int nodeID ) {
		for ( int i = 0; i < nodeIDs.size(); i++ ) {
			if ( nodeIDs.get( i ).getNodeID() == nodeID ) {
				return nodeIDs.get( i );
			}
		}
		return null;
	}

	/**
	 * Falls back to "/mnt/sdcard" while no path has been set.
	 */
	public static String getPathSDCard() {
		if ( "".equals( pathSDCard ) ) {
			return "/mnt/sdcard";
		} else {
			return pathSDCard;
		}
	}

	public static String getTopStopPath() {
		return "/mnt";
	}

	public static void setPathSDCard( String in_path ) {
		pathSDCard = in_path;
	}

	public static void DEBUGlogRed( String in_tag, String in_message ) {
		if ( isDebug() ) {
			Log.e( in_tag, in_message );
		}
	}

	public static void DEBUGlogGreen( String in_tag, String in_message ) {
		if ( isDebug() ) {
			Log.i( in_tag, in_message );
		}
	}

	public static void DEBUGlogBlue( String in_tag, String in_message ) {
		if ( isDebug() ) {
			Log.d( in_tag, in_message );
		}
	}

	public static void DEBUGlogBlack( String in_tag, String in_message ) {
		if ( isDebug() ) {
			Log.v( in_tag, in_message );
		}
	}

	public static void DEBUGlogOrange( String in_tag, String in_message ) {
		if ( isDebug() ) {
			Log.w( in_tag, in_message );
		}
	}

	/**
	 * The type letter is matched ignoring case; only "e", "d" and "i" are logged, and any other
	 * type, such as "w", is dropped.
	 */
	public static void debugLog( String type, String in_tag, String in_message ) {
		if ( "e".equalsIgnoreCase( type ) ) {
			Statics.DEBUGlogRed( in_tag, in_message );
		}
		if ( "d".equalsIgnoreCase( type ) ) {
			Statics.DEBUGlogBlue( in_tag, in_message );
		}
		if ( "i".equalsIgnoreCase( type ) ) {
			Statics.DEBUGlogGreen( in_tag, in_message );
		}
	}

	/**
	 * Each of these three helpers returns the text that ACTIVITY_DEBUG.getTexts gives for its
	 * number.
	 */
	public static String returnDebugText1() {
		String tmp = ACTIVITY_DEBUG.getTexts( 1 );
		return tmp;
	}

	public static String returnDebugText2() {
		String tmp = ACTIVITY_DEBUG.getTexts( 2 );
		return tmp;
	}

	public static String returnDebugText3() {
		String tmp = ACTIVITY_DEBUG.getTexts( 3 );
		return tmp;
	}

	/**
	 * Null, blank or badly split input fails at once. With a split limit of 5, "1.2.3.4.5" and
	 * "1.2.3.4." both yield five parts and are rejected.
	 */
	public static boolean isValidIP( String in_ip ) {
		if ( in_ip != null ) {
			// --- Checks ---
			in_ip = in_ip.trim();
			if ( "".equals( in_ip ) ) {
				return false;
			}

			// --- Split in parts ---
			String[] parts = in_ip.split( "\\.", 5 ); // 4 + 1 for additionnal . check
			if ( parts.length != 4 ) {
				return false;
			}

			// --- Each part (IP-Address) must be between 0 and 255 ---
			boolean error = false;
			int ippart;
			for ( int i = 0; i < 4; i++ ) {
				try {
					// Empty or non-numeric parts such as "1..2.3" make parsing throw and return
					// false; parseInt also accepts leading zeros, so "010" reads as 10.
					ippart = Integer.parseInt( parts[i] );
				} catch ( Exception e ) {
					return false; // IP-part is not a number
				}
				if ( ippart < 0 || ippart > 255 ) {
					error = true;
					break;
				}
			}
			if ( error ) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * returns true if port is >0 and <65535
	 */
	public static boolean isValidPort( int in_port ) {
		if ( in_port > 0 && in_port < 65535 ) {
			return true;
		} else {
			return false;
		}
	}
}
