/*
 * Builds one communication service picked by the device type, sends byte mode commands and object
 * dictionary transfers through it, and turns the replies into callbacks on an external
 * RM_MessageHandler. Outgoing bytes from ByteModeCommand and ObjectDictionary both pass through
 * SendSerial into sendMessage, which writes only while the service reports state 3. Incoming bytes
 * reach RMInternalMessageHandler as MESSAGE_READ, are joined into whole frames by readMessage,
 * decoded by ByteModeCommand and returned through ByteCommandCallback. Request methods record a
 * start time and the expected command byte in COMPARE_BYTE, and a reply with that command is
 * passed on only within 2000 ms. Object dictionary reads and writes run on their own threads and
 * post progress to mHandler.
 */
package rm.lib.bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.Locale;

import rm.dashboard.DialogSendNMT;
import rm.dashboard.DialogSetFilter;
import rm.lib.bluetooth.CommunicationServices.RM_CommunicationInterface;
import rm.lib.bluetooth.CommunicationServices.RM_CommunicationServiceBluetooth;
import rm.lib.bluetooth.CommunicationServices.RM_CommunicationServiceGSM;
import rm.lib.bluetooth.CommunicationServices.RM_CommunicationServiceWlan;
import rm.lib.bytemode.BmcBaudRate;
import rm.lib.bytemode.BmcCanMessage;
import rm.lib.bytemode.BmcFeedbackMode;
import rm.lib.bytemode.BmcHwSwVersion;
import rm.lib.bytemode.BmcOnlineObject;
import rm.lib.bytemode.BmcRadioModulID;
import rm.lib.bytemode.BmcReadErrorStatus;
import rm.lib.bytemode.BmcReadIdString;
import rm.lib.bytemode.BmcReset;
import rm.lib.bytemode.BmcTimestamp;
import rm.lib.bytemode.ByteCommandCallbackInterface;
import rm.lib.bytemode.ByteModeCommand;
import rm.lib.bytemode.SendSerialsInterface;
import rm.lib.eds.ElectronicDataSheet;
import rm.lib.eds.Index;
import rm.lib.eds.SubIndex;
import rm.lib.objectdictionary.MessageListener;
import rm.lib.objectdictionary.ObjectDictionary;
import rm.lib.objectdictionary.TReceiveSDOinfo;
import rm.lib.objectdictionary.TSendSDOinfo;

public class RM_Connect{
	/**
	 * Static and set in the constructor by casting the passed context, so that context must be an
	 * Activity or the cast throws ClassCastException.
	 */
	private static Activity activity;
	/**
	 * Definiton of intent constants of the different activities Values
	 * greater 0x2710 to avoid mixing in handler msg
	 */
	private static final int OFFSET_FOR_KEYS = 10000;
	public static final int REQUEST_BLUETOOTH_CONNECT_DEVICE_SECURE = OFFSET_FOR_KEYS + 1;
	public static final int REQUEST_BLUETOOTH_DASHBOARD = OFFSET_FOR_KEYS + 2;
	public static final int REQUEST_BLUETOOTH_ENABLE_BT = OFFSET_FOR_KEYS + 3;
	public static final int REQUEST_BLUETOOTH_CUSTOM_BAUDRATE = OFFSET_FOR_KEYS + 4;
	public static final int REQUEST_BLUETOOTH_SEND_CAN_MESSAGE = OFFSET_FOR_KEYS + 5;
	public static final int REQUEST_BLUETOOTH_GET_CHANNEL_NUMBER = OFFSET_FOR_KEYS + 6;
	public static final int REQUEST_BLUETOOTH_SET_CHANNEL_NUMBER = OFFSET_FOR_KEYS + 7;
	public static final int REQUEST_BLUETOOTH_NMT = OFFSET_FOR_KEYS + 8;
	public static final int REQUEST_BLUETOOTH_OD_READ = OFFSET_FOR_KEYS + 9;
	public static final int REQUEST_BLUETOOTH_OD_WRITE = OFFSET_FOR_KEYS + 10;

	// Message types sent from the communication service handler
	public static final int MESSAGE_STATE_CHANGE = OFFSET_FOR_KEYS + 11;
	public static final int MESSAGE_READ = OFFSET_FOR_KEYS + 12;
	
	// Key names received from the communication service handler
	public static final int MESSAGE_DEVICE_NAME = OFFSET_FOR_KEYS + 14;
	public static final int MESSAGE_ERROR = OFFSET_FOR_KEYS + 15;
	public static final int MESSAGE_DISPLAY = OFFSET_FOR_KEYS + 16;

	// definition of key constants used in messages between the handlers
	public static final String KEY_EXTRA_DEVICE_NAME = "key_extra_device_address";
	public static final String KEY_DEVICE_NAME = "device_name";
	public static final String KEY_ERROR = "toast";

	/**
	 * Intent extra key under which getSentValues reads the raw instruction, length and data bytes.
	 */
	public static String EXTRA_MESSAGE = "rm.bluetooth.demo.MESSAGE";
	/**
	 * Static flags shared by all instances: doMi_resetController and doMi_reset set them to true,
	 * and the constructor clears them.
	 */
	public static boolean MENU_RESET_CAN_CONTROLLER = false;
	public static boolean MENU_RESET_CAN_DEVICE = false;

	
	
