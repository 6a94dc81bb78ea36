/*
 * Parses a byte stream one byte at a time into a framed message: start byte 0x55, 16-bit length,
 * segment count and index, encryption byte, 16-bit function, payload, XOR and additive checksums,
 * and stop byte 0xaa. Each call to receive advances the state and fills the ProemionFrame, and any
 * mismatch moves the machine to STOP, after which receive returns false. A complete single-segment
 * or keepalive frame goes to handleMessage. That method passes most frames to the
 * ProemionConnection and splits routing payloads into byte-mode messages through nested
 * ByteModeStateMachine parsers. The machine stops after one frame and nothing here resets it, so
 * each frame needs a new instance.
 */
package rm.libs.proemion;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ProemionFrameStateMachine {

	public static final byte BYTEMODE_STARTBYTE = 0x43;
	public static final byte BYTEMODE_STOPBYTE = 0xd;
	
	private ProemionConnection caller;
	private ProemionFrame pFrame;
	private ProemionState state;
	/**
	 * Counts function bytes plus payload bytes received so far, and is compared with the frame
	 * length to find where the payload ends.
	 */
	private int lengthReceived;
	
	/**
	 * Byte-mode parsers still in progress for a routing payload; parsers not yet finished when the
	 * payload ends stay in this list.
	 */
	private ArrayList<ByteModeStateMachine> stateMachines = new ArrayList<ProemionFrameStateMachine.ByteModeStateMachine>();
	
	/**
	 * Initial capacity for each byte-mode buffer; longer messages still fit because the buffers
	 * grow.
	 */
	private static final byte BYTEMODE_AVARAGE_MESSAGE_SIZE_OVER_ALL = 20; 
	
	public ProemionFrameStateMachine(ProemionConnection caller) {
		this.caller = caller;
		lengthReceived = 0;
		state = ProemionState.RECEIVE_STARTBYTE;
		pFrame = new ProemionFrame();
	}
	
	/**
	 * Returns true while a frame is still being read and false once the machine has stopped,
	 * either after a complete frame or on an invalid byte.
	 */
	public boolean receive(byte input) {
    	switch(state) {
	    	case RECEIVE_STARTBYTE:
	    		state = ProemionState.RECEIVE_LENGTH_HIGH;
	    		// The state moves on first, but stopMachine runs afterwards, so a wrong start byte
	    		// still ends in STOP.
	    		if (input != (byte)0x55) {
	    			stopMachine();
	    		}
	    		break;
	    	case RECEIVE_LENGTH_HIGH:
	    		pFrame.setLengthHigh(input);
	    		state = ProemionState.RECEIVE_LENGTH_LOW;
	    		break;
	    	case RECEIVE_LENGTH_LOW:
	    		pFrame.setLengthLow(input);
	    		state = ProemionState.RECEIVE_NUMBER_OF_SEGMENTS_HIGH;
	    		break;
	    	case RECEIVE_NUMBER_OF_SEGMENTS_HIGH:
	    		pFrame.setNumberOfSegmentsHigh(input);
	    		state = ProemionState.RECEIVE_NUMBER_OF_SEGMENTS_LOW;
	    		break;
	    	case RECEIVE_NUMBER_OF_SEGMENTS_LOW:
	    		pFrame.setNumberOfSegmentsLow(input);
	    		state = ProemionState.RECEIVE_CURRENT_SEGMENT_HIGH;
	    		break;
	    	case RECEIVE_CURRENT_SEGMENT_HIGH:
	    		pFrame.setCurrentSegmentHigh(input);
	    		state = ProemionState.RECEIVE_CURRENT_SEGMENT_LOW;
	    		break;
	    	case RECEIVE_CURRENT_SEGMENT_LOW:
	    		pFrame.setCurrentSegmentLow(input);
	    		if (pFrame.isCurrentSegmentNumberValid()) {
	    			state = ProemionState.RECEIVE_ENCRYPTION;
	    		} else {
	    			stopMachine();
	    		}
	    		break;
	    	case RECEIVE_ENCRYPTION:
	    		pFrame.setEncryption(input);
	    		state = ProemionState.RECEIVE_FUNCTION_HIGH;
	    		break;
	    	case RECEIVE_FUNCTION_HIGH:
	    		pFrame.setFunctionHigh(input);
	    		// Length counts the two function bytes plus the payload, so a frame whose length
	    		// is 2 carries no payload.
	    		lengthReceived++;
	    		state = ProemionState.RECEIVE_FUNCTION_LOW;
	    		break;
	    	case RECEIVE_FUNCTION_LOW:
	    		pFrame.setFunctionLow(input);
	    		lengthReceived++;
	    		// Example: a length of 2 makes lengthReceived 2 here, so the payload state is
	    		// skipped and the next byte is read as the XOR checksum.
	    		if (lengthReceived == pFrame.getLength()) {
	    			state = ProemionState.RECEIVE_CHECKSUM_XOR;
	    		} else {
	    			state = ProemionState.RECEIVE_PAYLOAD;
	    		}
	    		break;
	    	case RECEIVE_PAYLOAD:
	    		pFrame.addByteToPayload(input);
	    		lengthReceived++;
	    		// Length is compared after each payload byte; a length below 2 still reads one
	    		// payload byte, and the greater-than branch then stops the machine.
	    		if (lengthReceived == pFrame.getLength()) {
	    			state = ProemionState.RECEIVE_CHECKSUM_XOR;
	    		} else if (lengthReceived > pFrame.getLength()) {
	    			stopMachine();
	    		}
	    		break;
	    	case RECEIVE_CHECKSUM_XOR:
	    		// The machine stops on a null checksum from the frame as well as on a mismatched
	    		// one.
	    		Byte checksum = pFrame.getChecksumXOR();
	    		if (checksum != null) {
		    		if (input == pFrame.getChecksumXOR()) {
		    			state = ProemionState.RECEIVE_CHECKSUM_ADD;
		    		} else {
		    			stopMachine();
		    		}
	    		} else {
	    			stopMachine();
	    		}
	    		break;
	    	case RECEIVE_CHECKSUM_ADD:
	    		checksum = pFrame.getChecksumADD();
	    		if (checksum != null) {
		    		if (input == pFrame.getChecksumADD()) {
		    			state = ProemionState.RECEIVE_STOPBYTE;
		    		} else {
		    			stopMachine();
		    		}
	    		} else {
	    			stopMachine();
	    		}
	    		break;
	    	case RECEIVE_STOPBYTE:
	    		// Any other byte leaves the state at RECEIVE_STOPBYTE, so the machine keeps
	    		// waiting for 0xaa.
	    		if (input == (byte)0xaa) {
	    			//completed frame was received
	    			if ((pFrame.getNumberOfSegments() == 1) && (pFrame.getCurrentSegment() == 1)) {
	    				//switch between received message types
	    				handleMessage();
	    			} else if (pFrame.getFunction() == ProemionFrame.Function.RESPOND_KEEPALIVE) {
	    				// Keepalive responses are handled even when their segment fields are not 1
	    				// of 1.
	    				handleMessage();
	    			} else {
	    				//segmented frames are not supported
	    				Log.e("ProemionFrameStateMachine", "Invalid Segment count. NumberOfSegments: "+pFrame.getNumberOfSegments()+" - CurrentSegment: "+pFrame.getCurrentSegment());
	    			}
	    			// The machine stops after every complete frame, whether it was handled or only
	    			// logged.
	    			stopMachine();
	    		}
	    		break;
	    	case WAITING_FOR_SECTIONS:
	    		break;
	    	case STOP:
	    		break;
	    	default:
	    		stopMachine();
	    		break;
    	}
    	if (isStopped()) {
    		return false;
    	}
    	return true;
    }
	
	public boolean isStopped() {
		return (state == ProemionState.STOP);
	}
	
    private void stopMachine() {
    	state = ProemionState.STOP;
    }

	private void handleMessage() {
		//now know what to do with the received message
		switch(pFrame.getFunction()) {
			case RESPOND_TOKEN:
				caller.handleProemionEvent(pFrame);
				break;
			case RESPOND_ROUTING_COMMUNICATION:
				//every start byte opens a new byte mode parser, parsers that finished or failed are dropped
				byte[] message = pFrame.getPayload();
				// Each byte goes to every live parser, including one just created for it, so a new
				// parser begins by consuming its own start byte.
				for (int i = 0; i < message.length; i++) {
					if (message[i] == BYTEMODE_STARTBYTE) {
						ByteModeStateMachine newStateMachine = new ByteModeStateMachine(caller);
						stateMachines.add(newStateMachine);
					}
					for (int j = 0; j < stateMachines.size(); j++) {
						if (!stateMachines.get(j).receive(message[i])) {
							// Decrementing j after a removal stops the next parser from being
							// skipped as the list shifts down.
							stateMachines.remove(j);
							j--;
						}
					}
				}
				break;
			case RESPOND_ERROR_EVENT:
				caller.handleProemionEvent(pFrame);
				break;
			default:
				caller.handleProemionEvent(pFrame);
				break;
		}
	}
	
    private enum ProemionState{
    	RECEIVE_STARTBYTE,
    	RECEIVE_LENGTH_HIGH,
    	RECEIVE_LENGTH_LOW,
    	RECEIVE_NUMBER_OF_SEGMENTS_HIGH,
    	RECEIVE_NUMBER_OF_SEGMENTS_LOW,
    	RECEIVE_CURRENT_SEGMENT_HIGH,
    	RECEIVE_CURRENT_SEGMENT_LOW,
    	RECEIVE_ENCRYPTION,
    	RECEIVE_FUNCTION_HIGH,
    	RECEIVE_FUNCTION_LOW,
    	RECEIVE_PAYLOAD,
    	RECEIVE_CHECKSUM_XOR,
    	RECEIVE_CHECKSUM_ADD,
    	RECEIVE_STOPBYTE,
    	WAITING_FOR_SECTIONS,
    	STOP
    }

    /**
     * Parses one byte-mode message (start byte, one length byte, that many payload bytes, a
     * checksum and a stop byte), then passes the collected bytes to the connection.
     */
    public class ByteModeStateMachine {
		private ProemionConnection caller;
		private ByteState state;
		private ByteArrayOutputStream byteBuffer;
		private ArrayList<Byte> buffer;
		/**
		 * Running XOR of the start byte, length byte and payload bytes; example: start 0x43 and
		 * length 0x01 give 0x42, then payload 0x10 gives 0x52.
		 */
		private byte checksum;
		private int length;
		private int lengthReceived;
		
		public ByteModeStateMachine(ProemionConnection caller) {
			this.caller = caller;
			checksum = 0;
			length = 0;
			lengthReceived = 0;
			state = ByteState.RECEIVE_STARTBYTE;
			byteBuffer = new ByteArrayOutputStream(BYTEMODE_AVARAGE_MESSAGE_SIZE_OVER_ALL);
			buffer = new ArrayList<Byte>(BYTEMODE_AVARAGE_MESSAGE_SIZE_OVER_ALL);
			
		}
		
		public boolean receive(byte input) {
			switch(state) {
				case RECEIVE_STARTBYTE:
		    		state = ByteState.RECEIVE_LENGTH;
		    		if (input != ProemionFrameStateMachine.BYTEMODE_STARTBYTE) {
		    			state = ByteState.STOP;
		    		} else {
		    			buffer.add(input);
		    			byteBuffer.write(input);
		    			checksum = input;
		    		}
		    		break;
				case RECEIVE_LENGTH:
					buffer.add(input);
			    	byteBuffer.write(input);
		    		// The length byte is signed, so a value of 0 or above 0x7F is exceeded by the
		    		// first payload byte, which stops the parser.
		    		length = input;
		    		checksum ^= input;
		    		state = ByteState.RECEIVE_PAYLOAD;
		    		break;
				case RECEIVE_PAYLOAD:
		    		buffer.add(input);
			    	byteBuffer.write(input);
		    		lengthReceived++;
		    		checksum ^= input;
		    		if (lengthReceived == length) {
		    			state = ByteState.RECEIVE_CHECKSUM;
		    		} else if (lengthReceived > length) {
		    			stopMachine();
		    		}
		    		break;
				case RECEIVE_CHECKSUM:
		    		//a checksum of 0 is accepted as well
		    		if ((input == checksum) || (input == 0)) {
		    			state = ByteState.RECEIVE_STOPBYTE;
		    			buffer.add(input);
		    			byteBuffer.write(input);
		    		} else {
		    			stopMachine();
		    		}
		    		break;
				case RECEIVE_STOPBYTE:
		    		// A wrong stop byte also stops the parser, so the message is dropped without
		    		// being forwarded.
		    		if (input == ProemionFrameStateMachine.BYTEMODE_STOPBYTE) {
		    			//completed frame was received
		    			buffer.add(input);
		    			byteBuffer.write(input);
		    			//transmit received message
		    			transmitMessage();
		    		}
		    		stopMachine();
		    		break;
				case STOP:
		    		break;
				default:
		    		stopMachine();
		    		break;
			}
			// A false result makes handleMessage remove this parser from its list.
			return !isStopped();
		}
		
		public boolean isStopped() {
			return (state == ByteState.STOP);
		}
		
		private void stopMachine() {
			state = ByteState.STOP;
		}
		
		private void transmitMessage() {
			// The forwarded array holds every byte from start byte to stop byte, including the
			// checksum as received, which may be 0 rather than the computed XOR.
			byte[] message = byteBuffer.toByteArray();
			caller.receiveMessage(message.length, message);
		}
	}

	private enum ByteState {
		RECEIVE_STARTBYTE,
		RECEIVE_LENGTH,
		RECEIVE_PAYLOAD,
		RECEIVE_CHECKSUM,
		RECEIVE_STOPBYTE,
		STOP
	}
}
