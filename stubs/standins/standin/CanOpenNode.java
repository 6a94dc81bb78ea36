// Stands in for a CANopen node on the bus behind the CAN gateway: its object dictionary and its
// SDO server (expedited and segmented upload and download; block transfer is refused).
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * One CANopen node. {@link #sdo(byte[])} takes the 8 data bytes of a request to 0x600+node and
 * gives the 8 data bytes of the reply from 0x580+node, or null where a server does not answer.
 * <p>
 * Objects: 0x1000 sub 0 device type (U32), 0x1008 sub 0 device name (string), both read-only;
 * 0x2000 sub 0 highest sub-index (U8, read-only, 0x80), sub 1 U8, sub 2 U16, sub 3 U32, sub 0x80
 * U32; 0x2001 sub 0 a string. The 0x2000 subs 1..0x80 and 0x2001 are writable.
 */
public class CanOpenNode {

	/** SDO abort codes. */
	static final int NO_OBJECT = 0x06020000, NO_SUB = 0x06090011, READ_ONLY = 0x06010002,
			LENGTH = 0x06070010, COMMAND = 0x05040001;

	/** The reply that refuses a block transfer; on exactly these bytes the app's SMART mode falls back. */
	private static final byte[] NO_BLOCK = { (byte) 0x80, 0, 0, 0, 0x01, 0x00, 0x04, 0x05 };

	private static class Entry {
		byte[] value;
		final boolean writable;
		final boolean fixedSize;

		Entry(byte[] value, boolean writable, boolean fixedSize) {
			this.value = value;
			this.writable = writable;
			this.fixedSize = fixedSize;
		}
	}

	private final int node;
	private final Map<Integer, Entry> objects = new HashMap<Integer, Entry>();

	/** The running segmented transfer: its key, the upload data or the download buffer, the position. */
	private int transferKey = -1;
	private boolean downloading;
	private byte[] transferData;
	private int transferPos;

	public CanOpenNode(int node, int deviceType, String name) {
		this.node = node;
		put(0x1000, 0, le(deviceType, 4), false, true);
		put(0x1008, 0, name.getBytes(StandardCharsets.ISO_8859_1), false, false);
		put(0x2000, 0, le(0x80, 1), false, true);
		put(0x2000, 1, le(node, 1), true, true);
		put(0x2000, 2, le(0x100 * node + 2, 2), true, true);
		put(0x2000, 3, le(0x10000 * node + 3, 4), true, true);
		put(0x2000, 0x80, le(0x1000000 * node + 0x80, 4), true, true);
		put(0x2001, 0, ("Text of node " + node).getBytes(StandardCharsets.ISO_8859_1), true, false);
	}

	public int node() {
		return node;
	}

	/** The value of an object (little-endian for numbers), or null when there is none. */
	public synchronized byte[] value(int index, int sub) {
		Entry e = objects.get(key(index, sub));
		return e == null ? null : e.value.clone();
	}

	private void put(int index, int sub, byte[] value, boolean writable, boolean fixedSize) {
		objects.put(key(index, sub), new Entry(value, writable, fixedSize));
	}

	public synchronized byte[] sdo(byte[] req) {
		int cs = req[0] & 0xFF;
		int index = (req[1] & 0xFF) | (req[2] & 0xFF) << 8;
		int sub = req[3] & 0xFF;
		switch (cs >> 5) {
		case 1: // initiate download
			return initiateDownload(cs, index, sub, req);
		case 0: // download segment
			return downloadSegment(cs, req);
		case 2: // initiate upload
			return initiateUpload(index, sub, req);
		case 3: // upload segment
			return uploadSegment(cs, req);
		case 4: // abort from the client
			transferKey = -1;
			return null;
		case 5: // block upload
		case 6: // block download
			transferKey = -1;
			return NO_BLOCK.clone();
		default:
			return abort(req, COMMAND);
		}
	}

	private byte[] initiateUpload(int index, int sub, byte[] req) {
		transferKey = -1;
		Entry e = objects.get(key(index, sub));
		if (e == null) {
			return abort(req, objects.containsKey(key(index, 0)) ? NO_SUB : NO_OBJECT);
		}
		byte[] reply = header(0x41, req);
		if (e.value.length <= 4) {
			// expedited: e and s set, n = unused bytes of the 4
			reply[0] = (byte) (0x43 | (4 - e.value.length) << 2);
			System.arraycopy(e.value, 0, reply, 4, e.value.length);
		} else {
			System.arraycopy(le(e.value.length, 4), 0, reply, 4, 4);
			transferKey = key(index, sub);
			downloading = false;
			transferData = e.value.clone();
			transferPos = 0;
		}
		return reply;
	}

	private byte[] uploadSegment(int cs, byte[] req) {
		if (transferKey < 0 || downloading) {
			return abort(req, COMMAND);
		}
		int n = Math.min(7, transferData.length - transferPos);
		byte[] reply = new byte[8];
		System.arraycopy(transferData, transferPos, reply, 1, n);
		transferPos += n;
		boolean last = transferPos == transferData.length;
		// The request's toggle bit is copied back but never checked, unlike a CiA 301 SDO server,
		// which aborts with 0x05030000 when the toggle bit does not alternate.
		reply[0] = (byte) ((cs & 0x10) | (7 - n) << 1 | (last ? 1 : 0));
		if (last) {
			transferKey = -1;
		}
		return reply;
	}

	private byte[] initiateDownload(int cs, int index, int sub, byte[] req) {
		transferKey = -1;
		Entry e = objects.get(key(index, sub));
		if (e == null) {
			return abort(req, objects.containsKey(key(index, 0)) ? NO_SUB : NO_OBJECT);
		}
		if (!e.writable) {
			return abort(req, READ_ONLY);
		}
		boolean sizeGiven = (cs & 0x01) != 0;
		if ((cs & 0x02) != 0) { // expedited
			int size = sizeGiven ? 4 - (cs >> 2 & 3) : e.value.length;
			if (e.fixedSize && size != e.value.length) {
				return abort(req, LENGTH);
			}
			e.value = Arrays.copyOfRange(req, 4, 4 + size);
		} else {
			if (sizeGiven && e.fixedSize && le(req, 4) != e.value.length) {
				return abort(req, LENGTH);
			}
			transferKey = key(index, sub);
			downloading = true;
			transferData = new byte[0];
		}
		return header(0x60, req);
	}

	private byte[] downloadSegment(int cs, byte[] req) {
		if (transferKey < 0 || !downloading) {
			return abort(req, COMMAND);
		}
		int n = 7 - (cs >> 1 & 7);
		int old = transferData.length;
		transferData = Arrays.copyOf(transferData, old + n);
		System.arraycopy(req, 1, transferData, old, n);
		if ((cs & 0x01) != 0) {
			objects.get(transferKey).value = transferData;
			transferKey = -1;
		}
		byte[] reply = new byte[8];
		reply[0] = (byte) (0x20 | (cs & 0x10));
		return reply;
	}

	/** The command byte and the request's index and sub-index, the rest zero. */
	private static byte[] header(int cs, byte[] req) {
		byte[] reply = new byte[8];
		reply[0] = (byte) cs;
		System.arraycopy(req, 1, reply, 1, 3);
		return reply;
	}

	private byte[] abort(byte[] req, int code) {
		transferKey = -1;
		byte[] reply = header(0x80, req);
		System.arraycopy(le(code, 4), 0, reply, 4, 4);
		return reply;
	}

	private static int key(int index, int sub) {
		return index << 8 | sub;
	}

	static byte[] le(int value, int width) {
		byte[] b = new byte[width];
		for (int i = 0; i < width; i++) {
			b[i] = (byte) (value >> 8 * i);
		}
		return b;
	}

	private static long le(byte[] b, int offset) {
		return (b[offset] & 0xFFL) | (b[offset + 1] & 0xFFL) << 8 | (b[offset + 2] & 0xFFL) << 16
				| (b[offset + 3] & 0xFFL) << 24;
	}
}
