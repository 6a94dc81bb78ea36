package rm.dashboard;

import java.math.BigDecimal;
import java.util.ArrayList;

import rm.xml.dashboard.elements.ByteOrder;
import rm.xml.dashboard.elements.DataType;
import rm.xml.dashboard.elements.Source;

/**
 * Class for can messages.
 * Stores the last received message with system time.
 * Provides interpreting via {@link Source}.
 * Functions for generating an interval for the function chart are integrated.
 */
public class CANMessage {
    /**
     * The Timout will be Multiplied x times of the median time of the last n timeings
     */
    private static final int TIMEOUT_MULTIPLIER = 10;
    /**
     * Caps both the history kept for timeout checks and the number of gaps averaged.
     */
    private static final int MESSAGES_TO_COMPARE_FOR_TIMEOUT = 50;
    /**
     * Should this CAN-ID include a timeout check?
     */
    private boolean timeoutCheck = false;
    /**
     * List of messages from can with system time.
     * Used for "give me all messages of the last width second(s), for function chart".
     */
    private ArrayList<StampedCANMessage> stampedMessages = new ArrayList<>();
    /**
     * The ID of this CanID Object
     */
    private int canID;
    /**
     * is this a source for dashboard, should we store old values?
     */
    private boolean forFunctionGraph = false;
    /**
     * Longest history window in milliseconds requested for a function graph; 0 means none.
     */
    private long timeRange = 0;

    //CONSTRUCTORS

    public CANMessage(int canID, byte[] data, boolean timeoutCheck) {
        this.canID = canID;
        this.timeoutCheck = timeoutCheck;
        receiveData(data);
    }

    public CANMessage(Source source) {
        canID = source.getCanID().getCanID();
        this.timeoutCheck = source.isTimeoutCheck();
        // Starts with eight zero bytes so getters have data before the first real frame.
        receiveData(new byte[8]);
    }

    //DATA AQUISITION

    /**
     * Set new data and receive time
     *
     * @param data the message
     */
    public void receiveData(byte[] data) {
        // old messages are kept whatever the timeout flag says now, as sources sharing this CAN-ID
        // may set it differently; the list is capped below
        if (stampedMessages == null) {
            stampedMessages = new ArrayList<>();
        }
        // Newest message is always at index 0; the list is ordered newest first.
        stampedMessages.add(0, new StampedCANMessage(data));
        // remove older messages, if the maximum array size for the median is reached
        int size = stampedMessages.size();
        // Trims from the oldest end only while entries are older than the window and more than 50
        // remain, so at least 50 are always kept.
        while (stampedMessages.get(size - 1).systemMillis
                < System.currentTimeMillis() - timeRange &&
                size > MESSAGES_TO_COMPARE_FOR_TIMEOUT) {
            stampedMessages.remove(size - 1);
            size = stampedMessages.size();
        }
    }

