/*
 * Shows a dashboard workspace as a row of tabs above a shared DashboardView. onCreate builds one
 * tab per workspace Tab and sizes it; tabs that stay hidden until a message arrives start out
 * gone. Each tab switch goes through selectTabByName and selectTab, which set DashboardView's tab,
 * send that tab's active message and reprogram the device filters for per-tab settings. Touch
 * gestures zoom, scroll and press buttons. A RefreshThread redraws every second, and gestures,
 * zooms and incoming CAN messages interrupt its sleep for an early redraw. The views, tab host,
 * send threads and filter flag are static and shared with DashboardView and Statics, so a
 * dashboard must be set before onCreate.
 */
package rm.dashboard;

import static rm.dashboard.Statics.DEBUGlogBlue;
import static rm.dashboard.Statics.DEBUGlogGreen;
import static rm.dashboard.Statics.DEBUGlogOrange;
import static rm.dashboard.Statics.DEBUGlogRed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import rm.dashboard.ClickableDBButton.SendThread;
import rm.lib.bluetooth.RM_Connect;
import rm.lib.bytemode.BmcCanMessage;
import rm.xml.dashboard.Dashboard;
import rm.xml.dashboard.DashboardObject.DBElementType;
import rm.xml.dashboard.DashboardObject.FilterSetting;
import rm.xml.dashboard.Filterable;
import rm.xml.dashboard.elements.DBElement;
import rm.xml.dashboard.elements.Message;
import rm.xml.dashboard.elements.SendMessage;
import rm.xml.dashboard.elements.Source;
import rm.xml.dashboard.elements.Tab;
import rm.xml.dashboard.elements.TabConMsg;
import rm.xml.dashboard.elements.Workspace;

public class ActivityDashboard extends TabActivity{
	
	/**
	 * Assigned in onCreate to the most recently created instance, so static helpers reach the
	 * current screen.
	 */
	static Context context;
	static Activity activity;
	static Activity activitySuper;
	
	/**
	 * Static so the RefreshThread's posted redraw and the static message handlers reach the same
	 * view.
	 */
	protected static DashboardView dashboardView;
	private GestureDetector gestureScanner;
	private ScaleGestureDetector scaleDetector;
	static TabHost tabHost;
	
	/**
	 * True once the workspace-wide filter has been programmed or is not needed. While true,
	 * setFilter() skips reprogramming for the global settings. setDashboard clears it so that a
	 * new dashboard gets its filters.
	 */
	private static boolean workspaceFilterSetted = false;
	
	//Constants for tab setup
	protected static final int TAB_NAME_MULTIPLIER = 20;
	/**
	 * Tab width is name length times 20 plus 10, kept between 100 px and half the screen width.
	 */
	protected static final int TAB_WIDTH_MIN = 100;
	protected static final int TAB_HEIGTH_MIN = 100;
	protected static final int TAB_HEIGTH = 200;
	
	//Constants for scale factor
	private static final float MAX_ZOOM_OUT = 0.3f;
	/**
	 * Zoom is clamped to the range 0.3 to 20 after every pinch step.
	 */
	private static final float MAX_ZOOM_IN = 20f;

	/**
	 * Finger span from the previous onScale call. Being static, it survives between pinches, so
	 * the first step of a new pinch is compared with the old pinch's last span.
	 */
	static float lastScaleSpan = 0;
	
	/**
	 * Per instance, so onResume starts an automatic connection at most once for each activity
	 * instance.
	 */
	private boolean triedToConnect=false;
	
	protected static final int REFRESH_TIME_MS = 1000;
	/**
	 * One refresh thread is shared by all instances and replaced on every onResume.
	 */
	protected static RefreshThread staticRefreshThread;
	
	/**
	 * Threads started by dashboard buttons. Finished ones are pruned before each new button press
	 * and in stopThreads; onBackPressed asks before leaving while the list is non-empty.
	 */
	protected static ArrayList<SendThread> sendThreads = new ArrayList<SendThread>();
	
	
	/**
	 * Created with the activity on the UI thread, so runnables posted by RefreshThread run there.
	 */
	Handler mHandler = new Handler();
	
	
	//=========
	//Lifecycle
	//=========
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	DEBUGlogRed("RM_Bluetooth_connector", "+++ ON CREATE Dashboard+++");
    	activity=this;
    	ActivityDashboard.context = this;
    	setContentView(R.layout.activity_dashboard);
    	
