package rm.lib.bluetooth;

import rm.lib.bytemode.BmcBaudRate;
import rm.lib.bytemode.BmcFeedbackMode;
import rm.lib.bytemode.BmcHwSwVersion;
import rm.lib.bytemode.BmcOnlineObject;
import rm.lib.bytemode.BmcRadioModulID;
import rm.lib.bytemode.BmcReadErrorStatus;
import rm.lib.bytemode.BmcReadIdString;
import rm.lib.bytemode.BmcReset;
import rm.lib.bytemode.BmcTimestamp;

/**
 * This interface defines all response for a device request.
 * Implement it in your activity class.
 *
 */
public interface ActivityResultInterface {
	/**
	 * Called as a response of
	 * {@link RM_Connect#doRequestTime()}.
	 * Provides all information about current time of the device.
	 * @param timestamp BMC message with time seven byte informations (UNIX TIME, MICRO SECONDS).
	 */
	void TimestampReceived(BmcTimestamp timestamp);

	/**
	 * Called as a response of
	 * {@link RM_Connect#doRequestReset()}.
	 * Specifies the result of the reset.
	 * @param reset BMC message, contains boolean information (true = reset successfully, false = reset failed).
	 */
	void ResetReceived(BmcReset reset);

	/**
	 * Called as a response of
	 * {@link RM_Connect#doRequestHwSwVersion()}.
	 * Provides hardware and software version of the device. 
	 * @param bmcHwSwVersion BMC result message contains 8 byte information (0-2 software version, 3-5 hardware version, 6-7 version of bytemode)
	 */
	void HwSwVersionReceived(BmcHwSwVersion bmcHwSwVersion);

	/**
	 * Called as a response of
	 * {@link RM_Connect#doRequestOnlineFlag()}.
	 * Specifies if the communication channel is online or not.
	 * @param bmcOnlineObject BMC result message, contains boolean information (true = connection is online, false = connection is offline) 
	 */
	void OnlineObjectReceived(BmcOnlineObject bmcOnlineObject);

	/**
	 * Called as a response of
	 * <ul>
	 * 	<li>{@link RM_Connect#doRequestFeedbackMode()}</li>
	 * 	<li>{@link RM_Connect#doSetFeedbackMode(int)}</li>
	 * </ul>
	 * Specifies the current feedback mode of the device, 
	 * or the set operation for the feedback mode mode of the device was successful.
	 * @param bmcFeedbackMode 1 byte result message (0=FALSE, 1=TRUE)
	 */
	void FeedbackModeReceived(BmcFeedbackMode bmcFeedbackMode);

	/**
	 * Called as a response of
	 * <ul>
	 * 	<li>{@link RM_Connect#doRequestBaudRate()}</li>
	 * 	<li>{@link RM_Connect#doSetBaudrate(int)}</li>
	 * </ul>
	 * Specifies the current baud rate of the device, 
	 * or the set operation for baud rate of the device was successful.
	 * @param bmcBaudRate 1 byte information of the baud rate (0=9600, 1=19200, 2=38400, 3=57600, 4≥ reserved == 115200)
	 */
	void BaudRateReceived(BmcBaudRate bmcBaudRate);

	/**
	 * Called as a response of
	 * {@link RM_Connect#doRequestErrorStatus()}.
	 * Returns an overview of known error flags.
	 * @param bmcReadErrorStatus 8 byte information of the error flags
	 */
	void ErrorStatusReceived(BmcReadErrorStatus bmcReadErrorStatus);

	/**
	 * Called as a response of 
	 * {@link RM_Connect#doRequestRadioModulID()}.
	 * Returns radio module ID information.
	 * @param bmcRadioModulID 10 byte module id, length + module data
	 */
	void RadioModulIdReceived(BmcRadioModulID bmcRadioModulID);

	/**
	 * Called as a response of
	 * {@link RM_Connect#doRequestIdString()}.
	 * Returns ID String of the PCC.
	 * @param bmcReadIdString BMC result message containing the ID string
	 */
	void ReadIdStringReceived(BmcReadIdString bmcReadIdString);
}