	/**
	 * Order matters here. messageHandler is assigned before the ObjectDictionary is built, and the
	 * same SendSerial goes to both od and ByteModeCommand, so both send through sendMessage. A
	 * device type outside the switch leaves mChatService null, and isAdapterEnabled then returns
	 * false.
	 */
	public RM_Connect(Context mainSontext , DevicesToConnect device , RM_MessageHandler extHandler) {
		SendSerial sendSerials = new SendSerial();
		this.mConnectedDeviceName = null;
		mChatService = null;
		this.byteModeCommand = null;
		this.exist = null;
		this.lengthExist = 0;
		this.flag = null;
		
		RM_Connect.MENU_RESET_CAN_CONTROLLER = false;
		RM_Connect.MENU_RESET_CAN_DEVICE = false;
		this.mRequestTime = new RequestTime();
		// -1 means no request is pending, so readMessage passes frames on without a time check.
		COMPARE_BYTE = -1;
		this.messageHandler = extHandler;
		internalHandler = new RMInternalMessageHandler();
		this.od = new ObjectDictionary(sendSerials,this.messageHandler,this);
		clearScans();
		
		activity = (Activity) mainSontext;

		this.setByteModeCommand(new ByteModeCommand(this.new ByteCommandCallback(),
				sendSerials, this));

		// Ethernet and both WLAN modes share the Wlan service and report through the internal
		// handler. GSM receives this instance itself instead of a handler.
		switch (device) {
		case CANLINK_BLUETOOTH:
			mChatService = new RM_CommunicationServiceBluetooth(activity, getInternalBluetoothHandler());
			break;
		case CANLINK_ETHERNET:
		case CANLINK_WLAN_HOTSPOT:
		case CANLINK_WLAN_INFRASTRUCTURE:
			mChatService = new RM_CommunicationServiceWlan(activity, getInternalBluetoothHandler());
			break;
		case CANLINK_GSM_5XXX:
			mChatService = new RM_CommunicationServiceGSM(activity, this);
			break;
		default:
			break;

		}

	}

	

	public void setByteModeCommand(ByteModeCommand byteModeCommand) {
		this.byteModeCommand = byteModeCommand;
	}

	public void setConnectionState(ConnectionState mConnectionState) {
		this.connectionState = mConnectionState;
	}
	
	public void setSDOBlockDownloadCiAconform(boolean Aconform) {
		this.od.setSDOBlockDownloadCiAconform(Aconform);
	}
	
	/**
	 * Static, so the count is shared by every instance. Nothing in this class reads it apart from
	 * the getter.
	 */
	private static int deviceFilterCount = 0;

	public static int getDeviceFilterCount() {
		return deviceFilterCount;
	}

	public static void setDeviceFilterCount(int deviceFilterCount) {
		RM_Connect.deviceFilterCount = deviceFilterCount;
	}
	
	
	/**
	 * Only a Bluetooth service can return true. Every other service type, or no service, gives
	 * false.
	 */
	public boolean isAdapterEnabled(){
		if(mChatService != null){
			if(mChatService instanceof RM_CommunicationServiceBluetooth){
				return ((RM_CommunicationServiceBluetooth) mChatService).isAddapterEnabled();
			}
			else{
				return false;
			}
		}else{
			return false;	
		}
	}
	
	
	
	public enum ConnectionState {
		CONNECTED, CONNECTING, DISCONNECTED
	};

	public enum DevicesToConnect{
		CANLINK_BLUETOOTH, CANLINK_WLAN_HOTSPOT, CANLINK_WLAN_INFRASTRUCTURE, CANLINK_ETHERNET,CANLINK_GSM_5XXX
	}

	private boolean threadAbort = false;

	private ConnectionState connectionState = ConnectionState.DISCONNECTED;
	
	private String mConnectedDeviceName = null;
	private RM_MessageHandler messageHandler;
	private RMInternalMessageHandler internalHandler;
	/** Member object for the services */
	private RM_CommunicationInterface mChatService = null;

	private ByteModeCommand byteModeCommand = null;

	/**
	 * exist and lengthExist hold the bytes of a frame that is not yet complete between calls to
	 * readMessage. flag is only a temporary that is reset to null after each join.
	 */
	private byte[] exist = null;
	private int lengthExist = 0;
	private byte[] flag = null; 

	private ObjectDictionary od;
	private RequestTime mRequestTime;
	/**
	 * Command byte of the pending request, set by each doMi_* method just before it sends. -1
	 * means none is pending.
	 */
	private byte COMPARE_BYTE = -1;
	/**
	 * Created on the thread that builds this object. The SDO threads post their progress callbacks
	 * here, so those callbacks run on that thread.
	 */
	Handler mHandler = new Handler();
	
	
	public void setConnectedDeviceName(String deviceName) {
		mConnectedDeviceName = deviceName;
	}

	public String getConnectedDeviceName() {
		return mConnectedDeviceName;
	}

	public RM_CommunicationInterface getComService() {
		return mChatService;
	}

	public void stopComService() {
		if (mChatService != null) {
			mChatService.stopCommunication();
		}
	}

	public ConnectionState getConnectionState() {
		return connectionState;
	}

	public boolean isConnected() {
		return connectionState == ConnectionState.CONNECTED;
	}

	public ByteModeCommand getByteModeCommand() {
		return byteModeCommand;
	}