    	//--------------------------
    	//Fill up dashboard settings
    	//--------------------------
    	gestureScanner = new GestureDetector(new MyGestureDetector());
    	scaleDetector = new ScaleGestureDetector(getApplicationContext(),new ScaleListener());
    	// The touch listener feeds every event to both the scale detector and the gesture
    	// detector.
    	dashboardView = (DashboardView)findViewById(R.id.dashboardView1);
    	dashboardView.setOnTouchListener(new TouchListener());
    	
    	//================
    	//----Tab setup---
    	//================
    	//Global parameters
    	getResources();
    	tabHost = getTabHost();  // The activity TabHost

    	int width = getWindowManager().getDefaultDisplay().getWidth();
    	int heigth = getWindowManager().getDefaultDisplay().getHeight();
    	
    	//Get the workspace
    	if(getWorkspace()==null){
    		// With no workspace chosen, the first workspace of the current dashboard is used, so
    		// getDashboard() must not be null here.
    		ActivityDashboard.setWorkspace(getDashboard().getWorkspace(0));
    	}
    	
    	// The display height divided by 100 is clamped to 100..200. A 1280 px tall display gives
    	// 12, which is raised to 100.
    	DashboardView.tabHeigth = Math.max(Math.min(heigth/TAB_HEIGTH_MIN, TAB_HEIGTH), TAB_HEIGTH_MIN);
    	
    	// Tabs are added in workspace order, so TabWidget child i below belongs to workspace tab
    	// i.
    	for(int i=0; i<getWorkspace().getTabCount();i++){
    		
    		Tab tab = getWorkspace().getTab(i);
    		
    		String tabName = tab.getLocalizedText();
    	  
    		// Each tab's content is a DummyActivity; the actual drawing is done by DashboardView
    		// for the selected tab index.
    		Intent intent = new Intent().setClass(context, DummyActivity.class);
    		// Tag and indicator are the localized name, and tags are later mapped back to indices
    		// by name. With duplicate names, the first match wins.
    		TabHost.TabSpec spec = tabHost.newTabSpec(tabName).setIndicator(tabName).setContent(intent);
    		tabHost.addTab(spec);
        
    		// A 6-character name gives 6*20+10 = 130 px; on a 480 px wide screen the upper limit
    		// is 240.
    		int tabSize = Math.min(Math.max(tabName.length()*TAB_NAME_MULTIPLIER+10,TAB_WIDTH_MIN),width/2);
    		
    		//Center Text in the tab
    		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    		rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
		
    		View tabChild  = tabHost.getTabWidget().getChildAt(i);
    		tabChild.getLayoutParams().width = tabSize;
    		tabChild.getLayoutParams().height = DashboardView.tabHeigth;
		
    		tabChild.findViewById(android.R.id.title).setLayoutParams(rllp);
    		
    		// A hidden tab that yields an unhide message is registered with the dashboard and
    		// starts out gone. Without such a message, it is shown anyway.
    		if(tab.isHidden()){
    			TabConMsg tabConMsg = tab.setViewToShowAndGetID(tabChild);
    			if(tabConMsg!=null){
    				DashboardView.dashboard.addMessageToUnhideTab(tabConMsg);
    				tabChild.setVisibility(View.GONE);
    			}else{
    				tabChild.setVisibility(View.VISIBLE);
    			}
    		}else{
    			tabChild.setVisibility(View.VISIBLE);
    		}
    	}
       
    	// Only when no tab has been chosen yet is the workspace's active tab selected; otherwise
    	// DashboardView keeps its previous static selection. The listener is attached afterwards,
    	// so this initial selection runs once.
    	if(DashboardView.getTab() < 0){
    		selectTabByName(getWorkspace().getActiveTab());
    		tabHost.setCurrentTabByTag(getWorkspace().getActiveTab());
    	}
    	