    /**
     * Check if timeout occurred. Test this before you get the data.
     */
    public boolean isTimeout() {
        long currentTime = System.currentTimeMillis();
        // Time since the newest frame; history always holds at least one frame, so index 0 exists.
        long difference = currentTime - stampedMessages.get(0).systemMillis;
        boolean ret;
        if (!timeoutCheck) {
            ret = false;
        } else if (difference == 0) {
            ret = false;
        } else {
            if (stampedMessages.size() >= 5) {
                // average from last n messages
                int messageCnt = Math.min(stampedMessages.size() - 1, MESSAGES_TO_COMPARE_FOR_TIMEOUT);
                long cummulatedTime = 0;
                for (int i = 0; i < messageCnt; i++) {
                    cummulatedTime += stampedMessages.get(i).systemMillis
                            - stampedMessages.get(i + 1).systemMillis;
                }
                // Despite the name this is the mean gap; e.g. gaps totalling 500 ms over 5 gives
                // 100 ms.
                long medianTimeout = cummulatedTime / messageCnt;

                // Timeout when silence exceeds ten mean gaps, e.g. more than 1000 ms for a 100 ms
                // mean.
                ret = TIMEOUT_MULTIPLIER * medianTimeout < difference;
            } else {
                // too few messages to compare, report a timeout
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Get all data
     *
     * @return can message data
     */
    public byte[] getData() {
        return stampedMessages.get(0).data;
    }

    //BASIC GETTERS

    public int getCanID() {
        return canID;
    }

    public boolean isTimeoutCheck() {
        return timeoutCheck;
    }

    public void setTimeoutCheck(boolean timeoutCheck) {
        this.timeoutCheck = timeoutCheck;
    }

    public boolean isForFunctionGraph() {
        return forFunctionGraph;
    }

    public void setForFunctionGraph(long timeRange) {
        forFunctionGraph = true;
        // Only ever widens the window, so the largest range asked for by any graph is kept.
        if (this.timeRange < timeRange) {
            this.timeRange = timeRange;
        }
    }

    /**
     * returns the plain value of the message, without offset and multiplier
     *
     * @param source the source for interpreting
     * @return the interpreted double value
     */
    public Double getValue(Source source) {
        switch (source.getDataType().getDataType()) {
            case Bit:
                // Signed and unsigned integer types all go through getLong; unknown types return
                // null.
                return getBoolean(source) ? 1. : 0.;
            case Uint8:
            case Int8:
            case Uint16:
            case Int16:
            case Uint32:
            case Int32:
                return (double) getLong(source);
            case Real32:
                return (double) getFloat(source);
            default: {
            }
        }
        return null;
    }

    /**
     * returns the offset and multiplied message
     *
     * @param source the source for interpreting
     * @return interpreted bigdecimal value
     */
    protected BigDecimal getValueWithOffAndMult(Source source) {
        double offset = 0;
        double multiplier = 1;
        try {
            offset = source.getOffset().getOffset();
        } catch (Exception ex) {
        }
        try {
            multiplier = source.getMultiplier().getMultiplier();
        } catch (Exception ex) {
        }

        BigDecimal value = null;
        try {
            // A null value from an unsupported type throws here and yields zero; missing offset or
            // multiplier default to 0 and 1.
            value = new BigDecimal(getValue(source));
            value = value.multiply(new BigDecimal(multiplier)).add(new BigDecimal(offset));
        } catch (Exception ex) {
            value = new BigDecimal(0);
        }
        return value;
    }

    /**
     * Get all messages in the past for a given time
     *
     * @param durationMillis the time reference from now
     * @return a list of timestamped CANMessages
     */
    public ArrayList<StampedCANMessage> getAllMessages(long durationMillis) {
        ArrayList<StampedCANMessage> messagesTmp = null;
        if (durationMillis == 0) {
            // With zero duration the live list is returned, not a copy.
            messagesTmp = stampedMessages;
        } else {
            messagesTmp = new ArrayList<>();
            Long now = System.currentTimeMillis();
            for (StampedCANMessage stampedMessage : stampedMessages) {
                StampedCANMessage messageTmp = stampedMessage;
                // Stops at the first older entry, relying on newest-first order.
                if (messageTmp.systemMillis > now - durationMillis) {
                    messagesTmp.add(messageTmp);
                } else {
                    break;
                }
            }
        }
        return messagesTmp;
    }

    /**
     * get fload value for transmitted source
     *
     * @param source source for interpreting the data
     * @return the data as Float or null
     */
    public Float getFloat(Source source) {
        byte[] data = getDataArrayFirstByteAtBeginLSBfirst(source);
        if (source.getDataType().getDataType() == DataType.DataTypes.Real32) {
            // Bytes are already least significant first, so data[0] is the low byte of the IEEE
            // bits.
            int retValTmp = ((data[3] & 0xFF) << 24)
                    + (((data[2] & 0xFF) << 16))
                    + (((data[1] & 0xFF) << 8))
                    + (data[0] & 0xFF);
            return Float.intBitsToFloat(retValTmp);
        } else {
            return null;
        }
    }

    public Long getLong(Source source) {
        byte[] data = getDataArrayFirstByteAtBeginLSBfirst(source);
        Long retVal = 0L;
        switch (source.getDataType().getDataType()) {
            // Cases fall through deliberately so wider unsigned types add the lower bytes too;
            // e.g. Uint16 bytes 0x34, 0x12 give 0x1234.
            case Uint32:
                // Cast to long before shifting so the top byte stays unsigned.
                retVal = retVal + ((long) (data[3] & 0xFF) << 24);
                retVal =  retVal + (((data[2] & 0xFF) << 16));
            case Uint16:
                retVal =  retVal + (((data[1] & 0xFF) << 8));
            case Uint8:
                retVal =  retVal + (data[0] & 0xFF);
                break;
            case Int8:
                // Casting to byte restores the sign, e.g. 0xFF gives -1.
                retVal =  retVal + (byte) (data[0] & 0xFF);
                break;
            case Int16:
                // The short cast sign-extends the high byte, e.g. 0xFF, 0xFE gives -2.
                retVal =  retVal + ((short) ((data[1] & 0xFF) << 8) + (data[0] & 0xFF));
                break;
            case Int32:
                // The int sum keeps the sign of bit 31 before widening to long.
                retVal =  retVal + ((data[3] & 0xFF) << 24)
                                 + (((data[2] & 0xFF)) << 16)
                                 + (((data[1] & 0xFF)) << 8)
                                 + (data[0] & 0xFF);
                break;
            default:
                return null;
        }
        return retVal;
    }

    public Boolean getBoolean(Source source) {
        byte[] data = getDataArrayFirstByteAtBeginLSBfirst(source);
        if (source.getDataType().getDataType() == DataType.DataTypes.Bit) {
            int tmpByte = data[0];
            int bitNumber = source.getBit().getBit();
            // Bit 0 is the least significant bit of the byte at the first-byte position.
            return ((1 << bitNumber) & tmpByte) != 0;
        } else {
            return null;
        }
    }

    /**
     * This method generates a byte array with four fields,
     * where the first byte is at index 0 and the remaining bytes are
     * filled following progressively.
     * It is filled according to the byte Order to LSB First and fills a single
     * bit to index 0 (but as byte array).
     * use getBoolean(), getLong() or getFloat() to interpret the array.
     *
     * @param source The source to be interpreted.
     * @return the byte array with LSBfirst
     */
    private byte[] getDataArrayFirstByteAtBeginLSBfirst(Source source) {
        DataType.DataTypes dataType = source.getDataType().getDataType();
        int firstByte = source.getFirstByte().getFirstByte();
        byte[] data;

        if (dataType == DataType.DataTypes.Bit) {
            data = new byte[1];
        } else {
            data = new byte[4];
        }

        // Copies at most four bytes and stops at the message end; missing bytes stay zero, e.g.
        // first byte 6 of an 8-byte frame copies two.
        for (int i = 0; i < Math.min(data.length,
                stampedMessages.get(0).data.length - firstByte); i++) {
            data[i] = stampedMessages.get(0).data[i + firstByte];
        }

        // LSBFirst
        if (dataType != DataType.DataTypes.Bit &&
                source.getByteOrder().getByteOrder() == ByteOrder.ByteOrders.MSBFirst) {
            byte byteBuffer;
            // Reverses MSB-first values to LSB-first so the getters can read one layout; Int8 and
            // Uint8 need no swap.
            if (dataType == DataType.DataTypes.Int16
                    || dataType == DataType.DataTypes.Uint16) {
                byteBuffer  = data[0];
                data[0] = data[1];
                data[1] = byteBuffer;
            } else if (dataType == DataType.DataTypes.Int32
                    || dataType == DataType.DataTypes.Uint32
                    || dataType == DataType.DataTypes.Real32) {
                byteBuffer = data[0];
                data[0] = data[3];
                data[3] = byteBuffer;
                byteBuffer = data[1];
                data[1] = data[2];
                data[2] = byteBuffer;
            }
        }
        return data;
    }

}