	/**
	 * msg.obj must be a byte array and msg.arg1 the count of valid bytes in it.
	 */
	public void readMessage(Message msg) {
		readMessage((byte[]) msg.obj, msg.arg1);

	}

	
	/**
	 * If nothing is buffered and the fragment is already complete, it is used as is without
	 * copying. Otherwise fragments are appended to exist until checkIfCodeComplete accepts the
	 * joined bytes, and then the buffer is emptied. For example, an incomplete 5-byte fragment is
	 * stored, and a following 3-byte fragment gives an 8-byte array that is checked again. While a
	 * frame stays incomplete, readMessage delivers nothing.
	 */
	public void readMessage(byte[] obj, int length) {

		byte[] buffer = (byte[]) null;
		int bufferlength = 0;
		boolean fertigcheck = false;

		// collect incoming fragments until a complete byte mode frame is available
		if (lengthExist == 0) {
			if (byteModeCommand.checkIfCodeComplete(obj, length)) {				
				fertigcheck = true;
				buffer = obj;
				bufferlength = length;
			} else {
			flag = generateCompleteBytecode(null,0,obj,length); 
			
			exist = flag;
			lengthExist = exist.length;
			flag = null;			
			}
		} else {
			flag = generateCompleteBytecode(exist,lengthExist,obj,length); 

			exist = flag;
			lengthExist = exist.length;
			flag = null;

			
			if (byteModeCommand.checkIfCodeComplete(exist, lengthExist)) {
			
				fertigcheck = true;
				buffer = exist;
				bufferlength = lengthExist;
				exist = null;
				lengthExist = 0;
				
			}

		}
		// A frame counts as the reply to the pending request when getCommand() equals
		// COMPARE_BYTE. In that case it is decoded only if fewer than 2000 ms have passed since
		// setStartTime, and either way the pending byte is reset to -1. Frames that do not match
		// are decoded with no time check.
		if (fertigcheck == true) {
			if (byteModeCommand.getCommand() == COMPARE_BYTE) {
				// the answer to a request is only accepted within 2 seconds
				if (byteModeCommand.getCommand() == COMPARE_BYTE & mRequestTime.getElapsedTime() < 2000) {
					mRequestTime.setStateTrue();
				} else {
					mRequestTime.setStateFalse();
				}
				if (mRequestTime.getState() == true) {
					byteModeCommand.s8RxData(buffer, bufferlength);
				exist = null;
				lengthExist = 0;
				COMPARE_BYTE = -1;
				}
				if (mRequestTime.getState() == false) {
					exist = null;
					lengthExist = 0;
					COMPARE_BYTE = -1;
				}
			} else {
				byteModeCommand.s8RxData(buffer, bufferlength);
			}

		}

		
	}

	/**
	 * Returns a new array of firstlength + secondlength bytes, with the first part copied before
	 * the second. For example, 3 bytes plus 2 bytes give 5, with the second part starting at index
	 * 3. firstBytesOfMsg may be null when firstlength is 0.
	 */
	public byte[] generateCompleteBytecode(byte[] firstBytesOfMsg , int firstlength,byte[] secondBytesOfMsg , int secondlength){
		byte[] flag = new byte[firstlength+secondlength];
		
		for(int i = 0;i < firstlength ; i++){
			flag[i] = firstBytesOfMsg[i];
		}
		for(int j = 0;j < secondlength ; j++){
			flag[j+firstlength] = secondBytesOfMsg[j];
		}
		return flag;
	}

	/**
	 * State 3 is the same value the internal handler treats as connected. In any other state, or
	 * when the array is empty, the bytes are dropped and no error is reported.
	 */
	public void sendMessage(byte[] message) {
		// Check that we're actually connected before trying anything
		if (mChatService.getCommunicationState() == 3) {

			// Check that there's actually something to send
			if (message.length > 0) {
				// hand the bytes to the communication service
				mChatService.write(message);

			}
		}
	}

	private void generateCustomBaudRate(Intent data) {
	}

	/**
	 * The extras must hold a serializable ConnectDevice under KEY_EXTRA_DEVICE_NAME.
	 */
	public void connectDevice(Intent data, boolean secure) {
		ConnectDevice device = (ConnectDevice) data.getExtras().getSerializable(
				KEY_EXTRA_DEVICE_NAME);

		connectDevice(device, secure);

	}

	public void connectDevice(ConnectDevice device,boolean secure) {
		mChatService.connect(device, secure);
	}

	/**
	 * Sends each finished SDO read result to the internal handler as MESSAGE_DISPLAY. Its default
	 * case then forwards the result to the external handler.
	 */
	private class MessageListenerImpl implements MessageListener {

		public void MessageComplete(TReceiveSDOinfo message) {
			// while scanning for nodes only data type 9 results are passed on
			if (!nodeScan.isScanningForNodes() || message.getDataType() == 9) {
				internalHandler.obtainMessage(MESSAGE_DISPLAY, message).sendToTarget();
			}
		}
	}
	

	public boolean intToBool(int i) {

		return i != 0;
	}

	/**
	 * Expected layout: values[0] is the instruction, values[1] the data length n, and values[2] to
	 * values[n+1] the data. For example, {0x10, 2, a, b} sends instruction 0x10 with the two bytes
	 * a and b. The array must hold at least n+2 bytes.
	 */
	public void getSentValues(Intent data) {
		byte[] values = data.getByteArrayExtra(EXTRA_MESSAGE);
		byte bInstruction = values[0];
		byte bDataLength = values[1];
		byte[] frameData = new byte[bDataLength];
		for (int i = 0; i < bDataLength; i++) {
			frameData[i] = values[i + 2];
		}

		byteModeCommand.SendBmFrame(bInstruction, bDataLength, frameData);
	}

	
	/**od write, the data type is taken from the eds */
	public Thread doRequestODWrite(ElectronicDataSheet eds, int node, int index, int subindex, String data, ObjectDictionary.TransferMode transferMode) {
		// Data type 0 is outside 1..35, so the overload below always looks up the type in the EDS.
		return doRequestODWrite(eds, node, index, subindex, (byte)0, data, transferMode);
	}

