/*
 * Runs SDO reads and writes against one CAN node through ByteModeCommand, with a caller thread and
 * a reply thread sharing this object's fields. SDORead or SDOWrite picks segmented or block
 * transfer from SDO_COM_Mode and the data type, calls ReadSdo, ReadSdoBlock, WriteSdo or
 * WriteSdoBlock with SDO_START while holding the lock, then blocks in waitForAck. Each reply
 * packet goes to incomingCallback, which copies its eight data bytes into callback and calls the
 * method named by ExecuteMode with SDO_FINISH; a true return wakes the caller. COM_mode, Timeout
 * and ComCancel then decide the returned code, and progress counts reach RM_MessageHandler through
 * a Handler.
 */
package rm.lib.objectdictionary;

import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import rm.lib.bluetooth.RM_Connect;
import rm.lib.bluetooth.RM_MessageHandler;
import rm.lib.bytemode.BmcCanMessage;
import rm.lib.bytemode.ByteModeCommand;
import rm.lib.bytemode.CallbackObjectDictionary;

public class ObjectDictionary
{

    /**
     * incomingCallback compares these eight bytes with the data bytes of every reply; only an
     * exact match while in smart mode switches to segmented mode and restarts a running block
     * transfer.
     */
    private final static byte[] blockErrorCallback;
    /**
     * Stored in SDO_COM_Mode; SDORead and SDOWrite read it on every call to choose between the
     * block methods and the segmented ones, and SMART decides per data type through
     * isSmartModeBlock.
     */
    public final static byte SDO_MODE_SEGMENTED = 0;
    public final static byte SDO_MODE_BLOCKTRANSFER = 1;
    public final static byte SDO_MODE_SMART = 2;
    public final static byte SDO_BLOCK_DL_SEGMENT_UL = 3;
    /**
     * Possible values of CANidBitLength, set by SetCanIdStandard11Bit and SetCanIdExtended29Bit.
     */
    private final static byte LENGTH_11BIT = 0;
    private final static byte LENGTH_29BIT = 2;
    /**
     * Values of the Mode argument of the four transfer methods: SDO_START resets their state and
     * sends the opening request, SDO_FINISH handles the reply currently held in callback.
     */
    private final static byte SDO_START = 1;
    private final static byte SDO_FINISH = 2;
    /**
     * Passed with target 0x06 and FNodeId to each SendBmFrame call that carries an SDO frame;
     * SendCANMessage instead takes command and length from the generated message.
     */
    private final static int DEFAULT_LENGTH = 10;
    private final static byte DEFAULT_COMMAND = 0;
    /**
     * Outcome codes: after a reply COM_mode holds SDO_ABORT, NORMAL_TRANSFER or
     * EXPEDITED_TRANSFER, while COM_TIMEOUT and USER_CANCEL are produced only by SDORead and
     * SDOWrite after waiting.
     */
    private final static byte SDO_ABORT = (byte) 0xA4;
    private final static byte NORMAL_TRANSFER = (byte) 0xA2;
    private final static byte EXPEDITED_TRANSFER = (byte) 0xA1;
    private final static byte COM_TIMEOUT = (byte) 0xB0;
    private final static byte USER_CANCEL = (byte) 0xA8;
    /**
     * Values of ExecuteMode; incomingCallback hands each reply to ReadSdo, ReadSdoBlock, WriteSdo
     * or WriteSdoBlock according to it, and NO_EXECUTION makes it drop the reply.
     */
    private final static int NO_EXECUTION = 0;
    private final static int SDO_READ_EXECUTION = 1;
    private final static int SDO_BLOCKREAD_EXECUTION = 2;
    private final static int SDO_WRITE_EXECUTION = 3;
    private final static int SDO_BLOCKWRITE_EXECUTION = 4;
    /**
     * Values of SDO_BlockPhase; the block methods step from the opening exchange to the segment
     * exchange and then to the closing or segmented-fallback exchange.
     */
    private final static int INITIATE_SDO_BLOCK_TRANSFER = 0;
    private final static int SDO_BLOCK_SEGMENT_PROTOCOL = 1;
    private final static int END_SDO_BLOCK_PROTOCOL = 2;
    /**
     * Data-type codes carried by TReceiveSDOinfo and TSendSDOinfo; DATATYPE_String and
     * DATATYPE_String_vis share 9, so the switches list only DATATYPE_String_vis, and 14 and 23
     * have no constant.
     */
    public final static byte DATATYPE_BOOLEAN = 1;
    public final static byte DATATYPE_S8 = 2;
    public final static byte DATATYPE_S16 = 3;
    public final static byte DATATYPE_S32 = 4;
    public final static byte DATATYPE_U8 = 5;
    public final static byte DATATYPE_U16 = 6;
    public final static byte DATATYPE_U32 = 7;
    public final static byte DATATYPE_R32 = 8;
    public final static byte DATATYPE_String = 9;
    public final static byte DATATYPE_String_vis = 9;
    public final static byte DATATYPE_String_oct = 10;
    public final static byte DATATYPE_String_Uni = 11;
    public final static byte DATATYPE_Time_of_Day = 12;
    public final static byte DATATYPE_Time_Difference = 13;
    public final static byte DATATYPE_Domain = 15;
    public final static byte DATATYPE_S24 = 16;
    public final static byte DATATYPE_R64 = 17;
    public final static byte DATATYPE_S40 = 18;
    public final static byte DATATYPE_S48 = 19;
    public final static byte DATATYPE_S56 = 20;
    public final static byte DATATYPE_S64 = 21;
    public final static byte DATATYPE_U24 = 22;
    public final static byte DATATYPE_U40 = 24;
    public final static byte DATATYPE_U48 = 25;
    public final static byte DATATYPE_U56 = 26;
    public final static byte DATATYPE_U64 = 27;
    public final static byte DATATYPE_PDO_Com_Param = 32;
    public final static byte DATATYPE_PDO_Mapping = 33;
    public final static byte DATATYPE_SDO_Parameter = 34;
    public final static byte DATATYPE_Identity = 35;
    /**
     * Byte count announced by the node for the current block upload, compared with
     * SDO_BlockDataIndex to know when all data has arrived; expedited and abort handling reuse it
     * as a small loop bound.
     */
    private long Datalength;
    /**
     * Milliseconds waitForAck allows after the latest extendWaitingTime call, not after the start
     * of the transfer.
     */
    private final long TimeoutTime = 5000;
    public int CANidBitLength = LENGTH_11BIT;
    public String RSDOcom_portSTR;
    public String com_portSTR;
    public byte GatewayChannelNumber = 0x00;
    /**
     * Set by waitForAck to true when the deadline passed without a signal; SDORead and SDOWrite
     * clear it before each wait and test it after ComCancel.
     */
    public boolean Timeout;
    /**
     * Result object of the running read, kept so incomingCallback can pass it back to the read
     * methods on each reply and on the smart-mode restart.
     */
    public TReceiveSDOinfo tReceive;
    /**
     * Collects segment data of an upload; both read starts clear it, and ReadSdo copies it into
     * tReceive.Message once the last segment arrives.
     */
    public ArrayList<Byte> completeMessage;
    /**
     * Holds the one to four data bytes of an expedited reply or the four abort-code bytes of an
     * abort reply.
     */
    public ArrayList<Byte> expeditedOrErrorMessage;
    /**
     * Queue of bytes still to be sent in a download; the write methods take up to seven bytes per
     * frame from its front, and a download is complete once it is empty.
     */
    public ArrayList<Byte> WSDOcom;
    public ByteModeCommand mBmCmd;
    /**
     * Header fields and eight data bytes of the latest incoming packet, written by
     * incomingCallback and read by the transfer methods it calls on the same thread.
     */
    public int callbackIdentifier;
    public byte callbackCommand;
    public byte callbackSOF;
    public byte callbackEOF;
    public byte callbackChecksum;
    public byte callbackLength;
    public byte[] callback;
    /**
     * Static, so it switches the DEBUGlog output of every instance at once.
     */
    public static boolean DEBUG = false;
    int AnzahlSegmente;
    /**
     * Changed only through SetCancel; SDORead and SDOWrite test it first after a wait, so while it
     * is true they return USER_CANCEL however the transfer ended.
     */
    private boolean ComCancel;
    /**
     * Block bookkeeping: SDO_BlockCounter is the next sequence number expected or sent, starting
     * at 1; SDO_BlockSize the segment count of the current block, capped at 127 on uploads;
     * SDO_SegmentSize the data bytes per upload segment; SDO_BlockDataIndex the upload bytes
     * received so far.
     */
    private int SDO_BlockAckseq;
    private long SDO_SegmentSize;
    private long SDO_BlockSize;
    private byte TimeoutVerhinderer;
    private int SDO_BlockCounter;
    private long SDO_BlockDataIndex;
    /**
     * Number of zero padding bytes put into download segments; WriteSdoBlock shifts it into bits 2
     * to 4 of the closing frame.
     */
    private byte blockTransferEmptyData;
    /**
     * Target of the running transfer, stored at each start so incomingCallback can call the
     * transfer methods again with the same index and subindex.
     */
    private int GlobalIndex;
    private int GlobalSubIndex;
    private int SDO_BlockPhase;
    private RM_MessageHandler bluetoothHandler;
    private TSendSDOinfo tSend;
    /**
     * Time of the latest extendWaitingTime call; waitForAck measures its deadline from here, so
     * any reply that calls extendWaitingTime keeps the caller waiting longer.
     */
    private long lastReceiveTime;
    /**
     * Handed to ByteModeCommand in the constructor as its listener.
     */
    private final CallbackObjectDictionary CbObjDict;
    /**
     * When true, download segments that are not the last of the whole transfer have bit 7 cleared,
     * even when they close a block; set through setSDOBlockDownloadCiAconform.
     */
    private boolean SDOBlockDownloadCiAconform = false;
    /**
     * Guards the wait: callers hold it while sending the first request and awaiting
     * receiveCondition, and signalTransmissionAck and resetThreads take it to signal.
     */
    private Lock lock = new ReentrantLock();
    private Condition receiveCondition = lock.newCondition();
    /**
     * Created in the constructor; progress runnables are posted to it and run on that thread's
     * Looper.
     */
    private Handler mHandler;
    private int Datalength1;
    /**
     * Lets WriteSdo accept a reply in the 0x60 range as a segment acknowledgement once per
     * download, which matters when COM_mode still holds NORMAL_TRANSFER as the node answers the
     * opening request.
     */
    private boolean firstWriteAnswer = true;
    /**
     * Set once WriteSdoBlock has sent the last data segment; it stops further segment sending
     * until the node's acknowledgement arrives.
     */
    private boolean blockTransferFinished = false;
    /**
     * Copy of the data bytes of the latest download segment, only written to the log.
     */
    private byte DEBUGARRAY[] = new byte[8];
    /**
     * Progress counters: bytes moved so far and total expected, handed to
     * TransferProgressRunnable.
     */
    private int sdoMessageCnt = 0;
    private int sdoMessageSize = 0;
    /**
     * True for about ten milliseconds after cancelSDOThreads, as seen through isCancelSDOThreads.
     */
    private boolean cancelSDOThreads = false;
    /**
     * Starts segmented; incomingCallback also sets it to segmented after a block failure in smart
     * mode, and it stays so until SetSDOCommunicationMode is called again.
     */
    private byte SDO_COM_Mode = SDO_MODE_SEGMENTED;
    /**
     * Node number used as frame target; SetNodeId keeps it within 1 to 127.
     */
    private int FNodeId = 1;
    private boolean SetDelayTimeOnPC = false;
    /**
     * Names the transfer method incomingCallback feeds; each start sets it, and SDORead and
     * SDOWrite reset it to NO_EXECUTION after waiting so that late replies are dropped.
     */
    private int ExecuteMode = NO_EXECUTION;
    /**
     * Outcome of the latest reply handling; the start methods do not reset it, so it can hold the
     * previous transfer's value until the new one's first reply.
     */
    private byte COM_mode = SDO_ABORT;
    /**
     * Toggle state for segmented transfers; ReadSdo flips it per segment request and WriteSdo per
     * data segment.
     */
    private boolean Toggle = false;

