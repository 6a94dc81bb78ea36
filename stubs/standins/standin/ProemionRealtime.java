// Stands in for the Proemion realtime server that the web service's getDiagnosis names: a TCP
// listener on 127.0.0.1 speaking Proemion frames (55 LEN 0001 0001 00 FUNCTION PAYLOAD XOR ADD AA).
// It checks the token (RESPOND_TOKEN 00 for a token the web service issued, FF otherwise), answers
// the device login (byte-mode C6) and then routes the byte-mode frames both ways between the app
// and the device, a Gateway per device served through piped streams.
package standin;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ProemionRealtime {

	static final int SEND_TOKEN = 0x0000, SEND_ROUTING = 0x0510, RESPOND_TOKEN = 0x8000, RESPOND_ROUTING = 0x8510;

	private final ServerSocket server = new ServerSocket();
	/** issued tokens (32 hex digits) and the device each one opens */
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, Gateway> gateways = new HashMap<String, Gateway>();
	private final List<String> routed = new ArrayList<String>();

	ProemionRealtime() throws IOException {
		server.bind(new InetSocketAddress("127.0.0.1", 0));
		daemon(() -> {
			while (true) {
				try {
					Socket socket = server.accept();
					daemon(() -> serve(socket), "Proemion realtime link");
				} catch (IOException e) {
					return;
				}
			}
		}, "Proemion realtime listener");
	}

	public int port() {
		return server.getLocalPort();
	}

	/** A fresh realtime token for the device, as a UUID. */
	synchronized String issue(String devicePk) {
		String token = UUID.randomUUID().toString();
		tokens.put(token.replace("-", ""), devicePk);
		return token;
	}

	synchronized void clear() {
		tokens.clear();
		gateways.clear();
		routed.clear();
	}

	/** The device behind a GSM device pk. */
	public synchronized Gateway gateway(String devicePk) {
		Gateway g = gateways.get(devicePk);
		if (g == null)
			gateways.put(devicePk, g = new Gateway(devicePk));
		return g;
	}

	/** The byte-mode frames the app routed after its token was accepted, in hex (e.g. "4301C7850D"). */
	public synchronized List<String> routed() {
		return new ArrayList<String>(routed);
	}

	private synchronized String device(byte[] token) {
		return tokens.get(hex(token).toLowerCase());
	}

	private void serve(Socket socket) {
		PipedOutputStream toGateway = null;
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			String device = null;
			int[] function = new int[1];
			byte[] payload;
			while ((payload = readFrame(in, function)) != null) {
				if (function[0] == SEND_TOKEN) {
					device = device(payload);
					send(out, RESPOND_TOKEN, new byte[] { (byte) (device != null ? 0x00 : 0xFF) });
				} else if (function[0] == SEND_ROUTING && device != null && payload.length > 2) {
					synchronized (this) {
						routed.add(hex(payload));
					}
					int cmd = payload[2] & 0xFF;
					if (toGateway == null && cmd == 0xC6) {
						// device login: accepted, then the device's frames flow
						send(out, RESPOND_ROUTING, new byte[] { 0x43, 0x02, (byte) 0xC6, 0x00, (byte) (0x43 ^ 0x02 ^ 0xC6), 0x0D });
						toGateway = connect(gateway(device), out);
					} else if (toGateway != null && cmd == 0xC7) {
						// logout: the link to the device ends
						toGateway.close();
						toGateway = null;
					} else if (toGateway != null) {
						toGateway.write(payload);
						toGateway.flush();
					}
				}
			}
		} catch (IOException e) {
			// the link is gone
		} finally {
			try {
				if (toGateway != null)
					toGateway.close();
			} catch (IOException e) {
			}
		}
	}

	/** Serves the gateway on a pipe pair; what it sends goes to the app in RESPOND_ROUTING frames. */
	private PipedOutputStream connect(Gateway gateway, OutputStream app) throws IOException {
		PipedInputStream fromApp = new PipedInputStream(4096);
		PipedOutputStream toGateway = new PipedOutputStream(fromApp);
		PipedInputStream fromGateway = new PipedInputStream(4096);
		PipedOutputStream gatewayOut = new PipedOutputStream(fromGateway);
		daemon(() -> {
			try (OutputStream o = gatewayOut) {
				gateway.serve(fromApp, o);
			} catch (IOException e) {
				// the link is gone
			}
		}, "Proemion realtime device");
		daemon(() -> {
			try {
				DataInputStream in = new DataInputStream(fromGateway);
				while (true) {
					// one byte-mode frame: 43 LEN body(LEN) XOR 0D
					while (in.readUnsignedByte() != 0x43) {
					}
					int len = in.readUnsignedByte();
					byte[] message = new byte[len + 4];
					message[0] = 0x43;
					message[1] = (byte) len;
					in.readFully(message, 2, len + 2);
					send(app, RESPOND_ROUTING, message);
				}
			} catch (IOException e) {
				// EOF or the link is gone
			}
		}, "Proemion realtime routing");
		return toGateway;
	}

	/** The payload of the next frame with valid checksums, its function in function[0]; null at EOF. */
	private static byte[] readFrame(DataInputStream in, int[] function) throws IOException {
		try {
			while (true) {
				if (in.readUnsignedByte() != 0x55)
					continue;
				byte[] head = new byte[9];
				in.readFully(head);
				int len = (head[0] & 0xFF) << 8 | head[1] & 0xFF;
				if (len < 2)
					continue;
				byte[] payload = new byte[len - 2];
				in.readFully(payload);
				int xor = in.readUnsignedByte(), add = in.readUnsignedByte(), stop = in.readUnsignedByte();
				int[] sums = sums(head, payload);
				if (xor == sums[0] && add == sums[1] && stop == 0xAA && (head[2] << 8 | head[3]) == 1 && (head[4] << 8 | head[5]) == 1) {
					function[0] = (head[7] & 0xFF) << 8 | head[8] & 0xFF;
					return payload;
				}
			}
		} catch (EOFException e) {
			return null;
		}
	}

	/** XOR and ADD checksum over the header after the start byte and the payload. */
	private static int[] sums(byte[] head, byte[] payload) {
		int xor = 0, add = 0;
		for (byte[] part : new byte[][] { head, payload }) {
			for (byte b : part) {
				xor ^= b & 0xFF;
				add += b & 0xFF;
			}
		}
		return new int[] { xor, (add + xor) & 0xFF };
	}

	private static void send(OutputStream out, int function, byte[] payload) throws IOException {
		int len = payload.length + 2;
		byte[] head = { (byte) (len >> 8), (byte) len, 0, 1, 0, 1, 0, (byte) (function >> 8), (byte) function };
		int[] sums = sums(head, payload);
		byte[] frame = new byte[payload.length + 13];
		frame[0] = 0x55;
		System.arraycopy(head, 0, frame, 1, head.length);
		System.arraycopy(payload, 0, frame, 10, payload.length);
		frame[frame.length - 3] = (byte) sums[0];
		frame[frame.length - 2] = (byte) sums[1];
		frame[frame.length - 1] = (byte) 0xAA;
		synchronized (out) {
			out.write(frame);
			out.flush();
		}
	}

	static String hex(byte[] bytes) {
		StringBuilder s = new StringBuilder();
		for (byte b : bytes)
			s.append(String.format("%02X", b & 0xFF));
		return s.toString();
	}

	private static void daemon(Runnable run, String name) {
		Thread t = new Thread(run, name);
		t.setDaemon(true);
		t.start();
	}
}
