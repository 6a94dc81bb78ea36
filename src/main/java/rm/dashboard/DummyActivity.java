/*
 * Handles the back key for the dashboard by checking the send threads in
 * ActivityDashboard.sendThreads before leaving. It first drops threads that are null, no longer
 * alive or no longer sending. If any remain, it asks whether to stop them or let them keep
 * sending. Every path ends in stopDashboard, which sets
 * ActivityDashboardStarter.returningFromDashboard and runs the default back handling. onCreate
 * switches the window type to TYPE_KEYGUARD.
 */
package rm.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

public class DummyActivity extends Activity {
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.onAttachedToWindow();
        getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);

    }

    @Override
    public void onBackPressed() {
        ClickableDBButton.SendThread tmpThread;
        // The loop walks backwards so removing index i does not shift entries not yet visited;
        // with size 3, removing index 2 leaves indexes 0 and 1 in place.
        for (int i = ActivityDashboard.sendThreads.size() - 1; i >= 0; i--) {
            tmpThread = ActivityDashboard.sendThreads.get(i);

            if (tmpThread == null) {
                ActivityDashboard.sendThreads.remove(i);
                continue;
            }

            if (!tmpThread.isAlive()) {
                ActivityDashboard.sendThreads.remove(i);
                continue;
            }

            if (!tmpThread.isSending()) {
                ActivityDashboard.sendThreads.remove(i);
                continue;
            }
        }

        // Only threads that are alive and still sending are left in the list at this point.
        if (ActivityDashboard.sendThreads.size() > 0) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(
                            "There are still some active messages. What do you want to do?")
                    .setCancelable(false)
                    .setPositiveButton("stop all messages",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {

                                    // Every remaining thread is told to stop before leaving, while
                                    // "keep sending" leaves the threads running after the
                                    // dashboard closes.
                                    for (ClickableDBButton.SendThread sendThread : ActivityDashboard.sendThreads) {
                                        sendThread.stopSending();
                                    }

                                    stopDashboard();
                                }
                            })
                    .setNegativeButton("keep sending",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    stopDashboard();
                                }
                            }).show();

        } else {
            stopDashboard();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The home key is only logged; the event still goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            Log.d("Test", "Home button pressed!");
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void stopApp() {
    }
    protected void stopDashboard(){
        // The flag is set before the default back handling finishes this activity.
        ActivityDashboardStarter.returningFromDashboard = true;
        super.onBackPressed();
    }



}
