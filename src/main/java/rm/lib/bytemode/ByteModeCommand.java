/*
 * Frames and unframes a byte-oriented serial protocol: 'C', a length byte counting command plus
 * data, the command, the data, an XOR checksum, then carriage return (13). Incoming bytes feed
 * s8RxData, whose state machine keeps its position in fields across calls, so a frame may arrive
 * split over several calls. A complete frame goes to vProcessRxFrame, which wraps it in a Bmc*
 * object chosen by command byte and passes it to the callback. The SendBmFrame overloads build the
 * same layout for SendSerialsInterface. checkIfCodeComplete reuses the receive fields, so it
 * disturbs any frame s8RxData has half-read.
 */
package rm.lib.bytemode;

import rm.lib.bluetooth.RM_Connect;

public class ByteModeCommand {

	private ByteCommandCallbackInterface byteCmdCb;
	private final SendSerialsInterface sendSerial;
	private final RM_Connect rmConnect;
	
	private short s16RxBytes;
	/**
	 * Parser position: 0 waits for 'C', 1 length, 2 command, 3 data, 4 checksum, 5 end marker.
	 */
	private short s16State;
	/**
	 * Length byte minus one, i.e. the number of data bytes after the command.
	 */
	private short s16RxFrameLength;
	/**
	 * Running XOR of every received byte from 'C' through the last data byte.
	 */
	private byte s8RxChecksum;
	private byte s8RxCommand;
	private final short CMD_LENGTH = 255;
	/**
	 * Holds only data bytes; the same array is handed to every Bmc* constructor and is overwritten
	 * by the next frame.
	 */
	private final byte[] as8RxData = new byte[CMD_LENGTH];

	public ByteModeCommand(ByteCommandCallbackInterface byteCmdCb,
			SendSerialsInterface sendSerial, RM_Connect rmConnect) {
		this.byteCmdCb = byteCmdCb;
		this.sendSerial = sendSerial;
		this.rmConnect = rmConnect;
		initialize();
	}

	/**
	 * Leaves byteCmdCb unset and skips initialize; setByteCommandCallbackReceiver must supply a
	 * callback before a frame completes.
	 */
	public ByteModeCommand(CallbackObjectDictionary cbObjDict,
			SendSerialsInterface sndSerial, RM_Connect rmConnect) {
		sendSerial = sndSerial;
		this.rmConnect = rmConnect;
	}

	/**
	 * Test order matters: 0x42 and 0x40 count as reset replies only while the matching static
	 * RM_Connect flag is set, and the flag is cleared after one such frame. Later 0x42 frames go
	 * to error status and 0x40 to the ID string. Commands 0x00–0x0F and 0x20–0x2F are CAN
	 * messages. 0x56 and 0x57 are tested before the 0x50–0x5F online-object range, so they reach
	 * BaudRateReceived. Unmatched commands are dropped.
	 */
	private void vProcessRxFrame() {
		if (s8RxCommand == 0x42 && RM_Connect.MENU_RESET_CAN_CONTROLLER) {
			BmcReset bmcReset = new BmcReset(s8RxCommand, s16RxFrameLength,
					as8RxData);
			byteCmdCb.ResetReceived(bmcReset);
			RM_Connect.MENU_RESET_CAN_CONTROLLER = false;

		} else if (s8RxCommand == 0x40 && RM_Connect.MENU_RESET_CAN_DEVICE) {
			BmcReset bmcReset = new BmcReset(s8RxCommand, s16RxFrameLength,
					as8RxData);
			byteCmdCb.ResetReceived(bmcReset);
			RM_Connect.MENU_RESET_CAN_DEVICE = false;
		} else if (s8RxCommand == 0x42) {
			BmcReadErrorStatus bmcReadErrorStatus = new BmcReadErrorStatus(
					s8RxCommand, s16RxFrameLength, as8RxData);
			byteCmdCb.ErrorStatusReceived(bmcReadErrorStatus);

		} else if ((s8RxCommand & 0xf0) == 0x00) {
			BmcCanMessage bmcCanMessage = new BmcCanMessage(s8RxCommand,
					s16RxFrameLength, as8RxData);
			byteCmdCb.CanMessageReceived(bmcCanMessage);

		} else if (s8RxCommand == 0x41) {
			BmcHwSwVersion bmcHwSwVersion = new BmcHwSwVersion(s8RxCommand,
					s16RxFrameLength, as8RxData);
			byteCmdCb.HwSwVersionReceived(bmcHwSwVersion);

		} else if (s8RxCommand == 0x44) {
			BmcRadioModulID bmcRadioModulID = new BmcRadioModulID(s8RxCommand,
					s16RxFrameLength, as8RxData);
			byteCmdCb.RadioModulIdReceived(bmcRadioModulID);

		} else if (s8RxCommand == 0x56 || s8RxCommand == 0x57) {
			BmcBaudRate bmcBaudRate = new BmcBaudRate(s8RxCommand,
					s16RxFrameLength, as8RxData);
			byteCmdCb.BaudRateReceived(bmcBaudRate);

		} else if ((s8RxCommand & 0xf0) == 0x20) {
			BmcCanMessage bmcCanMessage = new BmcCanMessage(s8RxCommand,
					s16RxFrameLength, as8RxData);
			byteCmdCb.CanMessageReceived(bmcCanMessage);

		} else if (s8RxCommand == 0x40) {
			BmcReadIdString bmcReadIdString = new BmcReadIdString(s8RxCommand,
					s16RxFrameLength, as8RxData);
			byteCmdCb.ReadIdStringReceived(bmcReadIdString);

		} else if (s8RxCommand == 0x61 || s8RxCommand == 0x60) {
			BmcFeedbackMode bmcFeedbackMode = new BmcFeedbackMode(s8RxCommand,
					s16RxFrameLength, as8RxData);
			byteCmdCb.FeedbackModeReceived(bmcFeedbackMode);

		} else if (s8RxCommand == (byte)0xa1 || s8RxCommand == (byte)0xa0) {
			BmcTimestamp bmcTimestamp = new BmcTimestamp(s8RxCommand,
					s16RxFrameLength, as8RxData);
			byteCmdCb.TimestampReceived(bmcTimestamp);

		} else if ((s8RxCommand & 0xf0) == 0x50) {
			BmcOnlineObject bmcOnlineObject = new BmcOnlineObject(s8RxCommand,
					s16RxFrameLength, as8RxData);
			byteCmdCb.OnlineObjectReceived(bmcOnlineObject);
		}
	}