	/**od write; a data type outside 1..35 is taken from the eds */
	public Thread doRequestODWrite(ElectronicDataSheet eds, int node, int index, int subindex, byte dataType, String data, ObjectDictionary.TransferMode transferMode) {

		TSendSDOinfo tmpSend = null;

		try {

			byte sDataType = dataType;

			// The index's type is used unless the index has subindices, in which case the
			// subindex's type replaces it. If the index is not found, the passed type stays out of
			// range, reaches the default case and no write takes place.
			if (dataType < 1 || dataType > 35) {
				Index i = eds.getIndexByID(index);
				if (i != null) {
					sDataType = i.getDataType();
					if (i.hasSubIndex()) {
						SubIndex si = i.getSubIndexByID(subindex);
						sDataType = si.getDataType();
					}
				}
			}

			// Type 1 and any unlisted type leave tmpSend null, so no write is started. The integer
			// types parse as a Java int, except the unsigned 32-bit type, which is parsed as a long
			// so that values up to 4294967295 are passed on as their 32-bit pattern.
			switch (sDataType) {
			case 1:
				String booleanEntry = data.toUpperCase(Locale.getDefault());
				if ((booleanEntry.equalsIgnoreCase("TRUE")) || (booleanEntry.contains("TRUE")) || (booleanEntry.equals("1"))) {
					// boolean values are not sent
				}
				break;
			case 2:
				int int8 = Integer.parseInt(data);
				tmpSend = new TSendSDOinfo(sDataType,int8);
				break;
			case 3:
				int int16 = Integer.parseInt(data);
				tmpSend = new TSendSDOinfo(sDataType,int16);
				break;
			case 4:
				int int32 = Integer.parseInt(data);
				tmpSend = new TSendSDOinfo(sDataType,int32);
				break;
			case 5:
				int uint8 = Integer.parseInt(data);
				tmpSend = new TSendSDOinfo(sDataType,uint8);
				break;
			case 6:
				int uint16 = Integer.parseInt(data);
				tmpSend = new TSendSDOinfo(sDataType,uint16);
				break;
			case 7:
				// For example, "4294967295" parses to a long and casts to the int -1, which is the
				// bit pattern 0xFFFFFFFF.
				int uint32 = (int) Long.parseLong(data);
				tmpSend = new TSendSDOinfo(sDataType,uint32);
				break;
			case 8:
				// The float is sent as its IEEE 754 bit pattern, so 1.0 becomes 0x3F800000.
				float tmpFloat = Float.parseFloat(data);
					tmpSend = new TSendSDOinfo(sDataType, Float.floatToIntBits(tmpFloat));
				break;
			case 9:
			case 10:
			case 11:
			case 15:
			case 32:
			case 33:
			case 34:
			case 35:				
				// the characters of the string are sent as raw bytes
				byte[] tmpData = new byte[data.length()];
				for (int i = 0; i < data.length(); i++)
					tmpData[i] = (byte) data.charAt(i);
				tmpSend = new TSendSDOinfo(sDataType, tmpData);
				break;
			default:
				break;
			}

		} catch (NumberFormatException exception) {
		}
		
		// Node id, transfer mode and PrepairCOMStart are set on the shared od before the thread
		// starts. When there is nothing to send, because of type 1, an unknown type or unparsable
		// text, an unstarted Thread is returned instead of null, and it reports isAlive() as
		// false.
		if(tmpSend != null){
			
		od.SetNodeId(node);
		od.SetSDOCommunicationMode(transferMode);
		od.PrepairCOMStart();
		SDOWriteThread runWrite = this.new SDOWriteThread(tmpSend,index,subindex);

		Thread t;

		t = new Thread(runWrite);

		t.start();
		return t;
		
		}else{
			return new Thread();
		}
	
	}

	/**od read, the data type is taken from the eds */
	public Thread doRequestODRead(ElectronicDataSheet eds, int node, int index, int subindex, ObjectDictionary.TransferMode transferMode) {

		// -1 marks that no type was found. In that case, or on any exception during the lookup, an
		// unstarted Thread is returned.
		byte dataType = -1;

		try {

			Index i = eds.getIndexByID(index);
			if (i != null) {
				dataType = i.getDataType();
				if (i.hasSubIndex()) {
					SubIndex si = i.getSubIndexByID(subindex);
					dataType = si.getDataType();
				}
			}
			if (dataType != -1)
			{
				return doRequestODRead(node, index, subindex, dataType, transferMode);
			}
		} catch (Exception e) {}
		return new Thread();
	}
	
	/**od read with an explicit data type */
	public Thread doRequestODRead(int node, int index, int subindex, byte dataType, ObjectDictionary.TransferMode transferMode) {
		// Same order as the write: od is set up before the thread starts. The result arrives later
		// through MessageListenerImpl, not through the returned Thread. Any exception while
		// setting up gives an unstarted Thread.
		try {
		Thread t;
			od.SetNodeId(node);
			TReceiveSDOinfo tmpReceive = new TReceiveSDOinfo(node, index, subindex, dataType);

			od.SetSDOCommunicationMode(transferMode);
			od.PrepairCOMStart();

			SDOReadThread runRead = this.new SDOReadThread(tmpReceive, this.new MessageListenerImpl(),index,subindex);



			t = new Thread(runRead);

			t.start();

			return t;
		} catch (Exception e) {
			return new Thread();
		}

	}

	public void SendCANMessage(int canID,boolean bExt,boolean bRTR,int DLC,byte[] data){
		
		od.SendCANMessage(canID, bExt, bRTR, DLC, data);
	}

	/**
	 * Sent as instruction 0 with a declared length of 4, whatever the length of the array taken
	 * from the dialog's result.
	 */
	public void doRequestNMT(Intent data){
		byte[] nmt_values = data.getByteArrayExtra(DialogSendNMT.EXTRA_MESSAGE);


		byteModeCommand.SendBmFrame((byte)0, (byte)4, nmt_values);

	}
	/**
	 * Expects seven ints in this order: object number, the active, extended and remote flags
	 * (nonzero counts as true), CAN identifier, mask and inhibit time.
	 */
	public void doRequestSetChanelNumber(Intent data) {
		int[] values = data.getIntArrayExtra(DialogSetFilter.EXTRA_MESSAGE);

		doRequestSetChanelNumber(values[0], intToBool(values[1]), intToBool(values[2]), intToBool(values[3]), values[4],
				values[5], values[6]);
	}

