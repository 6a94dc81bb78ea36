/*
 * Subclass of Socket whose constructors each pass their arguments unchanged to the matching Socket
 * constructor; it adds no state or behaviour.
 */
package rm.lib.bluetooth;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Socket in which a Closeable can be saved.
 *
 */
public class ClosableSocket extends Socket implements Closeable {

	/**
	 * Leaves the socket unconnected, so it must be connected before use.
	 */
	public ClosableSocket() {
	}

	public ClosableSocket(Proxy proxy) {
		super(proxy);
	}

	/**
	 * Resolves the host and connects at once, so failure throws instead of returning an
	 * unconnected socket.
	 */
	public ClosableSocket(String dstName, int dstPort)
			throws UnknownHostException, IOException {
		super(dstName, dstPort);
	}

	public ClosableSocket(String dstName, int dstPort, InetAddress localAddress,
			int localPort) throws IOException {
		super(dstName, dstPort, localAddress, localPort);
	}

	/**
	 * True selects a stream connection, false a datagram one.
	 */
	public ClosableSocket(String hostName, int port, boolean streaming)
			throws IOException {
		super(hostName, port, streaming);
	}

	public ClosableSocket(InetAddress dstAddress, int dstPort)
			throws IOException {
		super(dstAddress, dstPort);
	}

	public ClosableSocket(InetAddress dstAddress, int dstPort,
			InetAddress localAddress, int localPort) throws IOException {
		super(dstAddress, dstPort, localAddress, localPort);
	}

	public ClosableSocket(InetAddress addr, int port, boolean streaming)
			throws IOException {
		super(addr, port, streaming);
	}

	

}
