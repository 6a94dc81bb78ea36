/*
 * Runs a debug screen with three controls: one button switches on the global debug flags in
 * Statics, another replaces the settings with a fresh Setting and saves it on a background thread,
 * and a checkbox starts or stops a daemon thread. While running, that thread rewrites the data of
 * every dashboard message with small random changes and feeds it back into DashboardView every 100
 * ms. The thread reference is static, so a recreated activity can still find it, and onResume sets
 * the checkbox from whether that thread is alive.
 */
package rm.dashboard;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;

public class ACTIVITY_DEBUG extends Activity {
	
	/**
	 * Static so it outlives a single activity instance; only the checkbox handler replaces it.
	 */
	private static DebugMessagesThread debugMessagesThread;
	
	private static final char charLowerM			= 'm';
	private static final char charLowerD			= 'd';
	private static final char charUpperD			= 'D';
	private static final char charLowerA			= 'a';
	private static final char charLowerG			= 'g';
	private static final char charLowerE			= 'e';
	private static final char charUpperB			= 'B';
	private static final char charUnderscore		= '_';
	private static final char charDot				= '.';
	private static final char charLowerC			= 'c';
	private static final char charUpperG			= 'G';
	private static final char charLowerU			= 'u';
	private static final char charLowerR			= 'r';
	private static final char charLowerB			= 'b';
	private static final char charUpperR			= 'R';
	private static final char charLowerF			= 'f';
	private static final char charLowerH			= 'h';
	private static final char charLowerW			= 'w';
	private static final char charLowerT			= 't';
	private static final char charLowerN			= 'n';
	private static final char charLowerS			= 's';
	private static final char charLowerI			= 'i';
	private static final char charLowerL			= 'l';
	
	Button buttonDebugMode;
	Button buttonDebugResetSetting;
	/**
	 * When true, the next checkbox event is consumed without starting or stopping anything, and
	 * the flag is reset.
	 */
	boolean debugMessagesChangedProgramatically = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActivityFile.activityList.add(this);
		
		setContentView(R.layout.aactivity_debug);
		
		buttonDebugResetSetting = (Button) findViewById(R.id.buttonDebugResetSetting);
		buttonDebugResetSetting.setOnClickListener(new debugHandlerResetSettings());
		
		buttonDebugMode = (Button) findViewById(R.id.buttonStartDebug);
		buttonDebugMode.setOnClickListener(new debugHandlerDebugMode());
		
		CheckBox debugMessageCheckBox;
		debugMessageCheckBox = (CheckBox) this.findViewById(R.id.checkBoxDebugMessages);
		debugMessageCheckBox.setOnCheckedChangeListener(new debugHandlerDebugMessages());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		CheckBox debugMessageCheckBox;
		debugMessageCheckBox = (CheckBox) this.findViewById(R.id.checkBoxDebugMessages);
		