	/**
	 * One object is reused for three frames. Its command byte is changed and generateBmcMessage is
	 * called again before each send, so each frame carries its own command (0x51, 0x53, 0x5d).
	 * COMPARE_BYTE is not set, so the replies pass through readMessage with no time window.
	 */
	public void doRequestSetChanelNumber(int ObjNumber, boolean Active, boolean ExtendedIdentifier, boolean RemoteFrame,
			int CANIdentifier, int Mask, int InhibitTime) {

		BmcOnlineObject RM_ByteModeMsgOut = new BmcOnlineObject(ObjNumber, Active, ExtendedIdentifier, RemoteFrame,
				CANIdentifier, Mask, InhibitTime);
		RM_ByteModeMsgOut.BmcCommand = (byte) (0x51); // set online-Object
		RM_ByteModeMsgOut.generateBmcMessage();
		byteModeCommand.SendBmFrame(RM_ByteModeMsgOut);
		RM_ByteModeMsgOut.BmcCommand = (byte) (0x53); // set receive Object
		RM_ByteModeMsgOut.generateBmcMessage();
		byteModeCommand.SendBmFrame(RM_ByteModeMsgOut);
		RM_ByteModeMsgOut.BmcCommand = (byte) (0x5d); // set Transmit Object
		RM_ByteModeMsgOut.generateBmcMessage();
		byteModeCommand.SendBmFrame(RM_ByteModeMsgOut);

	}


	/**
	 * Only channels 0 to 15 are accepted, and any other value sends nothing. As in the set method,
	 * a single object is regenerated for each of the three get commands 0x50, 0x52 and 0x5c.
	 */
	public void doRequestGetChanelNumber(int channelNumber) {
		if (channelNumber >= 0 && channelNumber <= 0x0f) {
			BmcOnlineObject RM_ByteModeMsgOut = new BmcOnlineObject((byte) 0x50, channelNumber);
			
			RM_ByteModeMsgOut.generateBmcMessage();

			byteModeCommand.SendBmFrame(RM_ByteModeMsgOut);
			
			RM_ByteModeMsgOut.BmcCommand = (byte) (0x52); // get receive Object
			RM_ByteModeMsgOut.generateBmcMessage();
			byteModeCommand.SendBmFrame(RM_ByteModeMsgOut);
			RM_ByteModeMsgOut.BmcCommand = (byte) (0x5c); // get Transmit Object
			RM_ByteModeMsgOut.generateBmcMessage();
			byteModeCommand.SendBmFrame(RM_ByteModeMsgOut);

		}
	}

	/**
	 * Arms the 2-second window for command 87, the same byte that setBaudRate uses.
	 */
	public void doRequestCustomBautRate(Intent data) {

		mRequestTime.setStartTime();
		COMPARE_BYTE = 87;
		generateCustomBaudRate(data);
	}


	/**
	 * The five timestamp methods all arm COMPARE_BYTE as 0xA1 and send command 0xA1. They differ
	 * only in the mode byte: 0x13, 0x11, 0x03, 0x01 or 0x00. Each returns true once the frame has
	 * been handed to ByteModeCommand, whether or not it was written.
	 */
	public boolean doMi_setFeedbackTimestampRelative() {
		mRequestTime.setStartTime();
		COMPARE_BYTE = (byte) (0xa1);
		BmcTimestamp bmcTimestamp = new BmcTimestamp((byte) 0xA1,
				(byte) 0x13);
		
		byteModeCommand.SendBmFrame(bmcTimestamp);
		return true;
	}
	
	public boolean doMi_setFeedbackTimestampAbsolute() {
		mRequestTime.setStartTime();
		COMPARE_BYTE = (byte) (0xa1);
		BmcTimestamp bmcTimestamp = new BmcTimestamp((byte) 0xA1,
				(byte) 0x11);
		
		byteModeCommand.SendBmFrame(bmcTimestamp);
		return true;
	}
	public boolean doMi_setTimestampRelative() {
		mRequestTime.setStartTime();
		COMPARE_BYTE = (byte) (0xa1);
		BmcTimestamp bmcTimestamp = new BmcTimestamp((byte) 0xA1,
				(byte) 0x03);
		
		byteModeCommand.SendBmFrame(bmcTimestamp);
		return true;
	}
	public boolean doMi_setTimestampAbsolute() {
		mRequestTime.setStartTime();
		COMPARE_BYTE = (byte) (0xa1);
		BmcTimestamp bmcTimestamp = new BmcTimestamp((byte) 0xA1,
				(byte) 0x01);
		
		byteModeCommand.SendBmFrame(bmcTimestamp);
		return true;
	}
	
	public boolean doMi_setTimestampOff() {
		mRequestTime.setStartTime();
		COMPARE_BYTE = (byte) (0xa1);
		BmcTimestamp bmcTimestamp = new BmcTimestamp((byte) 0xA1,
				(byte) 0x00);
		
		byteModeCommand.SendBmFrame(bmcTimestamp);
		return true;
	}
	/**
	 * Sends command 0x61 with the mode's data byte. The three methods below only choose the mode.
	 */
	public boolean doMi_setFeedback(BmcFeedbackMode.FeedbackMode feedbackMode){
		mRequestTime.setStartTime();
		COMPARE_BYTE = (byte) (0x61);
		BmcFeedbackMode bmcFeedbackMode = new BmcFeedbackMode((byte) 0x61,
				feedbackMode.getData());
		
		byteModeCommand.SendBmFrame(bmcFeedbackMode);
		return true;
	}
	public boolean doMi_setFeedbackCanTransmitOn() {
		return doMi_setFeedback(BmcFeedbackMode.FeedbackMode.OUT_IN);
		
	}
	public boolean doMi_setFeedbackOff() {
		return doMi_setFeedback(BmcFeedbackMode.FeedbackMode.OFF);
		
	}
	public boolean doMi_setFeedbackOn() {		
		return doMi_setFeedback(BmcFeedbackMode.FeedbackMode.IN);
	}

