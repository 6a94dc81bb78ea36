package rm.dashboard;

import java.util.HashMap;
import java.util.LinkedList;

import rm.lib.bytemode.BmcCanMessage;
import rm.xml.dashboard.elements.CanID;
import rm.xml.dashboard.elements.Source;

/**
 * Map of {@link CANMessage}s.
 * Responsible for storing can data in {@link CANMessage}s.
 */
public class CANMessages {
    private HashMap<Integer, CANMessage> canMessages = new HashMap<Integer, CANMessage>();

    /**
     * Add Data to the canMessage in the HashMap
     *
     * @param canID the CAN id of the message
     * @param data  the received data
     */
    public void receiveData(int canID, byte[] data) {
        // Unknown IDs get a new message without timeout check; known ones keep their settings.
        CANMessage tmpMessage = canMessages.get(canID);
        if (tmpMessage != null) {
            tmpMessage.receiveData(data);
        } else {
            tmpMessage = new CANMessage(canID, data, false);
        }
        canMessages.put(canID, tmpMessage);
    }

    public void receiveData(BmcCanMessage canMessage) {
        int canID = canMessage.getIdentifier();
        byte[] data = canMessage.getData();
        receiveData(canID, data);
    }

    /**
     * Create an object receiver, or update the timeout check of an existing one.
     */
    public void createMessage(int canID, boolean timeout) {
        CANMessage tmpMessage = canMessages.get(canID);
        if (tmpMessage == null) {
            tmpMessage = new CANMessage(canID, new byte[8], timeout);
        } else {
            tmpMessage.setTimeoutCheck(timeout);
        }
        canMessages.put(canID, tmpMessage);
    }

    /**
     * Create an object receiver, or update the timeout check of an existing one.
     */
    public void createMessage(Source source) {
        // An existing receiver keeps its history; only the timeout flag is updated.
        CANMessage tmpMessage = canMessages.get(source.getCanID().getCanID());
        if (tmpMessage == null) {
            tmpMessage = new CANMessage(source);
        } else {
            tmpMessage.setTimeoutCheck(source.isTimeoutCheck());
        }
        canMessages.put(source.getCanID().getCanID(), tmpMessage);
    }

    /**
     * Get the {@link CANMessage}
     *
     * @param canID the CAN id of the def. Message
     * @return the def. canMessage, or null, if there is none
     */
    public CANMessage getMessage(int canID) {
        return canMessages.get(canID);
    }

    /**
     * Get the {@link CANMessage} for a source
     *
     * @param source the source
     * @return the {@link CANMessage}, or null, if there is none
     */
    public CANMessage getMessage(Source source) {
        return canMessages.get(source.getCanID().getCanID());
    }

    /**
     * @return all CAN-messages in List.
     */
    protected LinkedList<CANMessage> getMessagesAll() {
        return new LinkedList<CANMessage>(canMessages.values());
    }

    /**
     * Define this Message-ID as a function messagebuffer and store the function Messages
     * for the specified time.
     *
     * @param canID the received CanID
     * @param timeRangeMills the width of the recorded period, where all messages are reported before.
     */
    public void setForFunctionGraph(int canID, long timeRangeMills) {
        CANMessage message = canMessages.get(canID);
                // Registers the ID even before any frame arrives, with zero data as its first
                // entry.
                if (message == null) {
            message = new CANMessage(canID, new byte[8], false);
        }
        message.setForFunctionGraph(timeRangeMills);
        canMessages.put(canID, message);
    }

    /**
     * like upper method
     */
    public void setForFunctionGraph(Source source,long timeRangeMills) {
        CanID canID = source.getCanID();
        // Inactive CAN IDs are not recorded for graphs.
        if (canID.isActive()) {
            setForFunctionGraph(canID.getCanID(), timeRangeMills);
        }

    }

    /**
     * Returns the plain double value for the source at message-time,
     * without multiple and offset
     */
    public Double getValue(Source source) {
        // Throws NullPointerException if no receiver was created for the source's ID.
        return canMessages.get(source.getCanID().getCanID()).getValue(source);
    }

    public Float getFloat(Source source) {
        return canMessages.get(source.getCanID().getCanID()).getFloat(source);
    }

    public Long getLong(Source source) {
        return canMessages.get(source.getCanID().getCanID()).getLong(source);
    }

    public Boolean getBoolean(Source source) {
        return canMessages.get(source.getCanID().getCanID()).getBoolean(source);
    }
}