	public byte s8RxData(byte s8Data) {
		byte[] byteArray = { s8Data };
		return s8RxData(byteArray, 1);
	}

	/**
	 * Always returns 0. Example: 'C', 0x03, 0x41, d0, d1 gives frame length 2. The command sets
	 * s16RxBytes to 1, d0 goes to as8RxData[0], and d1 makes s16RxBytes 3 > 2, so the next byte is
	 * checked as the checksum.
	 */
	public byte s8RxData(byte[] s8Data, int Length) {
		byte s8Return = 0;
		for (int index = 0; index < Length; index++) {
			switch (s16State) {
			case 0:
				// BM_FRAME_START_IDENTIFIER
				if (s8Data[index] == 'C') {
					s8RxChecksum = s8Data[index];
					++s16State;
				}
				break;
			case 1:
				// BM_FRAME_LENGTH_POSITION
				s16RxFrameLength = (short) (s8Data[index] - 1);
				s8RxChecksum ^= s8Data[index];
				s16RxBytes = 0;
				++s16State;
				break;
			case 2:
				// BM_FRAME_COMMAND_POSITION
				s8RxCommand = s8Data[index];
				s8RxChecksum ^= s8Data[index];
				++s16RxBytes;
				++s16State;

				// No data bytes (length byte 1): skips state 3 and goes straight to the checksum.
				if (s16RxBytes > s16RxFrameLength) {
					++s16State;
				}
				break;
			case 3:
				// BM_FRAME_DATA_POSITION
				as8RxData[s16RxBytes - 1] = s8Data[index];
				s8RxChecksum ^= s8Data[index];
				++s16RxBytes;
				if (s16RxBytes > s16RxFrameLength) {
					++s16State;
				}
				break;
			case 4:
				// BM_FRAME_CHECKSUM_POSITION
				if (s8RxChecksum == s8Data[index]
						|| !rmConnect.getComService().hasBytemodeChecksum()) {
					++s16State;
				} else {
					s16State = 0; // reset
				}
				break;
			case 5:
				// BM_FRAME_END_IDENTIFIER
				if (s8Data[index] == 13) {
					vProcessRxFrame();
				}
				s16State = 0;
				break;
			default:
				s16State = 0;
				break;
			}
		}
		return s8Return;
	}

	public void SendBmFrame(ByteCommand bcmd) {
		SendBmFrame(bcmd.BmcCommand, bcmd.BmcDataLength, bcmd.BmcDataBuffer);
	}

	/**
	 * Example: command 0x41 with no data gives 'C', 0x01, 0x41, 0x03, 13, where 0x03 = 0x43 ^ 0x01
	 * ^ 0x41.
	 */
	public void SendBmFrame(int s32Cmd, int s32length, byte[] s8Data) {
		byte[] as8TxFrame = new byte[s32length + 5];
		as8TxFrame[0] = 'C'; // Start
		as8TxFrame[1] = (byte) (s32length + 1); // Laenge Command + DataLength
		as8TxFrame[2] = (byte) s32Cmd; // Command
		for (int siI = 0; siI < s32length; siI++) {
			as8TxFrame[siI + 3] = s8Data[siI]; // CAN Data;
		}
		byte s8Checksum = 0;
		for (int siI = 0; siI < (s32length + 3); siI++) {
			s8Checksum ^= as8TxFrame[siI];
		}
		as8TxFrame[s32length + 3] = s8Checksum; // Checksum (XOR over all preceding bytes)
		as8TxFrame[s32length + 4] = 13; // ENDE
		sendSerial.SendMessage(as8TxFrame);
	}