	/**
	 * 87 is 0x57. The baud rate's encoding is left to BmcBaudRate.
	 */
	public boolean setBaudRate(BmcBaudRate.Baudrate baudrate) {

		mRequestTime.setStartTime();
		COMPARE_BYTE = 87;
		BmcBaudRate bmcBaudRate = new BmcBaudRate((byte) 87,baudrate);
		byteModeCommand.SendBmFrame(bmcBaudRate);
		return true;
	}

	/**
	 * Each read request below sets COMPARE_BYTE to the same byte it sends, so only a reply with
	 * that command is held to the 2000 ms window.
	 */
	public boolean doMi_readFeedbackMode() {
		mRequestTime.setStartTime();
		COMPARE_BYTE = (byte) (0x60);
		BmcFeedbackMode bmcFeedbackMode = new BmcFeedbackMode(
				(byte) (0x60));
		
		byteModeCommand.SendBmFrame(bmcFeedbackMode);
		return true;
	}

	public boolean doMi_readBaudRate() {

		mRequestTime.setStartTime();
		COMPARE_BYTE = (byte) 0x56;
		BmcBaudRate bmcBaudRate = new BmcBaudRate((byte) 0x56);
		bmcBaudRate.generateBmcMessage();
		byteModeCommand.SendBmFrame(bmcBaudRate);
		return true;
	}

	public boolean doMi_readErrStat() {

		mRequestTime.setStartTime();
		COMPARE_BYTE = (byte) (0x42);
		BmcReadErrorStatus bmcReadErrorStatus = new BmcReadErrorStatus(
				(byte) (0x42));
		bmcReadErrorStatus.generateBmcMessage();
		byteModeCommand.SendBmFrame(bmcReadErrorStatus);
		
		return true;
	}

	public boolean doMi_readHwSwVersion() {

		mRequestTime.setStartTime();
		COMPARE_BYTE = (byte) (0x41);
		BmcHwSwVersion bmcHwSwVersion = new BmcHwSwVersion(
				(byte) (0x41));
		bmcHwSwVersion.generateBmcMessage();
		byteModeCommand.SendBmFrame(bmcHwSwVersion);
		return true;
	}

	public boolean doMi_readRadioID() {

		mRequestTime.setStartTime();
		COMPARE_BYTE = (byte) (0x44);
		BmcRadioModulID bmcRadioModulID = new BmcRadioModulID(
				(byte) (0x44));
		bmcRadioModulID.generateBmcMessage();
		byteModeCommand.SendBmFrame(bmcRadioModulID);
		return true;
	}

	public boolean doMi_readIdStr() {

		mRequestTime.setStartTime();
		COMPARE_BYTE = (byte) (0x40);
		BmcReadIdString bmcReadIdString = new BmcReadIdString(
				(byte) (0x40));
		bmcReadIdString.generateBmcMessage();
		byteModeCommand.SendBmFrame(bmcReadIdString);
		return true;
	}

	/**
	 * The frame carries command 0x58, but the window is armed for replies with command 0x42, and
	 * the static controller-reset flag is set.
	 */
	public boolean doMi_resetController() {
		mRequestTime.setStartTime();
		COMPARE_BYTE = 0x42;
		MENU_RESET_CAN_CONTROLLER = true;
		BmcReset bmcReset = new BmcReset((byte) (0x58));
		bmcReset.generateBmcMessage();
		byteModeCommand.SendBmFrame(bmcReset);
		return true;
	}
	
	
	/**
	 * The frame carries command 0xC0, while the window is armed for command 0x40.
	 */
	public boolean doMi_reset() {
		mRequestTime.setStartTime();
		COMPARE_BYTE = 0x40;
		MENU_RESET_CAN_DEVICE = true;
		BmcReset bmcReset = new BmcReset((byte) (0xC0));
		bmcReset.generateBmcMessage();
		byteModeCommand.SendBmFrame(bmcReset);
		return true;
	}
	/**
	 * The context must be an Activity. The dialog's result comes back to that Activity's
	 * onActivityResult under REQUEST_BLUETOOTH_NMT, and doRequestNMT can then send it.
	 */
	public boolean doMi_nmt(Context context) {
		Intent NMT = new Intent(context, DialogSendNMT.class);
		((Activity) context).startActivityForResult(NMT, REQUEST_BLUETOOTH_NMT);

		return true;

	}

	/**
	 * Replaces both scanners with new instances. The constructor calls this before any SDO read,
	 * since MessageListenerImpl reads nodeScan.
	 */
	public void clearScans(){
		nodeScan = new NodeScan(this);
		filterScan = new FilterScan(this);
	}
	public NodeScan nodeScan;
	public FilterScan filterScan ;
	public RM_MessageHandler getBluetoothHandler() {
		return messageHandler;
	}
	public RMInternalMessageHandler getInternalBluetoothHandler(){
		return internalHandler;
	}

