/*
 * Wraps a dashboard element as a clickable button that sends the element's configured CAN message
 * on a background thread. sendMessage acts as a toggle: a running thread is told to stop,
 * otherwise a new thread starts sending; isSending reports whether a cyclic send is still running.
 */
package rm.dashboard;

import rm.lib.bluetooth.RM_Connect;
import rm.xml.dashboard.elements.DBElement;
import rm.xml.dashboard.elements.Message;

/**
 * Button that can be click (open dialog etc.) and send can messages.
 */
public class ClickableDBButton extends ClickableDBElement {
    private boolean pressed = false;
    private SendThread sendThread;

    public ClickableDBButton(DBElement dbe, String name) {
        super(dbe, name);
        dbElement = dbe;
    }

    /**
     * send this message as defined, or stop a running cyclic send.
     */
    public SendThread sendMessage() {
        // A finished Thread cannot be started again, so a new SendThread is created whenever the
        // old one is no longer alive.
        if (sendThread != null) {
            if (sendThread.isAlive()) {
                sendThread.stopSending();
            } else {
                sendThread = new SendThread();
                sendThread.start();
            }
        } else {
            sendThread = new SendThread();
            sendThread.start();
        }
        return sendThread;
    }

    public boolean isSending() {
        return sendThread != null && sendThread.isAlive() ? sendThread.isSending() : false;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public boolean isPressed() {
        return pressed;
    }

    public class SendThread extends java.lang.Thread {
        int cycleTime = 0;
        boolean active = false;
        int canID;
        int dlc;
        byte[] data;
        boolean extended;

        public SendThread() {
            // Id, length, data, cycle and extended flag are read once, when the thread is built.
            Message msg = dbElement.getSendMessage().getMessage();
            cycleTime = 0;
            cycleTime = msg.getCycle();
            canID = msg.getId().getCanID();
            dlc = msg.getDataLen();
            data = msg.getMessageData();
            extended = msg.isExtendedID();
            setName("SendThread_COB:" + Integer.toHexString(canID));
        }

        @Override
        public void run() {
            active = true;
            // A negative cycle sends nothing, a cycle of 0 sends exactly once, and a positive
            // cycle repeats every cycleTime milliseconds.
            if (Statics.rmConnect != null && cycleTime >= 0) {
                do {
                    // Sending ends as soon as the connection leaves CONNECTED.
                    if (Statics.rmConnect.getConnectionState() != RM_Connect.ConnectionState.CONNECTED) {
                        break;
                    }
                    Statics.rmConnect.SendCANMessage(canID, extended, false, dlc, data);
                    try {
                        Thread.sleep(cycleTime);
                    } catch (InterruptedException ex) {
                    }
                } while (active && cycleTime > 0);
            }
        }

        public void stopSending() {
            // Only clears the flag, so the loop ends after its current sleep.
            active = false;
        }

        public boolean isSending() {
            // A single send (cycle 0) never counts as sending.
            return cycleTime > 0 && active ? true : false;
        }
    }
}