		// With no thread ever started, the checkbox is shown unchecked.
		if(debugMessagesThread != null) {
			debugMessageCheckBox.setChecked(debugMessagesThread.isAlive());
		} else {
			debugMessageCheckBox.setChecked(false);
		}
	}
    
    public void saveSettings() {
		// The write runs on its own thread, so the click handler returns at once.
		new Thread(new Runnable() {
			@Override
	        public void run() {
	        	
	    		//wait if other activitys saving semaphor; the check and the set happen together
	    		//under the lock that Setting's saver takes too
	    		while(true) {
	    			synchronized (Setting.class) {
	    				if(!Statics.semaphorSaveSettingActive) {
	    					Statics.semaphorSaveSettingActive = true;
	    					break;
	    				}
	    			}
	    		}
	    		
	        	// The shared flag is cleared afterwards, so other savers spin until this write
	        	// ends, whether it succeeds or throws.
	        	try {
	        		// The whole Statics.setting object is written with Java serialization, and
	        		// MODE_PRIVATE replaces any earlier file.
	        		FileOutputStream fileout = openFileOutput(Setting.getSaveSettingsFilename(), MODE_PRIVATE);
	        		ObjectOutputStream out = new ObjectOutputStream(fileout);
	                out.writeObject(Statics.setting);
	                out.close();
				} catch (Exception e) {
				}
	        	synchronized (Setting.class) {
	        		Statics.semaphorSaveSettingActive = false;
	        	}
	        }
		}).start();
	}
	
	/**
	 * Maps a selector to a fixed string; selectors 0, 4, 5 and any value outside 0 to 5 give an
	 * empty string.
	 */
	public static String getTexts(int select) {
		String s = "";
		
		switch (select) {
		case 0:
			s = "";
			break;
		case 1:
			s = "._demouser";
			break;
		case 2:
			s = "Rm._demouser._DeBuG";
			break;
		case 3:
			s = "haltsmaulundtuwasichsage";
			break;
		case 4:
			s = "";
			break;
		case 5:
			s = "";
			break;
		default:
			s = "";
			break;
		}
		return s;
	}
	
	
	
	private class debugHandlerDebugMode implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only sets these flags; nothing in this class clears them again.
			Statics.DEBUG = true;	
			Statics.DEBUG_COMMUNICATION = true;
			Statics.DEBUG_MENU = true;
		}
	}

	private class debugHandlerResetSettings implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The settings are replaced before saving, so the file receives the new default
			// object.
			Statics.setting = new Setting();
			saveSettings();
			Statics.DEBUGlogRed("DEBUG_ACTIVITY", "DEBUG\nACTIVITY\nHAS\nRESETTED\nTHE\nSETTINGS\n!!!!!!!");
		}
	}
	private class debugHandlerDebugMessages implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			
			if(debugMessagesChangedProgramatically) {
				debugMessagesChangedProgramatically = false;
			} else {
				if(isChecked) {
					if(debugMessagesThread != null) {
						
						// An old thread is told to stop before a new one starts, so two loops do
						// not feed data at once; the 10 ms pause gives it a short chance to see
						// the cleared flag.
						if(debugMessagesThread.isAlive() || debugMessagesThread.active) {
							debugMessagesThread.stopDebuging();
							
							//wait some miliseconds
							try {
								Thread.sleep(10);
							} catch (InterruptedException e) {
								// nothing to do
							}
						}
						debugMessagesThread = null;
					}
					
					debugMessagesThread = new DebugMessagesThread();
					debugMessagesThread.start();
					
				} else {
					// Unchecking only clears the flag; the loop ends after its current pass or
					// sleep.
					debugMessagesThread.stopDebuging();
				}
			}
		}
		
	}
	
	private class DebugMessagesThread extends Thread {
		boolean active = false;
		public DebugMessagesThread() {
			// A daemon thread does not keep the process alive on its own.
			this.setDaemon(true);
		}
		@Override
		public void run() {
			// The flag is set inside run, so a thread that has been created but not yet started
			// reads as inactive.
			active = true;
			
			while (active) {
				for(CANMessage message : DashboardView.getMessagesAll()) {
					byte[] valuesTmp = message.getData();
					Statics.DEBUGlogGreen("DebugMessagesThread", "Message: " + Integer.toHexString(message.getCanID()));
					for (int i = 0; i < valuesTmp.length; i++) {
						// Each byte gets one draw: below 0.2 it drops by one (20%), below 0.55 it
						// rises by one (35%), above 0.95 it may jump (5%), and otherwise it stays
						// (40%). Byte arithmetic wraps, so 127 plus one becomes -128.
						double random = Math.random();
						if(random < 0.2) {
							valuesTmp[i]--;
						} else if (random < 0.55) {
							valuesTmp[i]++;
						} else if (random > 0.95){
							// Only values between -9 and 9 jump. The new value is -128 plus a
							// random offset below 255, cut toward zero by byteValue. For example,
							// an offset of 200.7 gives 72.7, which becomes 72, so results lie from
							// -128 to 126.
							if(Math.abs(valuesTmp[i]) < 10) {
								BigDecimal tmp = new BigDecimal(-128);
								double off = 255 * Math.random();
								BigDecimal tmp2 = new BigDecimal(off);
								valuesTmp[i] = tmp.add(tmp2).byteValue();
								
								Statics.DEBUGlogGreen("DebugMessagesThread", "valuesTmp[" + i + "]: " + valuesTmp[i]);
							}
						}
					}
					DashboardView.receiveData(message.getCanID(), valuesTmp);
				}
				Statics.DEBUGlogGreen("DebugMessagesThread", "---------------------");
				// The 100 ms pause is skipped when a stop arrived during the pass, so the loop
				// exits sooner.
				if(active) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						// nothing to do here
					}
				}
			}
			active = false;
		}
		
		public void stopDebuging() {
			active = false;
		}
	}
}
