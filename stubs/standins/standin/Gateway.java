// Stands in for the CAN gateway device (WLAN / Ethernet / Bluetooth CAN link) that the app talks
// to in byte mode: 'C' LEN CMD DATA.. XOR 0x0D frames carrying its settings, its 16 filter
// objects and the CAN traffic of a bus with CANopen nodes 1 and 2 (see CanOpenNode).
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The gateway: {@link #serve} handles one link (a stream pair) until EOF, {@link #listen} accepts
 * TCP links, {@link #main} runs it as its own process. The settings, the filters and the nodes
 * belong to the device, so they are shared by all links.
 * <p>
 * While the feedback mode is not 00 it sends, every 100 ms, the frames 0x100 (4-byte
 * little-endian counter, from 1 on each link) and 0x101 (2-byte little-endian value, counter * 10
 * mod 1000). The app's CAN frames (NMT and SDO requests included) are recorded; in a feedback mode
 * with outgoing messages (03, 07) they are echoed with cc|0x20; a frame to 0x600+node is answered
 * by that node from 0x580+node.
 */
public class Gateway {

	/** A filter object (device.md §2.4); flags: bit0 active, bit1 extended, bit3 RTR. */
	public static final class Filter {
		public volatile int id, mask, cycle, flags;
	}

	/** A CAN frame the app sent. For a remote frame, data is empty and dlc the requested length. */
	public static final class Can {
		public final int id, dlc;
		public final boolean extended, remote;
		public final byte[] data;

		Can(int id, boolean extended, boolean remote, int dlc, byte[] data) {
			this.id = id;
			this.extended = extended;
			this.remote = remote;
			this.dlc = dlc;
			this.data = data;
		}

		/** e.g. "601:40,00,10,00,00,00,00,00" or "1ABCDEF0:R2" */
		@Override
		public String toString() {
			StringBuilder s = new StringBuilder(Integer.toHexString(id).toUpperCase()).append(':');
			if (remote) {
				return s.append('R').append(dlc).toString();
			}
			for (int i = 0; i < data.length; i++) {
				s.append(i > 0 ? "," : "").append(String.format("%02X", data[i] & 0xFF));
			}
			return s.toString();
		}
	}

	private static final byte[] VERSION = { 1, 0, 2, 1, 1, 3 }; // hardware 1.0, software 2.1, bootloader 1.3

	private final String name;
	private final byte[] radioId;
	private final CanOpenNode[] nodes = { new CanOpenNode(1, 0x000F0191, "Stand-in node 1"),
			new CanOpenNode(2, 0x000F0192, "Stand-in node 2") };
	private final Filter[] filters = new Filter[16];
	private final List<Can> received = new ArrayList<Can>();
	private final long start = System.nanoTime();
	private long lastStamp;
	private volatile int feedback, timestamp, errorStatus;
	private volatile byte[] baud = { 4 }; // 250 kbit/s

	public Gateway() {
		this("STANDIN-GW");
	}

	/** @param name the ID string and the hostname it reports */
	public Gateway(String name) {
		this.name = name;
		this.radioId = ("RADIO " + name).getBytes(StandardCharsets.ISO_8859_1);
		for (int i = 0; i < filters.length; i++) {
			filters[i] = new Filter();
		}
	}

	public static void main(String[] args) throws Exception {
		new Gateway().listen(args[0], Integer.parseInt(args[1]));
		Thread.sleep(Long.MAX_VALUE);
	}

	/** Binds to address:port (0 = any free port) and serves each accepted link on a daemon thread. */
	public ServerSocket listen(String address, int port) throws IOException {
		final ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(address, port));
		daemon(new Runnable() {
			@Override
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket socket = server.accept();
						daemon(new Runnable() {
							@Override
							public void run() {
								try (Socket s = socket) {
									serve(s.getInputStream(), s.getOutputStream());
								} catch (IOException e) {
									// the link is gone
								}
							}
						}, "Gateway link");
					} catch (IOException e) {
						// closed
					}
				}
			}
		}, "Gateway listener " + port);
		return server;
	}

	/** Handles one link: answers its frames until EOF. */
	public void serve(InputStream in, OutputStream out) throws IOException {
		final Link link = new Link(out);
		daemon(new Runnable() {
			@Override
			public void run() {
				try {
					for (int k = 1; !link.closed; k++) {
						Thread.sleep(100);
						if (feedback != 0 && !link.closed) {
							sendCan(link, 0x100, false, CanOpenNode.le(k, 4), false);
							sendCan(link, 0x101, false, CanOpenNode.le(k * 10 % 1000, 2), false);
						}
					}
				} catch (InterruptedException | IOException e) {
					// link closed
				}
			}
		}, "Gateway CAN traffic");
		try {
			DataInputStream data = new DataInputStream(in);
			byte[] frame;
			while ((frame = readFrame(data)) != null) {
				handle(link, frame[0] & 0xFF, Arrays.copyOfRange(frame, 1, frame.length));
			}
		} finally {
			link.closed = true;
		}
	}

	/** CMD and DATA of the next frame with a valid checksum and end byte; null at EOF. */
	private static byte[] readFrame(DataInputStream in) throws IOException {
		try {
			while (true) {
				if (in.readUnsignedByte() != 0x43) {
					continue;
				}
				int len = in.readUnsignedByte();
				byte[] body = new byte[len];
				in.readFully(body);
				int check = in.readUnsignedByte();
				int end = in.readUnsignedByte();
				int xor = 0x43 ^ len;
				for (byte b : body) {
					xor ^= b & 0xFF;
				}
				if (len > 0 && xor == check && end == 0x0D) {
					return body;
				}
			}
		} catch (EOFException e) {
			return null;
		}
	}

	private void handle(Link link, int cmd, byte[] d) throws IOException {
		switch (cmd) {
		case 0x61: // set feedback mode, answered like a read
			feedback = d[0] & 0xFF;
		case 0x60:
			link.send(cmd, new byte[] { (byte) feedback });
			break;
		case 0x57: // set baud rate: a code 0..7, or custom with BTR values
			baud = Arrays.copyOf(d, (d[0] & 0xFF) <= 7 ? 1 : Math.min(d.length, 4));
		case 0x56:
			link.send(cmd, baud);
			break;
		case 0xC0: // reset device: it announces itself with its ID string
		case 0x40:
			link.send(0x40, name.getBytes(StandardCharsets.ISO_8859_1));
			break;
		case 0x41:
			link.send(0x41, VERSION);
			break;
		case 0x58: // reset CAN controller: the errors are cleared and the status sent
			errorStatus = 0;
		case 0x42:
			link.send(0x42, CanOpenNode.le(errorStatus, 2));
			break;
		case 0x44:
			link.send(0x44, radioId);
			break;
		case 0xA1: // set timestamp mode
			timestamp = d[0] & 0xFF;
		case 0xA0:
			link.send(cmd, new byte[] { (byte) timestamp });
			break;
		case 0xA5: // hostname: read (00) of 0x3031 sub 0
			if (d.length == 4 && d[0] == 0 && d[1] == 0x31 && d[2] == 0x30 && d[3] == 0) {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				b.write(new byte[] { 0x40, d[1], d[2], d[3] });
				b.write(name.getBytes(StandardCharsets.ISO_8859_1));
				b.write(new byte[2]);
				link.send(0xA5, b.toByteArray());
			}
			break;
		case 0x50: // read filter id, mask, cycle time
		case 0x52:
		case 0x5C:
			if ((d[0] & 0xFF) < filters.length) {
				Filter f = filters[d[0]];
				if (cmd == 0x5C) {
					link.send(cmd, new byte[] { d[0], (byte) f.cycle });
				} else {
					link.send(cmd, filterBytes(d[0], f.flags, cmd == 0x50 ? f.id : f.mask));
				}
			}
			break;
		case 0x51: // write filter id, mask, cycle time
		case 0x53:
		case 0x5D:
			if ((d[0] & 0xFF) < filters.length) {
				Filter f = filters[d[0]];
				if (cmd == 0x5D) {
					f.cycle = d[1] & 0xFF;
				} else {
					f.flags = d[1] & 0x0B;
					int value = 0;
					for (int i = 2; i < d.length; i++) {
						value = value << 8 | (d[i] & 0xFF);
					}
					if (cmd == 0x51) {
						f.id = value;
					} else {
						f.mask = value;
					}
				}
			}
			break;
		default:
			if ((cmd & 0xF0) == 0x00) {
				canFromApp(link, cmd, d);
			}
		}
	}

	private static byte[] filterBytes(byte object, int flags, int value) {
		boolean ext = (flags & 0x02) != 0;
		byte[] b = new byte[ext ? 6 : 4];
		b[0] = object;
		b[1] = (byte) flags;
		for (int i = 2; i < b.length; i++) {
			b[i] = (byte) (value >> 8 * (b.length - 1 - i));
		}
		return b;
	}

	private void canFromApp(Link link, int cmd, byte[] d) throws IOException {
		boolean ext = (cmd & 0x02) != 0, remote = (cmd & 0x04) != 0;
		int idLength = ext ? 4 : 2;
		int id = 0;
		for (int i = 0; i < idLength; i++) {
			id = id << 8 | (d[i] & 0xFF);
		}
		byte[] payload = remote ? new byte[0] : Arrays.copyOfRange(d, idLength, d.length);
		int dlc = remote ? d[idLength] : payload.length;
		synchronized (received) {
			received.add(new Can(id, ext, remote, dlc, payload));
		}
		if ((feedback & 0x02) != 0) {
			sendCan(link, id, ext, remote ? new byte[dlc] : payload, true, remote);
		}
		CanOpenNode node = ext || remote || payload.length != 8 ? null : node(id - 0x600);
		if (node != null) {
			byte[] reply = node.sdo(payload);
			if (reply != null) {
				sendCan(link, 0x580 + node.node(), false, reply, false);
			}
		}
	}

	private void sendCan(Link link, int id, boolean ext, byte[] data, boolean echo) throws IOException {
		sendCan(link, id, ext, data, echo, false);
	}

	/** A frame from the bus (echo: the app's own frame fed back); for a remote frame data.length is the DLC. */
	private void sendCan(Link link, int id, boolean ext, byte[] data, boolean echo, boolean remote) throws IOException {
		boolean stamp = timestamp != 0 && (!echo || (timestamp & 0x10) != 0);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = ext ? 3 : 1; i >= 0; i--) {
			b.write(id >> 8 * i);
		}
		if (remote) {
			b.write(data.length);
		} else {
			b.write(data);
		}
		if (stamp) {
			int t = stamp();
			b.write(new byte[] { (byte) (t >> 24), (byte) (t >> 16), (byte) (t >> 8), (byte) t });
		}
		link.send((ext ? 0x02 : 0) | (remote ? 0x04 : 0) | (stamp ? 0x01 : 0) | (echo ? 0x20 : 0), b.toByteArray());
	}

	/** In 0.1 ms: since the start (absolute modes 01, 11) or since the last stamp (relative modes 03, 13). */
	private synchronized int stamp() {
		long now = (System.nanoTime() - start) / 100000;
		long value = (timestamp & 0x02) != 0 ? now - lastStamp : now;
		lastStamp = now;
		return (int) value;
	}

	private static void daemon(Runnable run, String name) {
		Thread t = new Thread(run, name);
		t.setDaemon(true);
		t.start();
	}

	/** One link's output; frames from the reader and the traffic thread are written whole. */
	private static class Link {
		final OutputStream out;
		volatile boolean closed;

		Link(OutputStream out) {
			this.out = out;
		}

		synchronized void send(int cmd, byte[] data) throws IOException {
			byte[] f = new byte[data.length + 5];
			f[0] = 0x43;
			f[1] = (byte) (data.length + 1);
			f[2] = (byte) cmd;
			System.arraycopy(data, 0, f, 3, data.length);
			for (int i = 0; i < f.length - 2; i++) {
				f[f.length - 2] ^= f[i];
			}
			f[f.length - 1] = 0x0D;
			out.write(f);
			out.flush();
		}
	}

	// For tests

	/** The feedback mode byte: 00 off, 01 in, 03 in+out, 07 server echo. */
	public int feedbackMode() {
		return feedback;
	}

	/** The baud-rate code: 0 = 10k .. 7 = 1M, else custom. */
	public int baudRate() {
		return baud[0] & 0xFF;
	}

	/** The timestamp mode byte: 00 off, 01, 03, 11, 13. */
	public int timestampMode() {
		return timestamp;
	}

	/** Filter object 0..15 (channel 1..16), live: a test may also preset it. */
	public Filter filter(int object) {
		return filters[object];
	}

	/** The error status the device reports (0x42: low byte first); reset CAN controller clears it. */
	public void setErrorStatus(int status) {
		errorStatus = status;
	}

	/** The CAN frames the app sent, in order (NMT and SDO requests included). */
	public List<Can> received() {
		synchronized (received) {
			return new ArrayList<Can>(received);
		}
	}

	public void clearReceived() {
		synchronized (received) {
			received.clear();
		}
	}

	/** CANopen node 1 or 2, or null. */
	public CanOpenNode node(int node) {
		for (CanOpenNode n : nodes) {
			if (n.node() == node) {
				return n;
			}
		}
		return null;
	}
}