    static {
        // SDO abort with code 0x05040001; in smart mode it triggers the fallback to segmented transfer
        blockErrorCallback = new byte[] { (byte) 0x80, 0x00, 0x00, 0x00, 0x01, 0x00, 0x04, 0x05 };
    }

    /**
     * Creates empty buffers and a ByteModeCommand that sends through s and clientConService;
     * replies reach this object only when fed into incomingCallback.
     */
    public ObjectDictionary(RM_Connect.SendSerial s, RM_MessageHandler bluetoothHandler, RM_Connect clientConService) {
        callback = new byte[8];

        completeMessage = new ArrayList<Byte>();
        expeditedOrErrorMessage = new ArrayList<Byte>();
        WSDOcom = new ArrayList<Byte>();

        // Handler() binds to the constructing thread's Looper, so the object has to be created on
        // a thread that has one.
        mHandler = new Handler();
        this.bluetoothHandler = bluetoothHandler;

        // Plain CAN frames delivered to this listener are ignored; SDO transfers are driven only
        // by incomingCallback.
        CbObjDict = new CallbackObjectDictionary() {

            @Override
            public void CanMessageReceived(BmcCanMessage pck) {

            }
        };
        mBmCmd = new ByteModeCommand(CbObjDict, s, clientConService);
    }

    public void SetCanIdStandard11Bit() {
        CANidBitLength = LENGTH_11BIT;
    }

    public void SetCanIdExtended29Bit() {
        CANidBitLength = LENGTH_29BIT;
    }

    /**
     * Any value other than BLOCK, SMART and BLOCK_DL_SEGMENT_UL, SEGMENTED included, selects
     * segmented mode; the choice affects transfers started afterwards.
     */
    public void SetSDOCommunicationMode(TransferMode mode) {
        switch (mode) {
            case BLOCK:
                SDO_COM_Mode = SDO_MODE_BLOCKTRANSFER;
                break;
            case SMART:
                SDO_COM_Mode = SDO_MODE_SMART;
                break;
            case BLOCK_DL_SEGMENT_UL:
                SDO_COM_Mode = SDO_BLOCK_DL_SEGMENT_UL;
                break;
            default:
                SDO_COM_Mode = SDO_MODE_SEGMENTED;
        }
    }

    public void SetTransmitDelayTimeOnPC(boolean State) {
        SetDelayTimeOnPC = State;
    }

    public void SetGatewayChannelNumber(byte Number) {
        this.GatewayChannelNumber = Number;
    }

    /**
     * Returns the fixed 5000 ms, which waitForAck counts from the latest reply rather than from
     * the transfer start.
     */
    public long GetTimeout() {
        return (long) TimeoutTime;
    }

    public boolean GetTimeoutState() {
        return Timeout;
    }

    /**
     * Sets COM_mode to 0, which equals none of the outcome constants, and clears the port strings.
     */
    public void PrepairCOMStart() {
        com_portSTR = null;
        RSDOcom_portSTR = null;
        COM_mode = 0;
        TimeoutVerhinderer = 0;
    }

    /**
     * No transfer clears ComCancel, so after a cancel it has to be set back to false or the next
     * transfer reports USER_CANCEL as well.
     */
    public void SetCancel(boolean Info) {
        this.ComCancel = Info;
    }

    public int GetNodeId() {
        return FNodeId;
    }

    /**
     * IDs outside 1 to 127 are ignored without notice; 0 or 128 keep the previous node number.
     */
    public void SetNodeId(int ID) {
        if ((ID >= 1) && (ID <= 127)) {
            FNodeId = ID;
        }
    }

    /**
     * Takes one packet laid out as start byte, length, command, a big-endian two-byte identifier,
     * eight data bytes, checksum and end byte, so pck needs at least 15 bytes; identifier bytes
     * 0x05 0x81 give 0x581. The data bytes land in callback, then the transfer chosen by
     * ExecuteMode is advanced on this same thread.
     */
    public void incomingCallback(byte[] pck) {
        // Starts true and is cleared by the first data byte that differs from blockErrorCallback.
        boolean blockTransferError = true;
        callbackSOF = pck[0];
        callbackLength = pck[1];
        callbackCommand = pck[2];
        callbackIdentifier = (int) ((pck[4] & 0xFF) + ((pck[3] & 0xFF) << 8));
        for (int i = 0; i < callback.length; i++) {
            callback[i] = pck[i + 5];
            if (callback[i] != blockErrorCallback[i])
                blockTransferError = false;
        }

        // The mode is switched before restarting, so the restarted request and later transfers go
        // segmented until SetSDOCommunicationMode is called. ReadSdo and WriteSdo return false for
        // SDO_START, so no signal is sent: the caller stays blocked and, because the restart
        // called extendWaitingTime, gets a fresh five seconds. With any other ExecuteMode the
        // error reply falls through to the normal dispatch below.
        if (blockTransferError && (SDO_COM_Mode == SDO_MODE_SMART)) {
            DEBUGlogE("ObjectDictionary - incommingCallback()", "ERROR OCCURED - SWITCHING MODE");
            SetSDOCommunicationMode(TransferMode.SEGMENTED);
            if (ExecuteMode == SDO_BLOCKREAD_EXECUTION) {
                Boolean GlobalReturnValue = ReadSdo((byte) SDO_START, (int) GlobalIndex, (int) GlobalSubIndex, tReceive);
                if (GlobalReturnValue) {
                    signalTransmissionAck();
                }
                DEBUGlogE("ObjectDictionary - incommingCallback()", "blockTransferError && (SDO_COM_Mode == SDO_MODE_SMART)");
                return;
            } else if (ExecuteMode == SDO_BLOCKWRITE_EXECUTION) {
                Boolean GlobalReturnValue = WriteSdo((byte) SDO_START, (int) GlobalIndex, (int) GlobalSubIndex, tSend);
                if (GlobalReturnValue) {
                    signalTransmissionAck();
                }
                DEBUGlogE("ObjectDictionary - incommingCallback()", "blockTransferError && (SDO_COM_Mode == SDO_MODE_SMART)");
                return;
            }
        }

        // Read only after the fallback check, so the restart path never touches pck[13] and
        // pck[14].
        callbackChecksum = pck[13];
        callbackEOF = pck[14];

        // Each transfer method receives the stored index and subindex rather than values from the
        // packet; a true return means the transfer ended, by complete data, expedited reply or
        // abort, and wakes the caller.
        if (ExecuteMode == SDO_READ_EXECUTION) {
            Boolean GlobalReturnValue = ReadSdo((byte) SDO_FINISH, GlobalIndex, GlobalSubIndex, tReceive);
            if (GlobalReturnValue) {
                signalTransmissionAck();
            }
        } else if (ExecuteMode == SDO_BLOCKREAD_EXECUTION) {
            Boolean GlobalReturnValue = ReadSdoBlock((byte) SDO_FINISH, (int) GlobalIndex, (int) GlobalSubIndex, tReceive);
            if (GlobalReturnValue) {
                signalTransmissionAck();
            }
        } else if (ExecuteMode == SDO_WRITE_EXECUTION) {
            Boolean GlobalReturnValue = WriteSdo((byte) SDO_FINISH, (int) GlobalIndex, (int) GlobalSubIndex, tSend);
            if (GlobalReturnValue) {
                signalTransmissionAck();
            }
        } else if (ExecuteMode == SDO_BLOCKWRITE_EXECUTION) {
            Boolean GlobalReturnValue = WriteSdoBlock((byte) SDO_FINISH, (int) GlobalIndex, (int) GlobalSubIndex, tSend);
            if (GlobalReturnValue) {
                signalTransmissionAck();
            }
        } else {
            // A reply arriving with no transfer running is only logged and otherwise dropped.
            switch (ExecuteMode) {
                case NO_EXECUTION:
                    DEBUGlogE("ObjectDictionary - incommingCallback()", "ExecuteMode == NO_EXECUTION");
                    break;
                case SDO_READ_EXECUTION:
                    DEBUGlogE("ObjectDictionary - incommingCallback()", "ExecuteMode == SDO_READ_EXECUTION");
                    break;
                case SDO_BLOCKREAD_EXECUTION:
                    DEBUGlogE("ObjectDictionary - incommingCallback()", "ExecuteMode == SDO_BLOCKREAD_EXECUTION");
                    break;
                case SDO_WRITE_EXECUTION:
                    DEBUGlogE("ObjectDictionary - incommingCallback()", "ExecuteMode == SDO_WRITE_EXECUTION");
                    break;
                case SDO_BLOCKWRITE_EXECUTION:
                    DEBUGlogE("ObjectDictionary - incommingCallback()", "ExecuteMode == SDO_BLOCKWRITE_EXECUTION");
                    break;
                default:
                    break;
            }
            DEBUGlogE("ObjectDictionary - incommingCallback()", "FEHLERHAFTES ENDE");
        }
    }