    	//Setup Listener for switching tabs
    	tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){
			@Override
			public void onTabChanged(String tabId) {
				// The tag is the tab's localized name, resolved to an index by selectTabByName.
				selectTabByName(tabId);
			}	
    	});
    	
    	//send the active message of the selected Tab
    	try {sendMessage(DashboardView.getCurrentTab().getSendMessage());
		} catch (Exception e) {}
    	
    	//set filter according to the options
    	if(getWorkspace().getFilterSetting()==FilterSetting.autoGlobal ||
    		getWorkspace().getFilterSetting()==FilterSetting.manGlobal	){
        	// Global filters are programmed once here. A false result, such as when not connected,
        	// leaves the flag false so onResume retries. Per-tab settings count as done because
        	// selectTab handles them.
        	workspaceFilterSetted = setFilter();
    	}else{
    		workspaceFilterSetted = true;
    	}
    	
    }//onCreate

    @Override
    protected void onResume(){
    	super.onResume();
    	DEBUGlogRed("RM_Bluetooth_connector", "++ ON RESUME Dashboard++");
    	
    	//Fall back to the first workspace
    	if(getWorkspace()==null){
    		ActivityDashboard.setWorkspace(getDashboard().getWorkspace(0));
    	}
    	
    	//If filter not yet set set the filter
    	if(workspaceFilterSetted==false
    		&& (getWorkspace().getFilterSetting()==FilterSetting.autoGlobal ||
    			getWorkspace().getFilterSetting()==FilterSetting.manGlobal	)){
    			// Retries the global filter that could not be set in onCreate or an earlier
    			// resume.
    			workspaceFilterSetted = setFilter();
    	}
    	
    	//Select a tab if no tab was selected before
    	if(DashboardView.getTab() == -1){
    		try {
    			// -1 means no tab selected yet, so the first tab is used.
    			DashboardView.setTab(0);
    		} catch (Exception e) {}
    	}
    	tabHost.setCurrentTab(DashboardView.getTab());
  
    	//Set all existing grafics
    	try {
    		// Every FUNCTIONGRAPH source is registered with its graph's time span. A failing
    		// source is skipped without stopping the others, and the outer try covers a missing
    		// workspace.
    		for(Tab tab: DashboardView.getWorkspace().getTabs()){
    			for(DBElement dbElement : tab.getDBElements()){
    				if(dbElement.getType()==DBElementType.FUNCTIONGRAPH){
    					
    					for(Source source : dbElement.getSources().getSources()){
    						try {
    							DashboardView.setForFunctionGraph(source,dbElement.getGraph().getxTime());
    						} catch (Exception e) {}
    					}
    				}
    			}
    		}
    	} catch (Exception e) {}
    	
    	//Restart the refresh thread
    	if(staticRefreshThread!=null&&staticRefreshThread.isAlive()){
    		// The old thread is not joined; it exits after its current sleep and one last redraw
    		// post.
    		staticRefreshThread.stopRefreshing();
    		staticRefreshThread = null;
    	}
    	// At this point the field is either null or a dead thread, so each resume starts a fresh
    	// refresh thread.
    	if(staticRefreshThread==null || !staticRefreshThread.isAlive()){
    		staticRefreshThread = new RefreshThread(REFRESH_TIME_MS);
    		staticRefreshThread.start();
    	}
    	//connect if not connected at the moment
    	try{
	    	// Connects automatically when there is no connection object or it is disconnected.
	    	if(Statics.rmConnect == null || Statics.rmConnect.getConnectionState()==  RM_Connect.ConnectionState.DISCONNECTED){
	    		if(!triedToConnect){
		    		triedToConnect=true;
		    		ActivityConnect.changeConnection(this,true);
	    		}
	    	}
    	}catch(Exception e){}
    	
    }//onResume
    
	@Override
	protected void onPause(){
		super.onPause();
    	DEBUGlogRed("RM_Bluetooth_connector", "- ON PAUSE Dashboard -");
	}
	
    @Override
    protected void onStop(){
    	super.onStop();
    	// Redraws stop while the screen is not visible; onResume starts a new thread.
    	if(staticRefreshThread!=null)
    		staticRefreshThread.stopRefreshing();
    	DEBUGlogRed("RM_Bluetooth_connector", "-- ON STOP Dashboard --");
    }
    
    @Override
    protected void onDestroy(){
    	super.onDestroy();
    	if(staticRefreshThread!=null)
    		staticRefreshThread.stopRefreshing();
    	DEBUGlogRed("RM_Bluetooth_connector", "--- ON DESTROY Dashboard ---");
    }

    
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// This window type is set once the window is attached, where the platform still allows it.
		try {
			getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
		} catch (IllegalArgumentException e) {}
	}
	
    
    //=============
    //OPTIONS MENUE
    //=============
    //Get the options menu resource file
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.option_menu, menu);
        // Statics adjusts the inflated menu items for the dashboard screen.
        Statics.setMenuItems(Statics.ACTIVITY.DASHBOARD, menu);
        return true;
    }
    
    //=============
    //BACKPRESSED
    //=============
    @Override
    public void onBackPressed() {
    	// The list still holds finished threads until the next prune in onDown or stopThreads, so
    	// the dialog can appear even when nothing is sending.
    	if(sendThreads.size()>0){
    		
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	builder.setMessage("There are still some active messages. What do you want to do?")
	    	       .setCancelable(false)
	    	       .setPositiveButton("stop all messages", new DialogInterface.OnClickListener() {
	    	           @Override
	    	           public void onClick(DialogInterface dialog, int id) {
	    	        	   // Stopping the threads does not leave the screen and does not empty the
	    	        	   // list; a further back press is needed.
	    	        	   for(SendThread sendThread : sendThreads){
	    	        		   sendThread.stopSending();
	    	        	   }
	    	           }
	    	       }).setNegativeButton("keep sending", new DialogInterface.OnClickListener() {
	    	           // Only dismisses the dialog; the threads keep running and the screen stays
	    	           // open.
	    	           @Override
	    	           public void onClick(DialogInterface dialog, int id) {
	    	        	   
	    	           }
	    	       }).show();
    	}else{
    		super.onBackPressed();
    	}
    }
    
    //=========================
    //Handle calls from Options
    //=========================
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Menu handling is shared with the main activity.
    	return Activity_Main.doMainOptionsMenu(this, item);
    }
    
    //=======================
    //Activity result Handler
    //=======================
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	DEBUGlogBlue("ActivityDashboard - onActivityResult", "Activity result received");
    	// Results are forwarded to the shared handler in Statics.
    	Statics.doActivityResults(requestCode, resultCode, data);
    	
    }
	
    //Thread for refreshing data
    protected class RefreshThread extends Thread{
    	private long refreshTime_ms;
    	/**
    	 * Set to true at the start of run, and cleared by stopRefreshing to end the loop after the
    	 * current pass.
    	 */
    	private Boolean active;
    	
    	public RefreshThread(long refreshTime_ms){
    		this.refreshTime_ms = refreshTime_ms;
    		DEBUGlogRed("ActivityDashboard - RefreshThread","new Thread created");
    	}
    	
    	@Override
    	public void run()
    	{
    		DEBUGlogRed("ActivityDashboard - RefreshThread","Thread started");
    		active = true;
    		// Each pass sleeps first, then posts a redraw. An interrupt from a gesture or a
    		// received message ends the sleep early for an immediate redraw, so the
    		// InterruptedException is ignored.
    		do{
    			try {
					Thread.sleep(refreshTime_ms);
				} catch (InterruptedException e) {}
    				// invalidate is posted through the Handler so that it runs on the UI thread.
    				mHandler.post(new Runnable() {
    					@Override
    					public void run() {
    						dashboardView.invalidate(); // intend to refresh the dashboard
    					}
    				});
    		}while(active);
    		DEBUGlogRed("ActivityDashboard - RefreshThread","Thread ended");
    	}
    	
    	public void stopRefreshing(){
    		DEBUGlogRed("ActivityDashboard - RefreshThread","stopRefreshing() called");
    		active=false;
    	}
    }//RefreshThread

	//TouchListener
	public class TouchListener implements View.OnTouchListener {
		@Override
	    public boolean onTouch(View v, MotionEvent event) {
			// The scale detector sees every event first. The gesture detector's result is
			// returned, and onDown returning true keeps the rest of the gesture coming.
			scaleDetector.onTouchEvent(event);
			return gestureScanner.onTouchEvent(event); 
		}
	}

    //ScaleListener
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
    {
        @Override
        public boolean onScale(ScaleGestureDetector detector)
        {
            float scaleSpan = detector.getCurrentSpan();
            // Fingers 400 px apart after 380 px give a difference of 20, which adds 20/200 = 0.1
            // to the scale factor.
            float scaleDiff = scaleSpan-lastScaleSpan;
            
            // Jumps of 100 px or more, such as the first step of a new pinch, change nothing. The
            // span is still stored below, so the next step compares against it.
            if( Math.abs(scaleDiff) < 100f){
            	
            	dashboardView.addToScaleFactor(scaleDiff/200);
            	
            	if(DashboardView.getScaleFactor() < MAX_ZOOM_OUT){
            		DashboardView.setScaleFactor(MAX_ZOOM_OUT);
            	}else if(DashboardView.getScaleFactor() > MAX_ZOOM_IN){
            		DashboardView.setScaleFactor(MAX_ZOOM_IN);
                }
            }
            lastScaleSpan = scaleSpan;
         

            
            // Wakes the refresh thread so the new zoom is drawn at once.
            staticRefreshThread.interrupt();
            return true;
        }
    }//ScaleListener

    //GestureDetector
    public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
    	
    	
    	@Override
    	public boolean onDown(MotionEvent e) {
    		// Screen coordinates are divided by the zoom to reach dashboard coordinates. A touch
    		// at x = 300 with zoom 2 maps to x = 150.
    		float x = e.getX()/DashboardView.getScaleFactor();
    		float y = e.getY()/DashboardView.getScaleFactor();
    		DEBUGlogBlue("ActivityDashboard - MyGestureDetector","-Click-\nX: "+x+"\nY: "+y);
    		
    		if(dashboardView.isClickable(x, y)){
    			
    			ArrayList<ClickableRectangle> clRectList = dashboardView.getClickableRectangle(x, y);
    			
    			for(ClickableRectangle clRect:clRectList){
    				
    				// The class must match exactly; other clickable rectangles are only logged.
    				if(clRect.getClass().equals(ClickableDBButton.class)){
		    			try{
		    				// Buttons send only while connected; otherwise a toast asks the user
		    				// to connect.
		    				if(Statics.rmConnect!=null && Statics.rmConnect.isConnected()){
		    	
		    					ClickableDBButton button = (ClickableDBButton)clRect;
		    					
		    					//drop finished send threads before adding the new one
		    					for(int i = sendThreads.size()-1; i>=0; i--){
		    						// The loop walks backwards so that remove(i) never shifts
		    						// entries not yet visited.
		    						SendThread threadTmp = sendThreads.get(i);
		    						if(threadTmp==null)
		    							sendThreads.remove(i);
		    						else if(threadTmp.isAlive()==false)
		    							sendThreads.remove(i);
		    						else if(threadTmp.isSending()==false)
		    							sendThreads.remove(i);
		    					}
		    					// The button's send thread is kept so that back press and
		    					// stopThreads can stop it later.
		    					sendThreads.add(button.sendMessage());
		    					button.setPressed(true);
		    					
		    				}else{
		    					Toast.makeText(getApplicationContext(), "Please connect before sending messages!", Toast.LENGTH_SHORT).show();
		    				}
		    			}catch(NumberFormatException ex){
		    				DEBUGlogGreen("ActivityDashboard - GestureDetector - onDown()","Exception 2");
		    			}
    				}else{
    					DEBUGlogRed("ActivityDashboard - GestureDetector - onDown()","clickable but not a button");
    				}
    			}
    			// Redraws at once so the pressed state shows.
    			staticRefreshThread.interrupt();
    		}

    		try {
				Thread.sleep(10);
			} catch (InterruptedException e1) {}
    		
    		return true;
    	}
    	
    	
    	@Override
    	public boolean onDoubleTap(@SuppressWarnings("unused") MotionEvent e) {
    		DEBUGlogBlue("ActivityDashboard - MyGestureDetector","-DOUBLE TAP-");
    		// Double tap recalculates the zoom to fit the dashboard view.
    		DashboardView.autoScale(ActivityDashboard.dashboardView, true);
    		return true;
    	}
    	
    	@Override
    	public void onLongPress(@SuppressWarnings("unused") MotionEvent e) {
    		DEBUGlogBlue("ActivityDashboard - MyGestureDetector","-LONG PRESS-");
    		
    	}
    	
    	@Override
    	public boolean onFling(@SuppressWarnings("unused") MotionEvent e1, @SuppressWarnings("unused") MotionEvent e2, @SuppressWarnings("unused") float velocityX, @SuppressWarnings("unused") float velocityY) {
    		DEBUGlogBlue("ActivityDashboard - MyGestureDetector","-FLING-");
    		return true;
    	}
    	
    	@Override
    	public boolean onScroll(@SuppressWarnings("unused") MotionEvent e1, @SuppressWarnings("unused") MotionEvent e2, float distanceX, float distanceY) {
    		
    		// The distances are the scroll movement since the previous event, as reported by
    		// GestureDetector.
    		DashboardView.setScrollOffset(distanceX, distanceY);
    		
    		staticRefreshThread.interrupt();
    		
    		return true;
    	}
    	
    	@Override
    	public void onShowPress(@SuppressWarnings("unused") MotionEvent e) {
    		DEBUGlogBlue("ActivityDashboard - MyGestureDetector","-SHOW PRESS-");
    		
    	}
    	
    	@Override
    	public boolean onSingleTapUp(@SuppressWarnings("unused") MotionEvent e) {
    	    DEBUGlogBlue("ActivityDashboard - MyGestureDetector","-SINGLE TAP UP-");
    		// Returning false reports the tap as not consumed.
    		return false;
    	}
    }//GestureDetector

    
    
    
    
    
    

    //=======================================OTHER OTHER OTHER OTHER=======================================    
    
    //Removes finished send threads and stops the remaining ones
    protected static void stopThreads(){
    	
    	// The same backwards pruning as in onDown; stopped threads stay listed until the next
    	// prune.
    	for(int i=sendThreads.size()-1; i>=0; i--){
    		SendThread threadTmp = sendThreads.get(i);
    		if(threadTmp==null)
    			sendThreads.remove(i);
    		else if(threadTmp.isAlive()==false)
    			sendThreads.remove(i);
    		else if(threadTmp.isSending()==false)
    			sendThreads.remove(i);
    	}
    	
    	if(sendThreads.size()>0){
    		for(SendThread sendThread : sendThreads){
    			sendThread.stopSending();
    		}
    	}
    	
    }
    
    //selects the tab according the given int in Dashboard, sets the filter and sends the messages of the tab marked to send
    private static void selectTab(int tab){
    	// The tab is set first, so getCurrentTab returns the new tab for the message and the
    	// per-tab filter. Any exception ends the method silently.
    	try {
			DashboardView.setTab(tab);
			sendMessage(DashboardView.getCurrentTab().getSendMessage());
			DEBUGlogGreen("ActivityDashboard - selectTab()", "Tab selected: "+tab);
			if( getWorkspace().getFilterSetting()==FilterSetting.autoTab ||
				getWorkspace().getFilterSetting()==FilterSetting.manTab){
				setFilter();
			}
		} catch (Exception e) {}
    }
    
    private void selectTabByName( String tabName ){
    	// Names are matched in workspace order; when none matches, the first tab is selected.
    	int countTabs = getWorkspace().getTabCount();
    	for(int i=0; i<countTabs; i++){
    		if(getWorkspace().getTab(i).getLocalizedText().equals(tabName)){
    			selectTab(i);
    			return;
    		}
    	}
    	selectTab(0);
    }
    
    

    
    //Decodes and sets the filters according to the filter setting
    protected static boolean setFilter(){
    	// Stays false when there is no connection, which leaves workspaceFilterSetted false so
    	// onResume retries.
    	boolean result =false;
    	if(Statics.rmConnect!=null && Statics.rmConnect.isConnected()){
	    	try{
		    	switch(DashboardView.getWorkspace().getFilterSetting()){
		    	case noChanges: DEBUGlogBlue("ActivityDashboard - setFilter", "no changes selected");
		    					result =true;
		    					break;
		    	
		    	case autoGlobal:  DEBUGlogBlue("ActivityDashboard - setFilter", "try to set Filter autoGlobal");
		    					// A global filter already programmed for this dashboard is not
		    					// sent again.
		    					result = (workspaceFilterSetted) ? true : setFilter(DashboardView.getWorkspace().getCalculatedFilter(),16);
		    					break;
		    	
		    	case autoTab:  DEBUGlogBlue("ActivityDashboard - setFilter", "try to set Filter autoTab");
		    					// Per-tab filters are recalculated and sent on every tab
		    					// selection. All cases write 16 filter slots.
		    					result = setFilter(DashboardView.getCurrentTab().getCalculatedFilter(),16); 
		    					break;
		    					
		    	case manGlobal: DEBUGlogBlue("ActivityDashboard - setFilter", "try to set Filter manGlobal");
		    					result = (workspaceFilterSetted) ? true : setFilter(DashboardView.getWorkspace().getFilter(),16);
		    					break;
		    	
		    	case manTab: DEBUGlogBlue("ActivityDashboard - setFilter", "try to set Filter manTab");
		    					result = setFilter(DashboardView.getCurrentTab().getFilter(),16); 
		    					break;
		    					
		    	// Any unknown setting is logged and reported as done.
		    	default:  	DEBUGlogBlue("ActivityDashboard - setFilter", "try to set Filter default !ERROR!");
		    					result =true;
		    					break;
		    	}
	    	} catch (Exception e){
	    		DEBUGlogOrange("ActivityDashboard - setFilter", "Error:\n");
	    		e.printStackTrace();
	    	}
    	}
    	return result;
    }
    
    //Sets Filter to the nrDevicesFilters
    private synchronized static boolean setFilter(ArrayList<Filterable> filter, int maxFilterCount){
    	// noChanges means the device filters are left untouched and success is reported.
    	if(DashboardView.getWorkspace().getFilterSetting()==FilterSetting.noChanges){
    		return true;
    	}else if(Statics.rmConnect==null){
    		return false;
    	}else if(Statics.rmConnect.isConnected() == false){
    		return false;
    	}
    	try{
    		DEBUGlogGreen("ActivityDashboard - setFilter()", "Filter resetted");
    		boolean active = false;
    		boolean extended = false;
    		if(filter!=null){
    			// At most maxFilterCount entries are used; extra entries are ignored.
    			int filterCount = Math.min(filter.size(), maxFilterCount);
    			for(int i = 0;  i<filterCount; i++){
    				//from the recieved array of filter set given filter
    				try{
		    			extended = filter.get(i).isExtended();
		    			active = filter.get(i).isActive();
		    			int id = filter.get(i).getID();
		    			int mask = filter.get(i).getMask();
		    			int time = filter.get(i).getCycle();
		    			// An all-zero entry is skipped, so that slot is not written at all.
		    			if(active==false && extended==false && id==0 && mask==0 && time==0){
		    				DEBUGlogGreen("ActivityDashboard - setFilter()", "Filter is empty");
		    			}else{
			    			// Device slots are numbered from 1, so list entry i goes to slot i+1.
			    			// A failing entry is logged and the loop continues.
			    			Statics.rmConnect.doRequestSetChanelNumber(i+1,active,extended,false,id,mask,time);
			    			DEBUGlogGreen("ActivityDashboard - setFilter()", "Filter "+(i+1)+" setted to "+( (active)?"active":"deactive" )+"/"+Integer.toHexString(id)+"/"+Integer.toHexString(mask)+"/"+time);
		    			}
    				}catch(Exception e){
    					DEBUGlogRed("ActivityDashboard - setFilter()", "Error setting filter: "+(i+1));
    				}
    			}
    			
    			// Slots beyond the list are written as inactive with zero id, mask and cycle.
    			for(int i = filterCount;  i<maxFilterCount; i++){
    				Statics.rmConnect.doRequestSetChanelNumber(i+1,false,false,false,0,0,0);
    			}
    		}else{
    			// Without a list, slot 2 is set active standard and slot 3 active extended, both
    			// with zero id and mask; all other slots are inactive.
    			for(int i = 0;  i<maxFilterCount; i++){
    				active = ((i==1 || i==2)?true:false);
    				extended = ((i==2)?true:false);
    				Statics.rmConnect.doRequestSetChanelNumber(i+1,active,extended,false,0,0,0);
    			}
    		}
    		
    	}catch(Exception e){
    		DEBUGlogRed("ActivityDashboard - setFilter()", "Error setting filter! rmBluetooth"+((Statics.rmConnect==null)?"==null":"!=null"));
    		return false;
    	}
    	
    	return true;
    }
    
    
    
    
    
    
 
	public static void sendMessage( SendMessage sendMessage){
		
		try{
			// Only active messages are sent. A null argument, a missing connection or any other
			// failure is swallowed.
			if(sendMessage.isActive()){
				Message message = sendMessage.getMessage();
				boolean extID = message.isExtendedID();
				int canID = message.getId().getCanID();
				int dataLen = message.getDataLen();
				byte[] data = message.getMessageData();
				Statics.rmConnect.SendCANMessage(canID,extID,false,dataLen,data);
			}
		}catch(Exception e){}//Don't care
		
	}


	public static void receiveMessage(BmcCanMessage bmcCanMessage) {
		
		// The data is stored first, and a multiplex switch is tried next. The refresh thread is
		// then woken so the new values are drawn.
		DashboardView.receiveData(bmcCanMessage);
		try{
			selectMultiplexTab(bmcCanMessage);
		}catch(Exception e){}
		
		staticRefreshThread.interrupt();
	}

	private static void selectMultiplexTab(BmcCanMessage message){
		Workspace workspace = (DashboardView.workspace);
		
		// When multiplexing is on and the message carries the multiplexer source's CAN id, the
		// first tab DashboardView reports as multiplexed is shown. The tab-change listener then
		// selects it.
		if(workspace.getGeneral().isMultiplexing()){
			int canID = message.getIdentifier();
			int mplxCanID = workspace.getGeneral().getSource().getCanID().getCanID();
			if(mplxCanID == canID){
				for( int i=0; i<workspace.getTabCount(); i++){
					if(DashboardView.isMultiplexed(i)){
						tabHost.setCurrentTab(i);
						return;
					}
				}
			}
		}
	}

	//----------------------------------
	//----------------------------------
	//Statics
	//----------------------------------
	//----------------------------------
	public static Dashboard getDashboard() {
		return DashboardView.dashboard;
	}

	public static void setDashboard(Dashboard dashboard) {
		// Clears the flag so the new dashboard's global filter gets programmed, and drops stored
		// messages and clickable areas of the old dashboard.
		workspaceFilterSetted = false;
		DashboardView.dashboard = dashboard;
		DashboardView.resetMessages();
	
		DashboardView.clickabelRects = new ArrayList<HashMap<String, ClickableRectangle>>();
    	
	}
	
	public static void clearDashboard(){
		DashboardView.dashboard = null;
		// Messages are reset while the dashboard is already null, and the workspace is cleared
		// too, so onCreate and onResume fall back to the next dashboard's first workspace.
		DashboardView.resetMessages();
		DashboardView.dashboard = null;
		DashboardView.setWorkspace(null);
	}
	
	public static Workspace getWorkspace() {
		return DashboardView.getWorkspace();
	}

	public static void setWorkspace(Workspace workspace) {
		DashboardView.setWorkspace(workspace);
	}

	
}//ActivityDashboard
