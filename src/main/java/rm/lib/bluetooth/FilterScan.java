package rm.lib.bluetooth;

import android.os.Handler;

public class FilterScan {

	/**
	 * Milliseconds per filter request if RequestTime counts milliseconds; far shorter than the
	 * node scan's 1000.
	 */
	private final long SCANNING_TIME = 20;
	private final long WAIT_ABORT_TIME = 10000;
	private RM_Connect rmBluetooth;
	/**
	 * Static, so the running flag and abort flag are shared by all FilterScan instances; starting
	 * one scan blocks another until it ends.
	 */
	private static boolean scanningForFilters = false;
	private static boolean abortScan = false;
	private int currentFilterID = -1;
	/**
	 * Sized 128; filter ids must stay below that or getFilterFound and setFilterFound throw.
	 */
	private boolean[] filterFound = new boolean[128];
	private boolean waitScan = false;
	private Handler mHandler = new Handler();


	public FilterScan(RM_Connect BluetoothLeService){
		this.rmBluetooth = BluetoothLeService;
	}
	
	/**
	 * Helper function for filter retrieval.
	 * @param message The GATT receive message.
	 * @return True, if the message received is a retrieved filter.
	 */
	public boolean isMessageFilterScan(byte[] message){
		// Shorter messages are never treated as filter replies; the first four bytes must match
		// exactly.
		if(message.length>=4){

        	if (message[0] == 0x43 && message[1] == 0x00 && message[2] == 0x10 && message[3] == 0x00){
        		return true;
        	}
			
        }
		return false;
	}
	
	/**
	 * Function called upon closure of the filter
	 * retrieval session. Marks the filter retrieval as finished.
	 */
	public void close(){
		scanningForFilters = false;
        abortScan = true;
	}
	
	/**
	 * Starts the filter detection procedure. It creates a new thread
	 * that requests each filter channel from the Proemion device
	 * and pauses between the requests.
	 * @param messageListener A message handler for the issued messages sent during the filter retrieval process.
	 */
	public void startFilterScan(ScanListener messageListener){
		// Reset before the thread starts; it stays -1 if a scan is already running and the thread
		// returns at once.
		currentFilterID = -1;
		Runnable filterScanThread = new FilterScanThread(messageListener);
		Thread t1 = new Thread(filterScanThread);
		t1.start();
	}
	
	/**
	 * Returns an array of boolean values containing the filters found. 
	 * @return An array of boolean values containing the filters found.
	 */
	public boolean[] getFilterFound(){
		return filterFound;
	}
	
	public boolean getFilterFound(int filter){
		return filterFound[filter];
	}
	
	/**
	 * Sets the array of boolean values containing the filters found.
	 * @param filterFound An array of boolean values containing the filters found.
	 */
	public void setFilterFound(boolean[] filterFound){
		this.filterFound = filterFound;
	}
	
	public void setFilterFound(int filter){
		this.filterFound[filter] = true;
	}
	
	public int getCurrentFilter(){
		return currentFilterID;
	}
	
	public boolean isScanningForFilters(){
		return scanningForFilters;
	}
	
	public long getScanningTime(){
		return SCANNING_TIME;
	}
	
	/**
	 * Sets the filter scan thread in aborted state.
	 */
	public void abortScan(){
		scanningForFilters = false;
        abortScan = true;
	}
	
	/**
	 * If set to true it will enable the
	 * filter scan to pause the filter response
	 * based on the setting of the PROEMION device. 
	 * @param waitScan true to let the scan wait for the current filter
	 */
	public void waitScan(boolean waitScan){
		this.waitScan = waitScan;
	}
	
	/**
	 * Class implementation of the filter scan
	 * thread, holds the current state of the filter
	 *  scan and defines the next step of this function.
	 */
	private class FilterScanThread extends Thread {
		private ScanListener messageListener;
		public FilterScanThread(ScanListener messageListener){
			this.messageListener = messageListener;
        	this.setDaemon(true);
        	// Clearing the abort flag in the constructor means an abort issued before this thread
        	// runs is lost.
        	abortScan = false;
        }
		
		public void run(){
			if(!scanningForFilters){
					
	    		mHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							messageListener.MessageComplete(NodeScan.ListenerMessages.SCAN_STARTED);
						}catch(Exception e){}
					}
				});
	    		
	    		RequestTime requestTime = new RequestTime();
	    		scanningForFilters = true;
	    		abortScan = false;
	    		// Runs from 0 up to and including the device filter count, so the count must be
	    		// below 128 to stay inside filterFound.
	    		for(int i=0; i<=RM_Connect.getDeviceFilterCount(); i++){
	    			waitScan = false;
	    			requestTime.setStartTime();
	    			currentFilterID = i;
	    			rmBluetooth.doRequestGetChanelNumber(i);
	    			// Waits until the filter is reported or its short timeout passes, or, while
	    			// waitScan is set, up to WAIT_ABORT_TIME. This is a busy loop with no sleep.
	    			while(!filterFound[i] && requestTime.getElapsedTime()<SCANNING_TIME || waitScan && requestTime.getElapsedTime()<WAIT_ABORT_TIME){
	    				if(abortScan || rmBluetooth.isThreadAbort()){
	    					// An abort returns without posting SCAN_STOPPED, so the listener only
	    					// sees SCAN_STARTED.
	    					scanningForFilters = false;
	    					return;
	    				}
	    			}
	    		}
	    		scanningForFilters = false;
	    		mHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							messageListener.MessageComplete(NodeScan.ListenerMessages.SCAN_STOPPED);
						}catch(Exception e){}
					}
				});
	    		close();
	    		
			}
		}
	}
}