    /**
     * Wakes the blocked Thread.
     */
    private void signalTransmissionAck() {
        // Condition.signalAll requires holding lock, and the waiter releases it only inside await,
        // so a reply handled before the caller reached await blocks here until it does and the
        // wake-up is not lost.
        lock.lock();
        try {
            receiveCondition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Blocks the calling thread until the read ends, times out or is cancelled, and returns
     * USER_CANCEL, COM_TIMEOUT or the COM_mode left by reply handling. MessageComplete is called
     * with tReceive only when that outcome is not an abort.
     */
    public byte SDORead(int Index, int SubIndex, TReceiveSDOinfo tReceive, MessageListener callback) {
        this.tReceive = tReceive;
        byte Result = 0;

        // Smart mode tries a block read for the ten types isSmartModeBlock accepts and retries
        // segmented if that attempt ends in an abort; every other type goes straight to the
        // segmented read.
        if (SDO_COM_Mode == SDO_MODE_SMART) {
            if (isSmartModeBlock(tReceive)) { // Block Transfer
                // Taken before sending so that a fast reply cannot signal before this thread
                // reaches await.
                lock.lock();
                try {
                    Timeout = false;
                    ReadSdoBlock((byte) SDO_START, (int) Index, (int) SubIndex, tReceive);
                    waitForAck();
                } catch (java.lang.InterruptedException e) {
                    DEBUGlogE("SDO Read", "Interrupted Thread");
                } finally {
                    lock.unlock();
                }

                // Cleared after waking so that replies arriving later are dropped by
                // incomingCallback instead of driving a finished transfer.
                ExecuteMode = NO_EXECUTION;

                // Cancel is checked before timeout, and an interrupt leaves Timeout false, so an
                // interrupted wait reports whatever COM_mode holds.
                if (ComCancel) {
                    DEBUGlogE("SDO Read", "user cancel");
                    Result = USER_CANCEL;
                } else if (Timeout) {
                    DEBUGlogE("SDO Read", "timeout");
                    Result = COM_TIMEOUT;
                } else {
                    // A finished read leaves NORMAL_TRANSFER for segmented or block data,
                    // EXPEDITED_TRANSFER for data inside the reply, or SDO_ABORT.
                    Result = COM_mode;
                    if (Result != SDO_ABORT) {
                        DEBUGlogE("SDO Read", "receive ok");
                        // MessageComplete runs on the calling thread, after the wait and with the
                        // lock already released.
                        callback.MessageComplete(tReceive);
                    }
                }
            }
            // Result starts at 0, so the abort test is only true when the block attempt above ran
            // and ended in an abort.
            if (!isSmartModeBlock(tReceive) || (Result == SDO_ABORT)) { // Segmented Transfer
                DEBUGlogE("SDO Read", "ABORT RECEIVED");
                lock.lock();
                try {
                    Timeout = false;
                    ReadSdo((byte) SDO_START, (int) Index, (int) SubIndex, tReceive);
                    waitForAck();
                } catch (java.lang.InterruptedException e) {
                    DEBUGlogE("SDO Read", "Interrupted Thread");
                } finally {
                    lock.unlock();
                }

                ExecuteMode = NO_EXECUTION;

                if (ComCancel) {
                    Result = USER_CANCEL;
                } else if (Timeout) {
                    Result = COM_TIMEOUT;
                } else {
                    Result = COM_mode;
                    if (Result != SDO_ABORT) {
                        callback.MessageComplete(tReceive);
                    }
                }
            }
        } else {
            // Block mode reads every data type in block mode; segmented mode and
            // BLOCK_DL_SEGMENT_UL use a segmented read.
            lock.lock();
            try {
                Timeout = false;
                if (SDO_COM_Mode == SDO_MODE_BLOCKTRANSFER) {
                    ReadSdoBlock((byte) SDO_START, (int) Index, (int) SubIndex, tReceive);
                } else {
                    ReadSdo((byte) SDO_START, (int) Index, (int) SubIndex, tReceive);
                }
                waitForAck();
            } catch (java.lang.InterruptedException e) {
                DEBUGlogE("SDO Read", "Interrupted Thread");
            } finally {
                lock.unlock();
            }

            ExecuteMode = NO_EXECUTION;

            if (ComCancel) {
                Result = USER_CANCEL;
            } else if (Timeout) {
                Result = COM_TIMEOUT;
            } else {
                Result = COM_mode;
                if (Result != SDO_ABORT) {
                    callback.MessageComplete(tReceive);
                }
            }
        }
        return Result;

    }

    /**
     * Blocks like SDORead but calls no completion listener; any abort code bytes are written into
     * tSend by the write methods.
     */
    public byte SDOWrite(int Index, int SubIndex, TSendSDOinfo tSend) {
        byte Result = 0;
        this.tSend = tSend;
        // WriteSdo accepts a 0x6x reply as a segment acknowledgement only while this is true.
        firstWriteAnswer = true;

        // A fresh queue per call, because WriteSdoBlock appends to WSDOcom without clearing it and
        // WriteSdo replaces it only for multi-byte types.
        WSDOcom = new ArrayList<Byte>();
        if (SDO_COM_Mode == SDO_MODE_SMART) {
            // Block download needs a smart-block type and more than 14 bytes, more than two full
            // seven-byte segments: a 14-byte domain goes segmented, a 15-byte one uses block
            // transfer.
            if (isSmartModeBlock(tSend) && (tSend.size() > 14)) { // Block
                // Transfer

                lock.lock();
                try {
                    Timeout = false;
                    WriteSdoBlock((byte) SDO_START, (int) Index, (int) SubIndex, tSend);
                    waitForAck();
                } catch (java.lang.InterruptedException e) {
                    DEBUGlogE("SDO Read", "Interrupted Thread");
                } finally {
                    lock.unlock();
                }
                ExecuteMode = NO_EXECUTION;
                if (ComCancel) {
                    Result = USER_CANCEL;
                } else if (Timeout) {
                    Result = COM_TIMEOUT;
                } else {
                    Result = COM_mode;
                }
            }
            // Runs for simple types, for 14 bytes or fewer, or after a block attempt ended in an
            // abort; Result is still 0 when no block attempt ran.
            if (!isSmartModeBlock(tSend) || (tSend.size() <= 14)
                    || (Result == SDO_ABORT)) { // Bei segmented mode auf jeden
                // Fall
                // oder wenn Block Transfer
                // keine Daten liefert
                lock.lock();
                try {
                    Timeout = false;
                    WriteSdo((byte) SDO_START, (int) Index, (int) SubIndex, tSend);
                    waitForAck();
                } catch (java.lang.InterruptedException e) {
                    DEBUGlogE("SDO Read", "Interrupted Thread");
                } finally {
                    lock.unlock();
                }

                ExecuteMode = NO_EXECUTION;

                if (ComCancel) {
                    Result = USER_CANCEL;
                } else if (Timeout) {
                    Result = COM_TIMEOUT;
                } else {
                    Result = COM_mode;
                }
            }
        } else if (((SDO_COM_Mode == SDO_MODE_BLOCKTRANSFER) || (SDO_COM_Mode == SDO_BLOCK_DL_SEGMENT_UL))
                && (tSend.size() > 14) && isSmartModeBlock(tSend)) {

            // BLOCK and BLOCK_DL_SEGMENT_UL apply the same type and size test as smart mode; a
            // write failing it drops to the segmented branch below.
            lock.lock();
            try {
                Timeout = false;
                WriteSdoBlock((byte) SDO_START, (int) Index, (int) SubIndex, tSend);
                waitForAck();
            } catch (java.lang.InterruptedException e) {
                DEBUGlogE("SDO Read", "Interrupted Thread");
            } finally {
                lock.unlock();
            }

            ExecuteMode = NO_EXECUTION;

            if (ComCancel) {
                Result = USER_CANCEL;
            } else if (Timeout) {
                Result = COM_TIMEOUT;
            } else {
                Result = COM_mode;
            }

        } else { // Alle oben nicht erfüllten Möglichkeiten lösen SegmentedTransfer
            // aus
            lock.lock();
            // Covers segmented mode and every block-mode write that failed the type or size test.
            try {
                Timeout = false;
                WriteSdo((byte) SDO_START, (int) Index, (int) SubIndex, tSend);
                waitForAck();
            } catch (java.lang.InterruptedException e) {
                DEBUGlogE("SDO Read", "Interrupted Thread");
            } finally {
                lock.unlock();
            }

            ExecuteMode = NO_EXECUTION;

            if (ComCancel) {
                Result = USER_CANCEL;
            } else if (Timeout) {
                Result = COM_TIMEOUT;
            } else {
                Result = COM_mode;
            }
        }

        return Result;
    }// end SDOWrite

    /**
     * A Thread has to wait, till the receiving thread will signal, that it
     * received the waited for callback by calling signalTransmissionAck().
     */
    private void waitForAck() throws InterruptedException {
        // Must run with lock held, as Condition.await requires. The deadline is measured from
        // lastReceiveTime and reread on each pass, so extendWaitingTime calls from the reply
        // thread push it back.
        extendWaitingTime();
        long timeToWait;
        boolean finished;
        do {
            // Example: started at T; a reply at T+3000 that does not end the transfer calls
            // extendWaitingTime, so when the first await gives up near T+5000 the loop continues
            // and waits about 3000 ms more. The 50 ms floor keeps each await positive.
            timeToWait = Math.max(50, lastReceiveTime + TimeoutTime - System.currentTimeMillis());
            finished = receiveCondition.await(timeToWait, TimeUnit.MILLISECONDS);
        } while (!finished && (lastReceiveTime + TimeoutTime) > System.currentTimeMillis());
        // Timeout becomes true when the last await ran out and the possibly extended deadline had
        // passed; a signal from signalTransmissionAck or resetThreads leaves it false.
        Timeout = !finished;
    }

    /**
     * Increases the TimeoutTime by saving the current System.currentTimeMillis() in <code>lastReceiveTime</code>
     */
    private void extendWaitingTime() {
        // Each call gives waitForAck a full TimeoutTime from now; the transfer methods call it on
        // entry and on each reply they accept.
        lastReceiveTime = System.currentTimeMillis();
    }

    /*
     * SDO Funktionen
     */
    public boolean ReadCAN(int adress, int data[]) {
        // Sends data as one frame to address adress and returns false at once without waiting. It
        // sets ExecuteMode to SDO_READ_EXECUTION, so a reply then goes to ReadSdo with the index
        // stored by the last start.
        boolean result = false;
        ExecuteMode = SDO_READ_EXECUTION;
        completeMessage.clear();
        expeditedOrErrorMessage.clear();

        mBmCmd.SendBmFrame(DEFAULT_COMMAND, DEFAULT_LENGTH, (byte) 0x06, (byte) adress, data);
        TimeoutVerhinderer = 0;
        return result;
    }

    /**
     * @param Mode  1 start SDO-Message 2 Callback SDO-Message
     */
    public boolean ReadSdo(byte Mode, int Index, int SubIndex, TReceiveSDOinfo tReceive) {
        // Called once with SDO_START by SDORead, then with SDO_FINISH by incomingCallback for each
        // reply. Returns true when the read is over, with the last segment stored, expedited data
        // stored or an abort received; false means more replies are expected.
        extendWaitingTime();
        int slength;
        byte[] ByteArray = new byte[8];
        boolean result = false;
        if (Mode == SDO_START) {
            extendWaitingTime();
            GlobalIndex = Index;
            GlobalSubIndex = SubIndex;
            ExecuteMode = SDO_READ_EXECUTION;
            completeMessage.clear();
            expeditedOrErrorMessage.clear();
            // Opening read request: 0x40, index low byte then high byte, subindex, rest zero;
            // Index 0x1018 with SubIndex 2 gives 40 18 10 02 00 00 00 00.
            ByteArray[0] = 0x40;
            ByteArray[1] = LoLo(Index);
            ByteArray[2] = Lo(Index);
            ByteArray[3] = (byte) SubIndex;
            ByteArray[4] = 0x00;
            ByteArray[5] = 0x00;
            ByteArray[6] = 0x00;
            ByteArray[7] = 0x00;
            mBmCmd.SendBmFrame(DEFAULT_COMMAND, DEFAULT_LENGTH, (byte) 0x06, (byte) FNodeId, ByteArray);
            TimeoutVerhinderer = 0;
        }

        if (Mode == SDO_FINISH) {
            // The 0x41 test routes replies with bits 6 and 0 both set, such as 0x41 or 0x43, to
            // the opening-reply handling even while COM_mode still holds NORMAL_TRANSFER, which
            // SDO_START does not reset; 0x80 always goes to the abort handling there.
            if ((COM_mode == NORMAL_TRANSFER) && ((callback[0] & 0x41) != 0x41) && ((callback[0] & 0xFF) != 0x80)) { // Normal transfer
                // Replies with any of the top three bits set are ignored in this branch, and the
                // caller keeps waiting.
                if (((callback[0] & 0xE0) == 0x00)) {
                    extendWaitingTime();
                    // Bits 1 to 3 give the unused byte count of the seven, so 0x0B yields 7 - 5 =
                    // 2 data bytes from callback[1] and callback[2], and its bit 0 marks the last
                    // segment.
                    slength = (7 - ((callback[0] & 0xE) >> 1));

                    for (int j = 0; j < slength; j++) { // Ablesen der
                        // Nachricht aus
                        // Callback
                        completeMessage.add(callback[j + 1]);
                        sdoMessageCnt++;
                    }
                    mHandler.post(new TransferProgressRunnable(sdoMessageCnt, sdoMessageSize));
                    // On the last segment the collected bytes are copied into tReceive and the
                    // progress counters reset; COM_mode stays NORMAL_TRANSFER, which SDORead then
                    // returns.
                    if ((callback[0] & 1) == 1) { // Übertragung beendet
                        tReceive.NumberOfByte = new Long(completeMessage.size());
                        tReceive.Message = new ArrayList<Byte>(completeMessage);
                        sdoMessageCnt = 0;
                        sdoMessageSize = 0;
                        return true;
                    }
                    /*
                     * wenn nicht Übertragung beendet, müssen weitere Pakete angefordert werden
                     */
                    if (!Toggle) {
                        // Requests alternate 0x70 and 0x60; Toggle is false after the opening
                        // reply, whose request was 0x60, so the first segment reply brings 0x70,
                        // the second 0x60, and so on.
                        ByteArray[0] = 0x70;
                        Toggle = true;
                    } else {
                        ByteArray[0] = 0x60;
                        Toggle = false;
                    }
                    ByteArray[1] = 0;
                    ByteArray[2] = 0;
                    ByteArray[3] = 0;
                    ByteArray[4] = 0;
                    ByteArray[5] = 0;
                    ByteArray[6] = 0;
                    ByteArray[7] = 0;
                    mBmCmd.SendBmFrame(DEFAULT_COMMAND, DEFAULT_LENGTH, (byte) 0x06, (byte) FNodeId, ByteArray);
                    if (TimeoutVerhinderer == 0) {
                        TimeoutVerhinderer++;
                    }
                }
            } else { // Expedited or Abort-Transfer
                extendWaitingTime();

                // Index bytes are little-endian in callback[1] and callback[2], so 18 10 gives
                // 0x1018. Only a reply naming the requested index and subindex with 0x4 in the top
                // nibble opens the read, while an abort is accepted whatever index it names.
                int RcvIndex = getIntFromBytes(callback[2], callback[1]);
                int RcvSubIndex = callback[3] & 0xFF;

                if ((RcvIndex == Index) && (RcvSubIndex == SubIndex) && ((callback[0] & 0xF0) == 0x40)) { // Expedited
                    // oder
                    // Normal
                    // Transfer
                    // started
                    sdoMessageSize = getIntFromBytes(callback[7],
                            callback[6], callback[5], callback[4]);
                    // Bytes 4 to 7 are read little-endian, so 0A 00 00 00 gives 10, and the count
                    // restarts at zero.
                    sdoMessageCnt = 0;
                    mHandler.post(new TransferProgressRunnable(sdoMessageCnt, sdoMessageSize));
                    // Low bits 0x03 take the data from this reply, 0x01 starts requesting
                    // segments; any other value sends nothing and returns false, so the caller
                    // waits until timeout.
                    if ((callback[0] & 0x03) == 0x03) { // Expedited Transfer
                        // started
                        expeditedOrErrorMessage.clear();

                        // Bits 2 and 3 count unused bytes of the four, so 0x4B gives 4 - 2 = 2
                        // data bytes and 0x43 gives 4.
                        Datalength = 4 - ((callback[0] & 0x0C) >> 2);
                        tReceive.NumberOfByte = Datalength;
                        for (int i = 0; i < Datalength; i++) {
                            expeditedOrErrorMessage.add(callback[i + 4]);
                            tReceive.addToArray(i, callback[i + 4]);
                        }

                        COM_mode = EXPEDITED_TRANSFER;
                        return true;
                    } else if ((callback[0] & 0x03) == 0x01) { // NormalTransfer
                        // started
                        COM_mode = NORMAL_TRANSFER;
                        // The first segment request is 0x60 with Toggle false, so the next request
                        // will be 0x70.
                        Toggle = false;

                        ByteArray[0] = 0x60;
                        ByteArray[1] = 0x00;
                        ByteArray[2] = 0x00;
                        ByteArray[3] = 0x00;
                        ByteArray[4] = 0x00;
                        ByteArray[5] = 0x00;
                        ByteArray[6] = 0x00;
                        ByteArray[7] = 0x00;
                        mBmCmd.SendBmFrame(DEFAULT_COMMAND, DEFAULT_LENGTH, (byte) 0x06, (byte) FNodeId, ByteArray);

                        if (TimeoutVerhinderer == 0) {
                            TimeoutVerhinderer++;
                        }
                    }
                } else if ((callback[0] & 0xFF) == 0x80) { // Abort
                    // callback[4] to callback[7] hold the abort code; it goes to both
                    // expeditedOrErrorMessage and tReceive.
                    Datalength = (4);

                    expeditedOrErrorMessage.clear();
                    for (int i = 0; i < Datalength; i++) {
                        expeditedOrErrorMessage.add(callback[i + 4]);
                        tReceive.addToArray(i, callback[i + 4]);
                    }

                    COM_mode = SDO_ABORT;
                    return true;
                }
            }
        }

        return result;
    }// end ReadSDO

    /**
     * Reads an SDO in block mode (blockwise reading)
     *
     * @param Mode  1 start SDO-Message 2 Callback SDO-Message
     */
    public boolean ReadSdoBlock(byte Mode, int Index, int SubIndex, TReceiveSDOinfo tReceive) {
        // Same call pattern and return meaning as ReadSdo, but the node may answer the block
        // request with a block reply, a plain expedited or segmented reply, or an abort, and each
        // of these is handled.
        extendWaitingTime();
        int slength;
        byte[] ByteArray = new byte[8];
        boolean result = false;
        boolean prevent = false; // Prevents after an ACK was send that the
        // following if-conditionals are going to be
        // executed after this message is over

        if (Mode == SDO_START) {
            extendWaitingTime();
            GlobalIndex = Index;
            GlobalSubIndex = SubIndex;
            ExecuteMode = SDO_BLOCKREAD_EXECUTION;
            completeMessage.clear();
            expeditedOrErrorMessage.clear();
            // Opening block-read request: 0xA0, index little-endian, subindex, and 0x7F (127) in
            // byte 4, the same limit later applied to SDO_BlockSize.
            ByteArray[0] = (byte) 0xA0;
            ByteArray[1] = LoLo(Index);
            ByteArray[2] = Lo(Index);
            ByteArray[3] = (byte) SubIndex;
            ByteArray[4] = (byte) 0x7F;
            ByteArray[5] = (byte) 0x0E;
            ByteArray[6] = 0x00;
            ByteArray[7] = 0x00;
            mBmCmd.SendBmFrame(DEFAULT_COMMAND, DEFAULT_LENGTH, (byte) 0x06, (byte) FNodeId, ByteArray);
            TimeoutVerhinderer = 0;
            SDO_BlockPhase = INITIATE_SDO_BLOCK_TRANSFER;
        }

        if (Mode == SDO_FINISH) {

            // A block reply moves from here to the segment phase, a plain reply to
            // END_SDO_BLOCK_PROTOCOL.
            if (SDO_BlockPhase == INITIATE_SDO_BLOCK_TRANSFER) {
                extendWaitingTime();
                int RcvIndex = getIntFromBytes(callback[2], callback[1]);
                int RcvSubIndex = callback[3] & 0xFF;

                // The mask accepts 0xC2 and 0xC6, among others, as a block reply; bytes 4 to 7
                // then give the total size little-endian.
                if ((RcvIndex == Index) && (RcvSubIndex == SubIndex) && ((callback[0] & 0xC2) == 0xC2)) { // Block
                    // Transfer
                    // started
                    Datalength = getIntFromBytes(callback[7], callback[6],
                            callback[5], callback[4]);
                    sdoMessageSize = (int) (Datalength & 0xFFFFFFFF);
                    sdoMessageCnt = 0;
                    // Segments carry seven bytes, or fewer when the whole object is shorter, and
                    // the block size is a rounded-up division capped at 127: 20 bytes give 7-byte
                    // segments and 20/7 = 2 remainder 6, so 3; 3 bytes give one 3-byte segment; 0
                    // bytes give 0; 1000 bytes give 143, capped to 127.
                    if (Datalength >= 0x07) {
                        SDO_SegmentSize = 0x07;
                    } else {
                        SDO_SegmentSize = Datalength;
                    }
                    if (SDO_SegmentSize > 0) {
                        SDO_BlockSize = (Datalength / SDO_SegmentSize);
                        if ((Datalength % SDO_SegmentSize) > 0) {
                            SDO_BlockSize = SDO_BlockSize + 1;
                        }
                    } else {
                        SDO_BlockSize = 0;
                    }
                    if (SDO_BlockSize > 127) {
                        SDO_BlockSize = 127;
                    }
                    SDO_BlockPhase = SDO_BLOCK_SEGMENT_PROTOCOL; // set
                    // BlockphaseForAnswer
                    // SDO_SegmentProtocol;
                    SDO_BlockCounter = 1;
                    // Counts received data bytes from 0 against Datalength.
                    SDO_BlockDataIndex = 0;

                    // 0xA3 asks the node to start sending segments; prevent keeps the segment
                    // handling below from treating this opening reply as the first data segment.
                    COM_mode = NORMAL_TRANSFER;
                    ByteArray[0] = (byte) 0xA3;
                    ByteArray[1] = 0x00;
                    ByteArray[2] = 0x00;
                    ByteArray[3] = 0x00;
                    ByteArray[4] = 0x00;
                    ByteArray[5] = 0x00;
                    ByteArray[6] = 0x00;
                    ByteArray[7] = 0x00;
                    mBmCmd.SendBmFrame(DEFAULT_COMMAND, DEFAULT_LENGTH, (byte) 0x06, (byte) FNodeId, ByteArray);
                    if (TimeoutVerhinderer == 0) {
                        TimeoutVerhinderer++;
                    }
                    prevent = true; // EQUIVALENT TO CONTINUE
                } else if ((RcvIndex == Index) && (RcvSubIndex == SubIndex) && ((callback[0] & 0xF0) == 0x40)) { // Expedited
                    // Transfer
                    // started
                    if ((callback[0] & 0x03) == 0x03) { // Expedited Transfer
                        // started
                        SDO_BlockPhase = END_SDO_BLOCK_PROTOCOL;

                        // Expedited answer to the block request, counted as 4 minus bits 2 and 3
                        // like in ReadSdo; expeditedOrErrorMessage was cleared by the start and is
                        // not cleared here.
                        Datalength = 4 - ((callback[0] & 0x0C) >> 2);

                        for (int k = 0; k < Datalength; k++) {
                            expeditedOrErrorMessage.add(callback[k + 4]);
                            tReceive.addToArray(k, callback[k + 4]);
                            sdoMessageCnt++;
                        }
                        mHandler.post(new TransferProgressRunnable(sdoMessageCnt, sdoMessageSize));

                        COM_mode = EXPEDITED_TRANSFER;
                        result = true;
                    } else if ((callback[0] & 0x03) == 0x01) { // NormalTransfer
                        // started
                        SDO_BlockPhase = END_SDO_BLOCK_PROTOCOL;

                        // Segmented answer: later replies are handled by the
                        // END_SDO_BLOCK_PROTOCOL branch, which requests segments the same way
                        // ReadSdo does.
                        COM_mode = NORMAL_TRANSFER;
                        Toggle = false;

                        ByteArray[0] = 0x60;
                        ByteArray[1] = 0x00;
                        ByteArray[2] = 0x00;
                        ByteArray[3] = 0x00;
                        ByteArray[4] = 0x00;
                        ByteArray[5] = 0x00;
                        ByteArray[6] = 0x00;
                        ByteArray[7] = 0x00;
                        mBmCmd.SendBmFrame(DEFAULT_COMMAND, DEFAULT_LENGTH, (byte) 0x06, (byte) FNodeId, ByteArray);

                        if (TimeoutVerhinderer == 0) {
                            TimeoutVerhinderer++;
                        }
                    }
                } else if ((callback[0] & 0xFF) == 0x80) { // Abort
                    // Abort code from callback[4] to callback[7], stored as in ReadSdo.
                    Datalength = (4);
                    expeditedOrErrorMessage.clear();
                    for (int i = 0; i < Datalength; i++) {
                        expeditedOrErrorMessage.add(callback[i + 4]);

                        tReceive.addToArray(i, callback[i + 4]);
                    }

                    COM_mode = SDO_ABORT;
                    result = true;
                }
            }

            // Once all announced bytes have arrived, a reply whose masked byte is 0xC1 ends the
            // block read; bits 2 to 4 are masked off, so 0xC5 and 0xD9 both match.
            if ((SDO_BlockPhase == SDO_BLOCK_SEGMENT_PROTOCOL) && !prevent && !result) {
                if ((callback.length > 0) && (SDO_BlockDataIndex >= Datalength)) {
                    if ((callback[0] & 0xE3) == 0xC1) {
                        // TODO: Improve EOF detactor
                        extendWaitingTime();
                        SDO_BlockPhase = END_SDO_BLOCK_PROTOCOL;
                        // Only objects of at most four bytes also copy bytes from this end frame
                        // into expeditedOrErrorMessage and tReceive.
                        if (Datalength <= 4) { // Only uses the first four
                            // bytes of data reeived by
                            // expedited transfer
                            for (int i = 0; i < Datalength; i++) {
                                expeditedOrErrorMessage.add(callback[i]);
                                tReceive.addToArray(i, callback[i + 4]);
                            }
                        }

                        // 0xA1 confirms the end to the node; result true keeps the second segment
                        // check from running on this same frame.
                        ByteArray[0] = (byte) 0xA1;
                        ByteArray[1] = 0x00;
                        ByteArray[2] = 0x00;
                        ByteArray[3] = 0x00;
                        ByteArray[4] = 0x00;
                        ByteArray[5] = 0x00;
                        ByteArray[6] = 0x00;
                        ByteArray[7] = 0x00;
                        mBmCmd.SendBmFrame(DEFAULT_COMMAND, DEFAULT_LENGTH, (byte) 0x06, (byte) FNodeId, ByteArray);

                        result = true;
                    }
                }
            }

            // While data is still missing, each reply is checked for an abort, then for the
            // expected sequence number, then for the end of a block.
            if ((SDO_BlockPhase == SDO_BLOCK_SEGMENT_PROTOCOL) && !prevent && !result) {
                if ((SDO_BlockDataIndex < Datalength) && (callback.length > 0)) {
                    if ((callback[0] & 0xFF) == 0x80) {
                        extendWaitingTime();
                        Datalength1 = (4);
                        expeditedOrErrorMessage.clear();
                        for (int i = 0; i < Datalength1; i++) {
                            expeditedOrErrorMessage.add(callback[i + 4]);

                            tReceive.addToArray(i, callback[i + 4]);
                        }

                        COM_mode = SDO_ABORT;
                        return true;
                    }

                    // The low seven bits hold the sequence number; a segment whose number differs
                    // from SDO_BlockCounter stores no data, though it can still end the block
                    // below.
                    if ((callback[0] & 0x7F) == SDO_BlockCounter) {
                        extendWaitingTime();
                        SDO_BlockCounter += 1;

                        // The last segment is trimmed to the bytes still missing, so its padding
                        // is not stored: 20 bytes arrive as 7, 7 and 6.
                        if ((SDO_BlockDataIndex + SDO_SegmentSize) <= Datalength) {
                            slength = (int) SDO_SegmentSize;
                        } else {
                            slength = (int) (Datalength - SDO_BlockDataIndex);
                        }
                        SDO_BlockDataIndex += slength;

                        for (int j = 0; j < slength; j++) {
                            completeMessage.add(callback[j + 1]);
                            // Data goes straight into tReceive.Message, so that list must already
                            // exist, and the bytes are appended after whatever it holds.
                            tReceive.Message.add(callback[j + 1]);
                            sdoMessageCnt++;
                        }
                        mHandler.post(new TransferProgressRunnable(sdoMessageCnt, sdoMessageSize));

                        if (TimeoutVerhinderer == 0) {
                            TimeoutVerhinderer++;
                        }
                    }

                    // A block ends on bit 7 or when the sequence number reaches SDO_BlockSize. The
                    // acknowledgement reports the last sequence received, SDO_BlockCounter - 1,
                    // and the size of the next block.
                    if (((callback[0] & 0x80) == 0x80)
                            || ((callback[0] & 0x7F) == SDO_BlockSize)) {
                        extendWaitingTime();
                        SDO_BlockAckseq = SDO_BlockCounter - 1;
                        SDO_BlockCounter = 1;

                        // Next block from the bytes still missing: with 1000 bytes, 889 have
                        // arrived after 127 segments, 111 remain, 111/7 = 15 remainder 6, so 16
                        // and the ack is A2 7F 10. With nothing left the size is 0, e.g. A2 03 00
                        // after the three segments of a 20-byte object.
                        if (SDO_BlockDataIndex + SDO_SegmentSize <= Datalength) {
                            SDO_SegmentSize = 7;
                        } else {

                            SDO_SegmentSize = (Datalength - SDO_BlockDataIndex);
                        }
                        if (SDO_SegmentSize > 0) {
                            SDO_BlockSize = ((Datalength - SDO_BlockDataIndex) / SDO_SegmentSize);
                            if (((Datalength - SDO_BlockDataIndex) % SDO_SegmentSize) > 0) { // remain
                                SDO_BlockSize = SDO_BlockSize + 1;
                            }
                        } else {
                            SDO_BlockSize = 0;
                        }
                        if (SDO_BlockSize > 127) {
                            SDO_BlockSize = 127;
                        }

                        ByteArray[0] = (byte) 0xA2;
                        ByteArray[1] = LoLo(SDO_BlockAckseq);
                        ByteArray[2] = LoLo((int) SDO_BlockSize);
                        ByteArray[3] = 0x00;
                        ByteArray[4] = 0x00;
                        ByteArray[5] = 0x00;
                        ByteArray[6] = 0x00;
                        ByteArray[7] = 0x00;
                        mBmCmd.SendBmFrame(DEFAULT_COMMAND, DEFAULT_LENGTH, (byte) 0x06, (byte) FNodeId, ByteArray);

                        if (TimeoutVerhinderer == 0) {
                            TimeoutVerhinderer++;
                        }
                    }
                }
            } else if (SDO_BlockPhase == END_SDO_BLOCK_PROTOCOL) {
                // Segmented answer inside a block read: same segment decoding and 0x70/0x60
                // alternation as ReadSdo, but bytes go straight into tReceive.Message and
                // NumberOfByte is not set here.
                if (COM_mode == NORMAL_TRANSFER) { // Normal transfer
                    if ((callback.length > 0) && ((callback[0] & 0xe0) == 0x00)) {
                        extendWaitingTime();
                        slength = (int) (7 - ((callback[0] & 0xE) >> 1));

                        for (int j = 0; j < slength; j++) { // Ablesen der
                            // Nachricht aus
                            // Callback
                            completeMessage.add(callback[j + 1]);
                            tReceive.Message.add(callback[j + 1]);
                            sdoMessageCnt++;
                        }
                        mHandler.post(new TransferProgressRunnable(sdoMessageCnt, sdoMessageSize));

                        if ((callback[0] & 1) == 1) { // Übertragung beendet
                            return true;
                        }
                        /*
                         * wenn nicht Übertragung beendet müssen neue Pakete
                         * angefordert werden
                         */
                        if (!Toggle) {
                            ByteArray[0] = 0x70;
                            Toggle = true;
                        } else {
                            ByteArray[0] = 0x60;
                            Toggle = false;
                        }
                        ByteArray[1] = 0x00;
                        ByteArray[2] = 0x00;
                        ByteArray[3] = 0x00;
                        ByteArray[4] = 0x00;
                        ByteArray[5] = 0x00;
                        ByteArray[6] = 0x00;
                        ByteArray[7] = 0x00;
                        mBmCmd.SendBmFrame(DEFAULT_COMMAND, DEFAULT_LENGTH, (byte) 0x06, (byte) FNodeId, ByteArray);
                        if (TimeoutVerhinderer == 0) {
                            TimeoutVerhinderer++;
                        }
                    }
                } else {// Expedited-Transfer
                    // After an expedited answer, any later reply with bit 7 set is stored as an
                    // abort.
                    if ((callback.length > 0) && ((callback[0] & 0x80) == 0x80)) {
                        extendWaitingTime();
                        // nicht die komplette nachricht erhalten -->fehler
                        Datalength = (4);
                        expeditedOrErrorMessage.clear();

                        for (int k = 0; k < Datalength; k++) {
                            expeditedOrErrorMessage.add(callback[k + 4]);

                            tReceive.addToArray(k, callback[k + 4]);
                        }

                        COM_mode = SDO_ABORT;
                        return true;
                    }
                }
            }
        }

        return result;
    }// end ReadSDOBlock

    /**
     * Called with SDO_START by SDOWrite and with SDO_FINISH by incomingCallback per reply; returns
     * true when the write is finished or aborted. Types of up to four bytes travel inside the
     * opening request, longer ones are announced with their size and then sent in seven-byte
     * segments from WSDOcom.
     */
    public boolean WriteSdo(byte Mode, int Index, int SubIndex, TSendSDOinfo tSend) {
        extendWaitingTime();
        int pufferlength = 0;
        byte[] ByteArray = new byte[8];
        boolean result = false;
        if (Mode == SDO_START) { // Schreiben wird gestartet
            extendWaitingTime();
            GlobalIndex = Index;
            GlobalSubIndex = SubIndex;
            ExecuteMode = SDO_WRITE_EXECUTION;
            // Starts true so that, when the opening reply is taken by the continuation branch
            // below, its flip makes the first segment's toggle bit clear.
            Toggle = true;
            sdoMessageSize = tSend.size();
            sdoMessageCnt = 0;
            mHandler.post(new TransferProgressRunnable(sdoMessageCnt, sdoMessageSize));
            // Command bytes 0x2F, 0x2B, 0x27 and 0x23 carry 4 minus bits 2 and 3 data bytes, the
            // same count ReadSdo decodes: 1, 2, 3 and 4; tSend must hold at least that many bytes.
            switch (tSend.DataType) {
                case DATATYPE_BOOLEAN:
                case DATATYPE_U8:
                case DATATYPE_S8:
                    ByteArray[0] = 0x2F;
                    ByteArray[1] = LoLo(Index);
                    ByteArray[2] = Lo(Index);
                    ByteArray[3] = (byte) SubIndex;
                    ByteArray[4] = tSend.getData(0);
                    ByteArray[5] = 0x00;
                    ByteArray[6] = 0x00;
                    ByteArray[7] = 0x00;
                    break;
                case DATATYPE_U16:
                case DATATYPE_S16:
                    ByteArray[0] = 0x2B;
                    ByteArray[1] = LoLo(Index);
                    ByteArray[2] = Lo(Index);
                    ByteArray[3] = (byte) SubIndex;
                    ByteArray[4] = tSend.getData(0);
                    ByteArray[5] = tSend.getData(1);
                    ByteArray[6] = 0x00;
                    ByteArray[7] = 0x00;
                    break;
                case DATATYPE_U24:
                case DATATYPE_S24:
                    ByteArray[0] = 0x27;
                    ByteArray[1] = LoLo(Index);
                    ByteArray[2] = Lo(Index);
                    ByteArray[3] = (byte) SubIndex;
                    ByteArray[4] = tSend.getData(0);
                    ByteArray[5] = tSend.getData(1);
                    ByteArray[6] = tSend.getData(2);
                    ByteArray[7] = 0x00;
                    break;
                case DATATYPE_U32:
                case DATATYPE_S32:
                case DATATYPE_R32:
                    ByteArray[0] = 0x23;
                    ByteArray[1] = LoLo(Index);
                    ByteArray[2] = Lo(Index);
                    ByteArray[3] = (byte) SubIndex;
                    ByteArray[4] = tSend.getData(0);
                    ByteArray[5] = tSend.getData(1);
                    ByteArray[6] = tSend.getData(2);
                    ByteArray[7] = tSend.getData(3);
                    break;
                case DATATYPE_String_vis:
                case DATATYPE_String_oct:
                case DATATYPE_String_Uni:
                case DATATYPE_Domain:
                case DATATYPE_PDO_Com_Param:
                case DATATYPE_PDO_Mapping:
                case DATATYPE_SDO_Parameter:
                case DATATYPE_Identity:
                case DATATYPE_Time_of_Day:
                case DATATYPE_Time_Difference:
                case DATATYPE_U40:
                case DATATYPE_U48:
                case DATATYPE_U56:
                case DATATYPE_U64:
                case DATATYPE_S40:
                case DATATYPE_S48:
                case DATATYPE_S56:
                case DATATYPE_S64:
                case DATATYPE_R64:
                    // Longer types queue every byte in WSDOcom and send 0x21 with the byte count
                    // little-endian, so 300 bytes give 2C 01 00 00.
                    WSDOcom = new ArrayList<Byte>();
                    for (int i = 0; i < tSend.size(); i++) {
                        WSDOcom.add(tSend.getData(i));
                    }

                    ByteArray[0] = 0x21;
                    ByteArray[1] = LoLo(Index);
                    ByteArray[2] = Lo(Index);
                    ByteArray[3] = (byte) SubIndex;
                    ByteArray[4] = LoLo(tSend.size());
                    ByteArray[5] = Lo(tSend.size());
                    ByteArray[6] = Hi(tSend.size());
                    ByteArray[7] = HiHi(tSend.size());
                    break;

                // An unknown type returns before anything is sent, with ExecuteMode already set,
                // so SDOWrite waits out the timeout and reports COM_TIMEOUT unless cancelled.
                default:
                    DEBUGlogE("Object Dictionary writeSDO", "Error during datatype identifying");
                    return false;
            }

            mBmCmd.SendBmFrame(DEFAULT_COMMAND, DEFAULT_LENGTH, (byte) 0x06, (byte) FNodeId, ByteArray);

            TimeoutVerhinderer = 0;
        }

        if (Mode == SDO_FINISH) { // Callback received
            // Continuation branch while COM_mode is NORMAL_TRANSFER: a 0x2x or 0x3x reply
            // acknowledges the previous segment, and a 0x6x reply is accepted once per download
            // through firstWriteAnswer.
            if ((COM_mode == NORMAL_TRANSFER) && ((callback[0] & 0xFF) != 0x80)) {
                if (((callback[0] & 0xF0) == 0x20) || ((callback[0] & 0xF0) == 0x30)
                        || (((callback[0] & 0xF0) == 0x60) && firstWriteAnswer)) {
                    // Normal transfer continue
                    extendWaitingTime();
                    firstWriteAnswer = false;
                    // With bytes left, Toggle flips and the next segment is built; an empty queue
                    // means the last segment was acknowledged and the write is done.
                    if (!WSDOcom.isEmpty()) {
                        if (!Toggle) {
                            Toggle = true;
                        } else {
                            Toggle = false;
                        }
                        DEBUGlogE("Toogle Bit", Toggle ? "TRUE" : "FALSE");
                        byte[] puffer = new byte[8];
                        // Up to seven bytes are taken from the front of the queue and the rest of
                        // the frame is zero; pufferlength counts the real bytes.
                        for (int i = 0; i < 7; i++) {
                            if (WSDOcom.size() != 0) {
                                puffer[i + 1] = WSDOcom.get(0);
                                WSDOcom.remove(0);
                                sdoMessageCnt++;
                                pufferlength++;
                            } else {
                                puffer[i + 1] = (byte) 0x00;
                            }
                        }
                        mHandler.post(new TransferProgressRunnable(sdoMessageCnt, sdoMessageSize));

                        byte StartCode = (byte) 0x00;
                        if (WSDOcom.isEmpty()) {
                            StartCode = (byte) 0x01;
                        }
                        if (Toggle) {
                            StartCode |= 0x10;
                        }
                        // Control byte: bit 0 once the queue is empty, 0x10 for the toggle, unused
                        // count in bits 1 to 3. Ten bytes go out as 0x00 with seven bytes, then
                        // 0x19, meaning last, toggle set and 4 unused, with three.
                        StartCode |= ((7 - pufferlength) << 1);

                        puffer[0] = StartCode;
                        mBmCmd.SendBmFrame(DEFAULT_COMMAND, DEFAULT_LENGTH, (byte) 0x06, (byte) FNodeId, puffer);

                        if (TimeoutVerhinderer == 0) {
                            TimeoutVerhinderer++;
                        }
                    } else {
                        result = true; // Transfer ist beendet
                    }
                }
            } else {// Expedited or Abort Transfer
                // Opening reply or abort: a 0x6x reply naming the same index and subindex either
                // starts segmenting or, for types isSimpleDatatype accepts, ends the write as
                // expedited.
                int RcvIndex = getIntFromBytes(callback[2], callback[1]);
                int RcvSubIndex = callback[3] & 0xFF;

                if ((RcvIndex == Index) && (RcvSubIndex == SubIndex) && ((callback[0] & 0xF0) == 0x60)) {
                    extendWaitingTime();
                    // Non-simple types include the 40- to 64-bit numbers and R64, which were
                    // announced with 0x21 and therefore continue with segments here.
                    if (!isSimpleDatatype(tSend.getDataType())) { // Kann als Normal
                        // Transfer
                        // weiterlaufen
                        Toggle = false;
                        // Segment sending starts with Toggle false and no flip, so the first
                        // segment's toggle bit is clear; later segments flip in the continuation
                        // branch.
                        COM_mode = NORMAL_TRANSFER;

                        byte[] puffer = new byte[8];
                        for (int i = 0; i < 7; i++) {
                            if (WSDOcom.size() != 0) {
                                puffer[i + 1] = WSDOcom.get(0);
                                WSDOcom.remove(0);
                                sdoMessageCnt++;
                                pufferlength++;
                            } else {
                                puffer[i + 1] = 0;
                            }
                        }
                        mHandler.post(new TransferProgressRunnable(sdoMessageCnt, sdoMessageSize));

                        byte StartCode = 0x00;
                        if (WSDOcom.isEmpty()) {
                            StartCode = (byte) 0x01;
                        }
                        if (Toggle) {
                            StartCode |= 0x10;
                        }
                        StartCode |= ((7 - pufferlength) << 1);

                        puffer[0] = StartCode;
                        mBmCmd.SendBmFrame(DEFAULT_COMMAND, DEFAULT_LENGTH, (byte) 0x06, (byte) FNodeId, puffer);
                        if (TimeoutVerhinderer == 0) {
                            TimeoutVerhinderer++;
                        }
                    } else {
                        COM_mode = EXPEDITED_TRANSFER;
                        result = true;
                    }
                } else if ((callback[0] & 0xFF) == 0x80) {
                    // ABORT TRANSFER
                    extendWaitingTime();
                    // Abort code bytes callback[4] to callback[7] are written into tSend through
                    // addData.
                    Datalength = 4L;
                    expeditedOrErrorMessage.clear();
                    for (int i = 0; i < Datalength; i++) {
                        expeditedOrErrorMessage.add(callback[i + 4]);
                        tSend.addData(i, callback[i + 4]);
                    }
                    COM_mode = SDO_ABORT;
                    return true;
                }

            }
        }

        return result;
    }// end WriteSDO

    /**
     * Block download: SDO_START announces the size, the node's reply sets the block size, then
     * each block goes out in one burst from the reply thread, and the node's acknowledgement
     * triggers the next block or the closing frame. Returns true when the node confirms the end or
     * aborts.
     */
    public boolean WriteSdoBlock(byte Mode, int Index, int SubIndex, TSendSDOinfo tSend) {
        extendWaitingTime();
        byte[] puffer = new byte[8];
        byte[] ByteArray = new byte[8];
        boolean result = false;

        // blockTransferFinished and the padding count keep their values from the previous
        // download, so they are reset here.
        if (Mode == SDO_START) {
            blockTransferFinished = false;
            this.blockTransferEmptyData = 0;
            GlobalIndex = Index;
            GlobalSubIndex = SubIndex;
            ExecuteMode = SDO_BLOCKWRITE_EXECUTION;
            sdoMessageSize = tSend.size();
            sdoMessageCnt = 0;
            mHandler.post(new TransferProgressRunnable(sdoMessageCnt, sdoMessageSize));

            // Appends without clearing; SDOWrite replaces WSDOcom before calling, so the queue
            // then holds only tSend's bytes.
            for (int i = 0; i < tSend.size(); i++) {
                WSDOcom.add(tSend.getData(i));
            }

            // Opening frame 0xC2 with index, subindex and byte count little-endian, the same
            // layout WriteSdo uses after 0x21.
            ByteArray[0] = (byte) 0xC2;
            ByteArray[1] = LoLo(Index);
            ByteArray[2] = Lo(Index);
            ByteArray[3] = (byte) SubIndex;
            ByteArray[4] = LoLo(tSend.size());
            ByteArray[5] = Lo(tSend.size());
            ByteArray[6] = Hi(tSend.size());
            ByteArray[7] = HiHi(tSend.size());
            mBmCmd.SendBmFrame(DEFAULT_COMMAND, DEFAULT_LENGTH, (byte) 0x06, (byte) FNodeId, ByteArray);

            TimeoutVerhinderer = 0;
            SDO_BlockPhase = INITIATE_SDO_BLOCK_TRANSFER;
        }

        if (Mode == SDO_FINISH) { // Callback received
            if (SDO_BlockPhase == INITIATE_SDO_BLOCK_TRANSFER) {
                int RcvIndex = getIntFromBytes(callback[2], callback[1]);
                int RcvSubIndex = callback[3] & 0xFF;

                // The mask ignores bit 2, so 0xA0 and 0xA4 both open the segment phase;
                // callback[4] is the node's block size, and the first block is sent within this
                // same call because the phase check below already sees the new phase.
                if ((RcvIndex == Index) && (RcvSubIndex == SubIndex) && ((callback[0] & 0xFB) == 0xA0)) {

                    SDO_BlockPhase = SDO_BLOCK_SEGMENT_PROTOCOL;

                    SDO_BlockSize = callback[4];
                    SDO_BlockCounter = 1;
                    SDO_BlockDataIndex = 1;

                    COM_mode = NORMAL_TRANSFER;

                    if (TimeoutVerhinderer == 0) {
                        TimeoutVerhinderer++;
                    }
                } else if ((callback[0] & 0xFF) == 0x80) {
                    // ABORT TRANSFER
                    Datalength = 4L;
                    expeditedOrErrorMessage.clear();
                    for (int i = 0; i < Datalength; i++) {
                        expeditedOrErrorMessage.add(callback[i + 4]);
                        tSend.addData(i, callback[i + 4]);
                    }
                    COM_mode = SDO_ABORT;
                    result = true;
                }
            }

            if (SDO_BlockPhase == SDO_BLOCK_SEGMENT_PROTOCOL) {
                byte StartCode;
                // Waits here for the node's block acknowledgement once the block's sequence
                // numbers are used up or the last data went out.
                if ((SDO_BlockCounter > SDO_BlockSize) || blockTransferFinished) { // TODO
                    // Gib
                    // es
                    // dafür
                    // nichr
                    // noch
                    // einen
                    // besseren
                    // Test???
                    if ((callback[0] & 0xFB) == 0xA2) {
                        DEBUGlogE("ObjectDictionary - WriteSDOBlock()", "Callback 0x42 erhalten "
                                + Integer.toHexString(DEBUGARRAY[0]) + ", " + Integer.toHexString(DEBUGARRAY[1])
                                + ", " + Integer.toHexString(DEBUGARRAY[2]) + ", "
                                + Integer.toHexString(DEBUGARRAY[3]) + ", " + Integer.toHexString(DEBUGARRAY[4]) + ", "
                                + Integer.toHexString(DEBUGARRAY[5]) + ", " + Integer.toHexString(DEBUGARRAY[6]));

                        // callback[1] and callback[2] carry the acknowledged sequence number and
                        // the next block size chosen by the node.
                        SDO_BlockAckseq = callback[1];
                        SDO_BlockSize = callback[2];

                        SDO_BlockAckseq = (SDO_BlockAckseq * 7) + 1;

                        // With the queue empty the closing frame 0xC1 goes out with the padding
                        // count in bits 2 to 4, so one padding byte gives 0xC5; otherwise the
                        // counter reset lets the loop below send the next block in this same call.
                        if (WSDOcom.size() == 0) {

                            SDO_BlockPhase = END_SDO_BLOCK_PROTOCOL;
                            StartCode = (byte) 0xC1;
                            if (this.blockTransferEmptyData != 0) {
                                StartCode |= this.blockTransferEmptyData << 2;
                            }
                            ByteArray[0] = StartCode;

                            ByteArray[1] = 0x00;
                            ByteArray[2] = 0x00;
                            ByteArray[3] = 0x00;
                            ByteArray[4] = 0x00;
                            ByteArray[5] = 0x00;
                            ByteArray[6] = 0x00;
                            ByteArray[7] = 0x00;

                            mBmCmd.SendBmFrame(DEFAULT_COMMAND, DEFAULT_LENGTH, (byte) 0x06, (byte) FNodeId, ByteArray);
                        }

                        SDO_BlockCounter = 1;

                        SDO_BlockDataIndex = 1;
                        if (TimeoutVerhinderer == 0) {
                            TimeoutVerhinderer++;
                        }

                    } else if ((callback[0] & 0xFF) == 0x80) {

                        Datalength = (4L);
                        expeditedOrErrorMessage.clear();
                        for (int i = 0; i < Datalength; i++) {
                            expeditedOrErrorMessage.add(callback[i + 4]);
                            tSend.addData(i, callback[i + 4]);
                        }

                        COM_mode = SDO_ABORT;
                        result = true;
                    }

                }

                // Sends a whole block with only a 2 ms pause between frames, so the thread that
                // called incomingCallback stays busy for about 2 ms per segment.
                if ((SDO_BlockPhase == SDO_BLOCK_SEGMENT_PROTOCOL) && !result && (SDO_BlockCounter <= SDO_BlockSize)) {
                    while ((SDO_BlockCounter <= SDO_BlockSize) && !blockTransferFinished) {
                        // Sequence number in the low seven bits; bit 7 marks the last segment of a
                        // block, a segment with padding, or the last data of the transfer.
                        StartCode = (byte) SDO_BlockCounter;

                        if (SDO_BlockCounter == SDO_BlockSize) {
                            StartCode |= 0x80;
                        }
                        SDO_BlockCounter += 1;

                        for (int i = 0; i < 7; i++) {
                            if (WSDOcom.size() != 0) {
                                puffer[i + 1] = WSDOcom.get(0);
                                WSDOcom.remove(0);
                                sdoMessageCnt++;
                            } else {
                                // Each padding byte sets bit 7 and adds to blockTransferEmptyData,
                                // which the closing frame reports.
                                StartCode |= 0x80;
                                puffer[i + 1] = 0;
                                this.blockTransferEmptyData++;
                            }
                            DEBUGARRAY[i] = (byte) puffer[i + 1];
                        }

                        try {
                            Thread.sleep(2);
                        } catch (InterruptedException e) {
                        }

                        // With the queue empty this segment is the last and blockTransferFinished
                        // stops the loop: 20 bytes with block size 127 go out as 0x01 and 0x02
                        // with seven bytes each, then 0x83 with six bytes and one pad.
                        if (WSDOcom.size() == 0) {
                            StartCode |= 0x80;
                            puffer[0] = StartCode;
                            blockTransferFinished = true;
                        } else if (SDOBlockDownloadCiAconform) {
                            // In the conformant setting bit 7 is cleared again while data remains,
                            // so the last segment of a full block is not marked.
                            StartCode &= 0x7f;
                            puffer[0] = StartCode;
                        } else {
                            puffer[0] = StartCode;
                        }

                        mBmCmd.SendBmFrame(DEFAULT_COMMAND, DEFAULT_LENGTH, (byte) 0x06, (byte) FNodeId, puffer);
                    }

                    // Deadline and progress are refreshed once per block, after its last frame has
                    // been sent.
                    extendWaitingTime();
                    if (TimeoutVerhinderer == 0) {
                        TimeoutVerhinderer++;
                    }

                    mHandler.post(new TransferProgressRunnable(sdoMessageCnt, sdoMessageSize));
                }
            } else if (SDO_BlockPhase == END_SDO_BLOCK_PROTOCOL) {
                // The node's confirmation is matched with bits 2 to 4 masked off, so 0xA1 or 0xA5
                // ends the download.
                if ((callback[0] & 0xE3) == 0xA1) { // Written
                    result = true;
                } else if ((callback[0] & 0xFF) == 0x80) {
                    Datalength = (4L);
                    expeditedOrErrorMessage.clear();
                    for (int i = 0; i < Datalength; i++) {
                        expeditedOrErrorMessage.add(callback[i + 4]);

                        tSend.addData(i, callback[i + 4]);
                    }
                    COM_mode = SDO_ABORT;
                    return true;
                }
            }
        }

        return result;
    }

    /**
     * Sends a raw CAN frame outside the SDO state machines; nothing waits for or matches a reply
     * to it.
     */
    public void SendCANMessage(int canID, boolean extended, boolean remoteFrame, int dlc, byte[] data) {
        BmcCanMessage msg = new BmcCanMessage();
        // Data is cut or zero-padded to min(dlc, 8) bytes, so dlc 8 with three data bytes sends
        // those three and five zeros, while msg.Dlc keeps dlc unchanged.
        byte[] sendData = new byte[Math.min(dlc, 8)];
        for (int i = 0; i < sendData.length; i++) {
            sendData[i] = (byte) 0;
            if (i < data.length)
                sendData[i] = data[i];
        }
        msg.ExtendedIdentifier = extended;
        msg.FeedbackMessage = false;
        msg.RemoteFrame = remoteFrame;
        msg.TimestampEnable = false;
        msg.Identifier = canID;
        msg.Dlc = dlc;
        msg.MsgData = sendData;
        msg.generateBmcMessage();
        // The generated array starts with command and length, and the length bytes after them form
        // the frame body passed to SendBmFrame.
        byte[] values = msg.generateMessageInByteArray();
        byte command = values[0];
        byte length = values[1];
        byte[] array = new byte[length];
        for (int i = 0; i < length; i++) {
            array[i] = values[i + 2];
        }
        mBmCmd.SendBmFrame(command, length, array);
    }

    /*
     * Hilfsfunktionen
     */
    public boolean checkIfOdCode(byte[] buffer) {
        // Identifier bytes are buffer[3] high and buffer[4] low, the same layout incomingCallback
        // reads: 05 81 gives 1409 and passes, 06 01 gives 1537 and fails.
        boolean result = true;
        int identifier;
        identifier = (((buffer[3] & 0xFF) << 8) + (buffer[4] & 0xFF));
        // in OD identifier darf nur 0x581 - 0x5FF sein, sonst ist es kein OD
        // Code
        if (((identifier <= 1535) & (identifier >= 1409))) {
            result = true;
        } else {

            result = false;
        }
        return result;
    }

    /**
     * Byte0 is the most significant byte; callers pass callback[7] first, so bytes 4 to 7 are read
     * little-endian and 0A 00 00 00 gives 10. Masking each byte to 0..255 before shifting keeps
     * negative bytes from spreading sign bits.
     */
    private int getIntFromBytes(byte Byte0, byte Byte1, byte Byte2, byte Byte3) {
        int result = (Byte3 & 0xFF) + ((Byte2 & 0xFF) << 8) + ((Byte1 & 0xFF) << 16) + ((Byte0 & 0xFF) << 24);
        return result;
    }

    /**
     * Two-byte form with Byte0 high: callback[2] 0x10 and callback[1] 0x18 give 0x1018.
     */
    private int getIntFromBytes(byte Byte0, byte Byte1) {
        int result = (Byte1 & 0xFF) + ((Byte0 & 0xFF) << 8);
        return result;
    }

    /**
     * LoLo, Lo, Hi and HiHi return bytes 0 to 3 of i, least significant first, so 300 (0x12C)
     * gives 0x2C, 0x01, 0x00, 0x00; in HiHi the sign-extending shift does not matter because the
     * cast keeps only the low eight bits.
     */
    private byte LoLo(int i) {
        return (byte) (i & 0xFF);
    }

    private byte Lo(int i) {
        return (byte) ((i & 0xFF00) >> 8);
    }

    private byte Hi(int i) {
        return (byte) ((i & 0xFF0000) >> 16);
    }

    private byte HiHi(int i) {
        return (byte) ((i & 0xFF000000) >> 24);
    }

    /**
     * Wakes every thread blocked in waitForAck; the woken call sees a signalled wait and reports
     * USER_CANCEL if ComCancel is set, otherwise the current COM_mode.
     */
    public void resetThreads() {
        lock.lock();
        try {
            receiveCondition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Case-insensitive inverse of getStringFromDataType; plain "String" is not accepted, unknown
     * text gives -1, and a null argument throws.
     */
    public static byte getDataTypeFromString(String dataTypeString) {
        return (dataTypeString.equalsIgnoreCase("BOOLEAN")) ? DATATYPE_BOOLEAN :
                (dataTypeString.equalsIgnoreCase("U8")) ? DATATYPE_U8 :
                        (dataTypeString.equalsIgnoreCase("U16")) ? DATATYPE_U16 :
                                (dataTypeString.equalsIgnoreCase("U32")) ? DATATYPE_U32 :
                                        (dataTypeString.equalsIgnoreCase("U24")) ? DATATYPE_U24 :
                                                (dataTypeString.equalsIgnoreCase("U40")) ? DATATYPE_U40 :
                                                        (dataTypeString.equalsIgnoreCase("U48")) ? DATATYPE_U48 :
                                                                (dataTypeString.equalsIgnoreCase("U56")) ? DATATYPE_U56 :
                                                                        (dataTypeString.equalsIgnoreCase("U64")) ? DATATYPE_U64 :
                                                                                (dataTypeString.equalsIgnoreCase("R32")) ? DATATYPE_R32 :
                                                                                        (dataTypeString.equalsIgnoreCase("R64")) ? DATATYPE_R64 :
                                                                                                (dataTypeString.equalsIgnoreCase("S8")) ? DATATYPE_S8 :
                                                                                                        (dataTypeString.equalsIgnoreCase("S16")) ? DATATYPE_S16 :
                                                                                                                (dataTypeString.equalsIgnoreCase("S24")) ? DATATYPE_S24 :
                                                                                                                        (dataTypeString.equalsIgnoreCase("S32")) ? DATATYPE_S32 :
                                                                                                                                (dataTypeString.equalsIgnoreCase("S40")) ? DATATYPE_S40 :
                                                                                                                                        (dataTypeString.equalsIgnoreCase("S48")) ? DATATYPE_S48 :
                                                                                                                                                (dataTypeString.equalsIgnoreCase("S56")) ? DATATYPE_S56 :
                                                                                                                                                        (dataTypeString.equalsIgnoreCase("S64")) ? DATATYPE_S64 :
                                                                                                                                                                (dataTypeString.equalsIgnoreCase("String(vis)")) ? DATATYPE_String_vis :
                                                                                                                                                                        (dataTypeString.equalsIgnoreCase("String(oct)")) ? DATATYPE_String_oct :
                                                                                                                                                                                (dataTypeString.equalsIgnoreCase("String(Uni)")) ? DATATYPE_String_Uni :
                                                                                                                                                                                        (dataTypeString.equalsIgnoreCase("Time of Day")) ? DATATYPE_Time_of_Day :
                                                                                                                                                                                                (dataTypeString.equalsIgnoreCase("Time Difference")) ? DATATYPE_Time_Difference :
                                                                                                                                                                                                        (dataTypeString.equalsIgnoreCase("Domain")) ? DATATYPE_Domain :
                                                                                                                                                                                                                (dataTypeString.equalsIgnoreCase("PDO Com Param")) ? DATATYPE_PDO_Com_Param :
                                                                                                                                                                                                                        (dataTypeString.equalsIgnoreCase("PDO Mapping")) ? DATATYPE_PDO_Mapping :
                                                                                                                                                                                                                                (dataTypeString.equalsIgnoreCase("SDO Parameter")) ? DATATYPE_SDO_Parameter :
                                                                                                                                                                                                                                        (dataTypeString.equalsIgnoreCase("Identity")) ? DATATYPE_Identity :
                                                                                                                                                                                                                                                (byte) -1;
    }

    /**
     * Codes without a name, -1 included, give an empty string; 9 gives "String(vis)".
     */
    public static String getStringFromDataType(int dataType) {
        String name = "";
        switch (dataType) {
            case DATATYPE_BOOLEAN:
                name = "BOOLEAN";
                break;
            case DATATYPE_U8:
                name = "U8";
                break;
            case DATATYPE_U16:
                name = "U16";
                break;
            case DATATYPE_U32:
                name = "U32";
                break;
            case DATATYPE_U40:
                name = "U40";
                break;
            case DATATYPE_U48:
                name = "U48";
                break;
            case DATATYPE_U56:
                name = "U56";
                break;
            case DATATYPE_U64:
                name = "U64";
                break;
            case DATATYPE_U24:
                name = "U24";
                break;
            case DATATYPE_R32:
                name = "R32";
                break;
            case DATATYPE_R64:
                name = "R64";
                break;
            case DATATYPE_S8:
                name = "S8";
                break;
            case DATATYPE_S16:
                name = "S16";
                break;
            case DATATYPE_S24:
                name = "S24";
                break;
            case DATATYPE_S32:
                name = "S32";
                break;
            case DATATYPE_S40:
                name = "S40";
                break;
            case DATATYPE_S48:
                name = "S48";
                break;
            case DATATYPE_S56:
                name = "S56";
                break;
            case DATATYPE_S64:
                name = "S64";
                break;
            case DATATYPE_String_vis:
                name = "String(vis)";
                break;
            case DATATYPE_String_oct:
                name = "String(oct)";
                break;
            case DATATYPE_String_Uni:
                name = "String(Uni)";
                break;
            case DATATYPE_Time_of_Day:
                name = "Time of Day";
                break;
            case DATATYPE_Time_Difference:
                name = "Time Difference";
                break;
            case DATATYPE_Domain:
                name = "Domain";
                break;
            case DATATYPE_PDO_Com_Param:
                name = "PDO Com Param";
                break;
            case DATATYPE_PDO_Mapping:
                name = "PDO Mapping";
                break;
            case DATATYPE_SDO_Parameter:
                name = "SDO Parameter";
                break;
            case DATATYPE_Identity:
                name = "Identity";
                break;
        }

        return name;
    }

    public boolean isCancelSDOThreads() {
        return cancelSDOThreads;
    }

    /**
     * Returns at once; a daemon thread holds cancelSDOThreads true for about 10 ms, so code
     * polling isCancelSDOThreads only sees the request if it looks within that window.
     */
    public void cancelSDOThreads() {
        Thread reset = new ResetThread(this);
        reset.start();
    }

    /**
     * Daemon, so a running reset never keeps the process alive.
     */
    private class ResetThread extends Thread {

        ObjectDictionary od;

        public ResetThread(ObjectDictionary od) {
            setDaemon(true);
            this.od = od;
        }

        @Override
        public void run() {
            // Spins on the clock for 10 ms, then clears the flag.
            od.cancelSDOThreads = true;
            long time = System.currentTimeMillis();
            while (System.currentTimeMillis() < 10 + time) {
                // Warten 10ms
            }
            od.cancelSDOThreads = false;
        }

    }

    public void setSDOBlockDownloadCiAconform(boolean sDOBlockDownloadCiAconform) {
        this.SDOBlockDownloadCiAconform = sDOBlockDownloadCiAconform;
    }

    /**
     * True only for BOOLEAN, the 8- to 32-bit integers and R32, the types WriteSdo sends inside
     * the opening request; every other listed type and any unknown code give false.
     */
    public static boolean isSimpleDatatype(byte dataType) {
        boolean result = false;
        switch (dataType) {
            case DATATYPE_BOOLEAN:
            case DATATYPE_U8:
            case DATATYPE_U16:
            case DATATYPE_U32:
            case DATATYPE_U24:
            case DATATYPE_S8:
            case DATATYPE_S16:
            case DATATYPE_S24:
            case DATATYPE_S32:
            case DATATYPE_R32:
                result = true;
                break;
            case DATATYPE_U40:
            case DATATYPE_U48:
            case DATATYPE_U56:
            case DATATYPE_U64:
            case DATATYPE_S40:
            case DATATYPE_S48:
            case DATATYPE_S56:
            case DATATYPE_S64:
            case DATATYPE_R64:
            case DATATYPE_String_vis:
            case DATATYPE_String_oct:
            case DATATYPE_String_Uni:
            case DATATYPE_Domain:
            case DATATYPE_Time_Difference:
            case DATATYPE_Time_of_Day:
            case DATATYPE_PDO_Com_Param:
            case DATATYPE_PDO_Mapping:
            case DATATYPE_SDO_Parameter:
            case DATATYPE_Identity:
            default:
                break;
        }

        return result;
    }

    /**
     * Numeric types only, simple or not; BOOLEAN is excluded.
     */
    public static boolean isNumber(byte dataType) {
        boolean result = false;
        switch (dataType) {
            case DATATYPE_U8:
            case DATATYPE_U16:
            case DATATYPE_U32:
            case DATATYPE_U24:
            case DATATYPE_S8:
            case DATATYPE_S16:
            case DATATYPE_S24:
            case DATATYPE_S32:
            case DATATYPE_R32:
            case DATATYPE_U40:
            case DATATYPE_U48:
            case DATATYPE_U56:
            case DATATYPE_U64:
            case DATATYPE_S40:
            case DATATYPE_S48:
            case DATATYPE_S56:
            case DATATYPE_S64:
            case DATATYPE_R64:
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Accepts the same ten types as isSmartModeBlock(byte).
     */
    public static boolean isDownload(byte dataType) {
        boolean result = false;
        switch (dataType) {
            case DATATYPE_String_vis:
            case DATATYPE_String_oct:
            case DATATYPE_String_Uni:
            case DATATYPE_Domain:
            case DATATYPE_Time_Difference:
            case DATATYPE_Time_of_Day:
            case DATATYPE_PDO_Com_Param:
            case DATATYPE_PDO_Mapping:
            case DATATYPE_SDO_Parameter:
            case DATATYPE_Identity:
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Both object overloads read the data type and defer to the byte version; a null argument
     * throws.
     */
    public static boolean isSmartModeBlock(TReceiveSDOinfo tReceive) {
        return isSmartModeBlock(tReceive.getDataType());
    }

    public static boolean isSmartModeBlock(TSendSDOinfo tSend) {
        return isSmartModeBlock(tSend.getDataType());
    }

    /**
     * The ten string and structured types; 40- to 64-bit numbers and R64 are neither block types
     * nor simple types, so smart mode writes them segmented after a size announcement.
     */
    public static boolean isSmartModeBlock(byte dataType) {
        boolean result = false;
        switch (dataType) {
            case DATATYPE_String_vis:
            case DATATYPE_String_oct:
            case DATATYPE_String_Uni:
            case DATATYPE_Domain:
            case DATATYPE_Time_Difference:
            case DATATYPE_Time_of_Day:
            case DATATYPE_PDO_Com_Param:
            case DATATYPE_PDO_Mapping:
            case DATATYPE_SDO_Parameter:
            case DATATYPE_Identity:
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * These wrappers print only when DEBUG is set; DEBUGlogD writes at info level, like DEBUGlogI.
     */
    private void DEBUGlogE(String tag, String Message) {
        if(DEBUG) Log.e(tag, Message);
    }

    private void DEBUGlogD(String tag, String Message) {
        if(DEBUG) Log.i(tag, Message);
    }

    private void DEBUGlogI(String tag, String Message) {
        if(DEBUG) Log.i(tag, Message);
    }

    /**
     * Captures the counters when posted, so the Handler thread reports the values of that moment
     * even after the transfer has moved on; exceptions from sendTransferProgress are caught and
     * ignored.
     */
    private class TransferProgressRunnable implements Runnable {
        int progressCnt, progressMax;

        TransferProgressRunnable(int progressCnt, int progressMax) {
            this.progressCnt = progressCnt;
            this.progressMax = progressMax;
        }

        @Override
        public void run() {
            try {
                DEBUGlogD("Object Dictionary - TransferProgressRunnable", "progressCnt: " + progressCnt + "\nprogressMax: " + progressMax);
                bluetoothHandler.sendTransferProgress(progressCnt, progressMax);
            } catch (Exception e) {
            }

        }

    }

    /**
     * Chosen through SetSDOCommunicationMode; BLOCK_DL_SEGMENT_UL uses block transfer only for
     * writes and segmented transfer for every read.
     */
    public enum TransferMode {
        SEGMENTED, BLOCK, SMART, BLOCK_DL_SEGMENT_UL
    }
}