	/**
	 * Runs the connection state machine. State 2 aborts SDO threads and marks the link as
	 * connecting. State 3 marks it as connected, takes the device name from msg.obj and sends
	 * three requests. Since each request overwrites COMPARE_BYTE, only the last one, read baud
	 * rate (0x56), is still pending afterwards. Any other state aborts the threads and marks the
	 * link as disconnected.
	 */
	@SuppressLint("HandlerLeak")
	public class RMInternalMessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				switch (msg.arg1) {
				case 2: // connecting
					setThreadAbort(true);
					setConnectionState(ConnectionState.CONNECTING);
					break;
				case 3: // connected
					setThreadAbort(false);
					setConnectionState(ConnectionState.CONNECTED);
					setConnectedDeviceName(msg.obj.toString());
					doMi_setFeedbackOn();
					doMi_readFeedbackMode();
					doMi_readBaudRate();
					break;
				default:
					setThreadAbort(true);
					setConnectionState(ConnectionState.DISCONNECTED);
					break;
				}
				// Once the internal state has been updated, the same what, arg1, arg2 and obj are
				// passed on to the external handler.
				try {
					messageHandler.obtainMessage(msg.what, msg.arg1, msg.arg2, msg.obj)
							.sendToTarget();
				} catch (NullPointerException e) {
					messageHandler.obtainMessage(msg.what, msg.arg1, msg.arg2).sendToTarget();
				}
				break;
			// Raw bytes are not forwarded. Decoded results reach the external handler through
			// ByteCommandCallback.
			case MESSAGE_READ:
				readMessage(msg);
				break;
			default:
				try {
					messageHandler.obtainMessage(msg.what, msg.arg1, msg.arg2, msg.obj)
							.sendToTarget();
				} catch (NullPointerException e) {
					messageHandler.obtainMessage(msg.what, msg.arg1, msg.arg2).sendToTarget();
				}
				break;
			}
		}
	}

	public boolean isThreadAbort(){
		return threadAbort;
	}

	/**
	 * Only true resets and cancels the object dictionary's threads, and any exception from that is
	 * ignored. False only clears the flag.
	 */
	public void setThreadAbort(boolean threadAbort){
		this.threadAbort = threadAbort;
		if(threadAbort & od != null){
			try{
				this.od.resetThreads();
				this.od.cancelSDOThreads();
			}catch(Exception e)
			{}
		}
	}

	/**
	 * The one path from ByteModeCommand and ObjectDictionary to the link, through sendMessage and
	 * its state-3 check.
	 */
	public class SendSerial implements SendSerialsInterface {

		public void SendMessage(byte[] as8Data) {
			sendMessage(as8Data);
		}

	}

	/**
	 * Called by ByteModeCommand with decoded frames. CAN messages go to both the display and the
	 * object dictionary, and every other result is forwarded to the external handler on the
	 * calling thread.
	 */
	public class ByteCommandCallback implements ByteCommandCallbackInterface {

		public void CanMessageReceived(BmcCanMessage bmcCanMessage) {
			
			internalHandler.obtainMessage(MESSAGE_DISPLAY, bmcCanMessage).sendToTarget();

			// Only frames that od recognises as its own are passed to incomingCallback. Every CAN
			// message is still posted for display.
			if (od.checkIfOdCode(bmcCanMessage.generateMessageForOdInByteArray())) {
				od.incomingCallback(bmcCanMessage.generateMessageForOdInByteArray());
			}

		}

		
		public void ErrorStatusReceived(BmcReadErrorStatus bmcReadErrorStatus) {
			messageHandler.ErrorStatusReceived(bmcReadErrorStatus);
		}

		
		/**
		 * The message is regenerated from the object's fields before it is forwarded.
		 */
		public void OnlineObjectReceived(BmcOnlineObject bmcOnlineObject) {
			bmcOnlineObject.generateBmcMessage();
			messageHandler.OnlineObjectReceived(bmcOnlineObject);
		}

		
		public void ResetReceived(BmcReset bmcReset) {
			messageHandler.ResetReceived(bmcReset);
		}

		
		public void HwSwVersionReceived(
				BmcHwSwVersion bmcHwSwVersion) {
			messageHandler.HwSwVersionReceived(bmcHwSwVersion);
		}
		
		
		public void RadioModulIdReceived(
				BmcRadioModulID bmcRadioModulID) {
			messageHandler.RadioModulIdReceived(bmcRadioModulID);
		}

		public void BaudRateReceived(BmcBaudRate bmcBaudRate) {
			messageHandler.BaudRateReceived(bmcBaudRate);
		}

		public void ReadIdStringReceived(BmcReadIdString bmcReadIdString) {
			messageHandler.ReadIdStringReceived(bmcReadIdString);
		}

		public void FeedbackModeReceived(BmcFeedbackMode bmcFeedbackMode) {
			messageHandler.FeedbackModeReceived(bmcFeedbackMode);
		}

		public void TimestampReceived(BmcTimestamp bmcTimestamp){
			messageHandler.TimestampReceived(bmcTimestamp);
		}
	
		
	}

	/**
	 * A first data byte of 0x80 marks an error. MsgData must have at least one element.
	 */
	public boolean isError(BmcCanMessage BmcMessage){
		return BmcMessage.MsgData[0] == (byte) 0x80;
	}

	/**
	 * The code is read from data bytes 4 to 7, lowest byte first. If MsgData is shorter, the copy
	 * stops early and the missing bytes stay 0. For example, bytes 00 00 04 05 give 0x05040000.
	 * Returns -1 when the message is not an error.
	 */
	public int getErrorCode(BmcCanMessage BmcMessage){
		if(isError(BmcMessage)){
			byte[] tmpArray = new byte[4];

			try{
			for(int i=0; i <= 3;++i)
				tmpArray[i] = BmcMessage.MsgData[i+4];
			}catch(Exception e)
			{/*Do nothing here*/}
			return getErrorCode(tmpArray);
		}
		return -1;
	}

	/**
	 * Little-endian: byteArray[0] is the lowest byte. Masking with 0xFF stops sign extension, so
	 * bytes 0x01 0x00 0x09 0x06 give 0x06090001 rather than a negative int. The array must hold at
	 * least 4 bytes.
	 */
	public int getErrorCode(byte[] byteArray){
		return (byteArray[0] & 0xFF) | (byteArray[1] & 0xFF)<<8 | (byteArray[2] & 0xFF)<<16  | (byteArray[3] & 0xFF)<<24;
	}

	/**
	 * Returns "" when the message is not an error, and null when the code is not in the table
	 * below.
	 */
	public String getErrorString(BmcCanMessage BmcMessage){

		if(isError(BmcMessage)){
			byte[] tmpArray = new byte[4];

			try{
				for(int i=0; i <= 3;++i)
					tmpArray[i] = BmcMessage.MsgData[i+4];
			}catch(Exception e)
			{/*Do nothing here*/}
			return getErrorString(tmpArray);
		}
		return "";
	}

	public String getErrorString(byte[] byteArray){
		return getErrorString( getErrorCode(byteArray));
	}

	/**
	 * Maps SDO abort codes to text, and returns null for any code not listed.
	 */
	public String getErrorString(int errorCode){
		String str = null;

		switch(errorCode){
			case 0x05030000: str="Toggle bit not alternated"; break;
			case 0x05040000: str="SDO protocol timed out"; break;
			case 0x05040001: str="Client/server command specifier not valid or unknown"; break;
			case 0x05040002: str="Invalid block size"; break;
			case 0x05040003: str="Invalid sequence number"; break;
			case 0x05040004: str="CRC error"; break;
			case 0x05040005: str="Out of memory"; break;

			case 0x06010000: str="Unsupported access to an object"; break;
			case 0x06010001: str="Attempt to read a write only object"; break;
			case 0x06010002: str="Attempt to write a read only object"; break;
			case 0x06020000: str="Object does not exist in the object dictionary"; break;
			case 0x06040041: str="Object cannot be mapped to the PDO"; break;
			case 0x06040042: str="The number and length of the objects to be mapped would exceed PDO length"; break;
			case 0x06040043: str="General parameter incompatibility reason"; break;
			case 0x06040047: str="General internal incompatibility in the device"; break;
			case 0x06060000: str="Access failed due to an hardware error"; break;
			case 0x06070010: str="Data type does not match, length of service parameter does not match"; break;
			case 0x06070012: str="Data type does not match, length of service parameter too high"; break;
			case 0x06070013: str="Data type does not match, length of service parameter too low"; break;
			case 0x06090011:str="Sub-index does not exist"; break;
			case 0x06090030: str="Invalid value for parameter"; break;
			case 0x06090031: str="Value of parameter written too high"; break;
			case 0x06090032: str="Value of parameter written too low"; break;
			case 0x06090036: str="Maximum value is less than minimum value"; break;
			case 0x060A0023: str="Resource not available: SDO connection"; break;

			case 0x08000000: str="General error"; break;
			case 0x08000020: str="Data cannot be transferred or stored to the application"; break;
			case 0x08000021: str="Data cannot be transferred or stored to the application because of local control"; break;
			case 0x08000022: str="Data cannot be transferred or stored to the application because of the present device state"; break;
			case 0x08000023: str="Object dictionary dynamic generation fails or no object dictionary is present"; break;
			case 0x08000024: str="No data available"; break;
			default: break;
		}
		return str;
	}

	/**
	 * Its run() executes on the Thread that wraps it in doRequestODRead. The ACTIVE progress
	 * callback is posted before the read starts, and INACTIVE only after od.SDORead returns.
	 */
	private class SDOReadThread extends Thread {
		private boolean withProgress = true;

		private TReceiveSDOinfo tReceive;

		private MessageListener messageListener;

		private int index;

		private int subindex;

		public SDOReadThread(TReceiveSDOinfo tReceive, MessageListener messageListener, int index, int subindex) {
			setDaemon(true);
			this.tReceive = tReceive;
			this.messageListener = messageListener;
			this.index = index;
			this.subindex = subindex;
			withProgress = true;
		}

		public void run() {

			if (withProgress) {
				mHandler.post(new Runnable() {
					public void run() {
						messageHandler.progressReceived(RM_MessageHandler.ProgressType.PROG_TRANSFER_ACTIVE, 0);
						}
					});
			} 

			
			od.SDORead(index,subindex, tReceive, messageListener);


			if (withProgress) {
				mHandler.post(new Runnable() {
					public void run() {
						messageHandler.progressReceived(RM_MessageHandler.ProgressType.PROG_TRANSFER_INACTIVE, 0);
					}
				});
			}
		}
	}

	/**
	 * Its run() executes on the Thread that wraps it in doRequestODWrite. It frames od.SDOWrite
	 * with ACTIVE and INACTIVE progress callbacks posted to mHandler.
	 */
	private class SDOWriteThread extends Thread {
		private boolean withProgress = true;

		private TSendSDOinfo tSend;

		private int index;

		private int subindex;

		public SDOWriteThread(TSendSDOinfo tSend,int index, int subindex){
			setDaemon(true);
			this.tSend = tSend;
			this.index = index;
			this.subindex = subindex;
			withProgress = true;
		}

		public void run() {
			if (withProgress) {
				mHandler.post(new Runnable() {
					public void run() {
						messageHandler.progressReceived(RM_MessageHandler.ProgressType.PROG_TRANSFER_ACTIVE, 0);
					}
				});
			}
			
			od.SDOWrite(index, subindex,tSend);
			
			
			if (withProgress) {
				mHandler.post(new Runnable() {
					public void run() {
						messageHandler.progressReceived(RM_MessageHandler.ProgressType.PROG_TRANSFER_INACTIVE, 0);
					}
				});
			}
		}
	}
}