	/**
	 * s32length must count i, j and the eight data bytes, so 10: data fills indexes 5 to 12, and
	 * the checksum goes at s32length + 3 = 13.
	 */
	public void SendBmFrame(int s32Cmd, int s32length, byte i, byte j,
			byte[] s8Data) {
		byte[] as8TxFrame = new byte[s32length + 5];
		as8TxFrame[0] = 'C'; // Start
		as8TxFrame[1] = (byte) (s32length + 1); // Laenge Command + DataLength
		as8TxFrame[2] = (byte) s32Cmd; // Command
		as8TxFrame[3] = i; // Component + RadioChannel
		as8TxFrame[4] = j; // CAN ID
		for (int siI = 0; siI < 8; siI++) {
			as8TxFrame[siI + 5] = s8Data[siI]; // CAN Data;
		}
		byte s8Checksum = 0;
		for (int siI = 0; siI < (s32length + 3); siI++) {
			s8Checksum ^= as8TxFrame[siI];
		}
		as8TxFrame[s32length + 3] = s8Checksum; // Checksum (XOR over all preceding bytes)
		as8TxFrame[s32length + 4] = 13; // ENDE
		sendSerial.SendMessage(as8TxFrame);
	}

	public void SendBmFrame(int s32Cmd, int s32length, byte i, byte j,
			int[] s8Data) {
		byte[] as8TxFrame = new byte[s32length + 5];
		as8TxFrame[0] = 'C'; // Start
		as8TxFrame[1] = (byte) (s32length + 1); // Laenge Command + DataLength
		as8TxFrame[2] = (byte) s32Cmd; // Command
		as8TxFrame[3] = i; // Component + RadioChannel
		as8TxFrame[4] = j; // CAN ID
		for (int siI = 0; siI < 8; siI++) {
			// Only the low eight bits of each int are sent.
			as8TxFrame[siI + 5] = (byte) (s8Data[siI] & 255); // CAN Data;
		}
		byte s8Checksum = 0;
		for (int siI = 0; siI < (s32length + 3); siI++) {
			s8Checksum ^= as8TxFrame[siI];
		}
		as8TxFrame[s32length + 3] = s8Checksum; // Checksum (XOR over all preceding bytes)
		as8TxFrame[s32length + 4] = 13; // ENDE
		sendSerial.SendMessage(as8TxFrame);
	}

	private void initialize() {
		for (int s16I = 0; s16I < as8RxData.length; ++s16I) {
			as8RxData[s16I] = 0x00;
		}
		s16State = 0;
		s16RxFrameLength = 0;
	}

	public void setByteCommandCallbackReceiver(ByteCommandCallbackInterface vbyteCmdCb) {
		byteCmdCb = vbyteCmdCb;
	}

	/**
	 * Parses from state 0 without dispatching and returns true only when a frame's carriage return
	 * is the buffer's last byte. It overwrites s8RxCommand and as8RxData, which getCommand then
	 * reports.
	 */
	public boolean checkIfCodeComplete(byte[] s8Data, int Length) {
		boolean state = false;
		s16State = 0;
		for (int index = 0; index < Length; index++) {
			switch (s16State) {
			case 0:
				// BM_FRAME_START_IDENTIFIER
				if (s8Data[index] == 'C') {
					s8RxChecksum = s8Data[index];
					++s16State;
				}
				break;
			case 1:
				// BM_FRAME_LENGTH_POSITION
				s16RxFrameLength = (short) (s8Data[index] - 1);
				s8RxChecksum ^= s8Data[index];
				s16RxBytes = 0;
				++s16State;
				break;
			case 2:
				// BM_FRAME_COMMAND_POSITION
				s8RxCommand = s8Data[index];
				s8RxChecksum ^= s8Data[index];
				++s16RxBytes;
				++s16State;

				if (s16RxBytes > s16RxFrameLength) {
					++s16State;
				}
				break;
			case 3:
				// BM_FRAME_DATA_POSITION
				as8RxData[s16RxBytes - 1] = s8Data[index];
				s8RxChecksum ^= s8Data[index];
				++s16RxBytes;
				if (s16RxBytes > s16RxFrameLength) {
					++s16State;
				}
				break;
			case 4:
				// BM_FRAME_CHECKSUM_POSITION
				if (s8RxChecksum == s8Data[index] || !rmConnect.getComService().hasBytemodeChecksum()) {
					++s16State;
				} else {
					s16State = 0; // reset
				}
				break;
			case 5:
				// BM_FRAME_END_IDENTIFIER
				if (( index == Length-1) & ( s8Data[index] == 13)) {
					state = true;
				}
				s16State = 0;
				break;
			default:
				s16State = 0;
				state = false;
				break;
			}
		}
		return state;
	}

	/**
	 * Last command byte parsed by s8RxData or checkIfCodeComplete.
	 */
	public byte getCommand() {
		return s8RxCommand;
	}
}
