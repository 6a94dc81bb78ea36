package rm.lib.bluetooth.CommunicationServices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

import rm.lib.bluetooth.ConnectDevice;
import rm.lib.bluetooth.DeviceSearchHandler;
import rm.libs.proemion.ProemionConnectResult;
import rm.libs.proemion.ProemionHandler;
import rm.libs.proemion.Propertys.PdChangeDeviceModeObject;
import rm.libs.proemion.TargetListInterface;

/**
 * Base of the communication services. It keeps the connection state (0 none, 1 listen,
 * 2 connecting, 3 connected), reads from and writes to the connected streams on background
 * threads and reports to the handler of RM_Connect:
 * 10011 state change (arg1 = state, obj = device name for 3), 10012 received bytes
 * (arg1 = count, obj = byte[]), 10015 error (obj = text).
 * A subclass opens the link in connectInternally, sets state 2 and reports it, and hands the
 * opened link to connected().
 */
public abstract class RM_CommunicationService implements RM_CommunicationInterface {

	/**
	 * Time in ms the queued frames get to be written when the communication is stopped.
	 */
	private static final int DRAIN_TIMEOUT=1000;

	/**
	 * Marks the end of the write queue; compared by identity.
	 */
	private static final byte[] END_OF_QUEUE=new byte[0];

	protected Handler mHandler;
	/**
	 * Never null: setDeviceSearchHandler replaces null with a handler that ignores everything.
	 */
	protected DeviceSearchHandler deviceSearchHandler=new NoDeviceSearchHandler();

	/**
	 * A connect still in state 2 after this many ms fails.
	 */
	private final int keepaliveTimeout;
	/**
	 * Volatile because getCommunicationState and the check in connect read it without the lock.
	 */
	private volatile int mState=0;
	/**
	 * Read and replaced only under the lock on this, and always taken out before it is closed.
	 */
	private Connection connection;
	/**
	 * Counts connects and stops, so a timeout only ends the connect it was started for.
	 */
	private int connectAttempt=0;
	/**
	 * Guarded by its own lock, not by this, so registering never waits on a connect or a stop.
	 */
	private final ArrayList<Abortable> abortables=new ArrayList<Abortable>();

	/**
	 * @param context not used by the base
	 * @param handler receives the messages 10011, 10012 and 10015
	 * @param keepaliveTimeout ms a connect may stay in state 2 before it fails; 0 = no limit
	 */
	protected RM_CommunicationService(Context context,Handler handler,int keepaliveTimeout) {
		this.mHandler=handler;
		this.keepaliveTimeout=keepaliveTimeout;
	}

	/**
	 * Opens the link to the device. Sets state 2 and reports it, then calls connected() on
	 * success or connectionFailed() on failure.
	 */
	protected abstract void connectInternally(ConnectDevice device,boolean secure);

	/**
	 * Called first by stopCommunication, while the link is still up, so a subclass can still
	 * send its closing frames.
	 */
	protected void stopInternally() {
	}

	@Override
	public void connect(ConnectDevice device,boolean secure) {
		Connection old;
		int attempt;
		// Setting connection to null first means the old read thread's lost() finds it no longer
		// current, so it reports nothing.
		synchronized(this){
			old=connection;
			connection=null;
			setState(0);
			// Incrementing the counter also makes any timeout still pending from an earlier
			// connect do nothing.
			attempt=++connectAttempt;
		}
		// The old link is closed outside the lock, because its threads call lost(), which needs
		// the lock.
		if(old!=null){old.close();}
		// Runs outside the lock, because it may call connected() from another thread.
		connectInternally(device,secure);
		// The timeout starts only if the subclass reached state 2; a connect that failed at once
		// is already back at 0.
		if(keepaliveTimeout>0&&mState==2){
			startConnectTimeout(attempt);
		}
	}

	@Override
	public void stopCommunication() {
		try{
			// An exception here must not stop the link from being closed.
			stopInternally();
		}catch(Exception exc){exc.printStackTrace();}
		Connection old;
		synchronized(this){
			old=connection;
			connection=null;
			// Set here already, so a connect still in progress is not taken up any more.
			setState(0);
			// Any pending connect timeout is ended by this, even when no connect is running.
			connectAttempt++;
		}
		// The link is drained before it is closed, so queued frames, including closing frames,
		// still go out, within at most 1 s.
		if(old!=null){old.drain();}
		abortAll();
		// A closed socket ends the read thread; that is not reported as a lost connection.
		if(old!=null){old.close();}
		// Sent on every stop, even when there was no link.
		mHandler.obtainMessage(10011,0,-1).sendToTarget();
	}

	/**
	 * Only stores the state; the caller reports it to the handler.
	 */
	protected synchronized void setState(int state) {
		mState=state;
	}

	@Override
	public int getCommunicationState() {
		return mState;
	}

	/**
	 * Takes up an opened link: starts the read and write threads, sets state 3 and reports it with
	 * the device name. A link that arrives when no connect is in progress any more (stopped, timed
	 * out) is closed.
	 */
	protected synchronized void connected(Closeable socket,InputStream in,OutputStream out,String name) {
		if(mState!=2){
			closeQuietly(socket);
			return;
		}
		connection=new Connection(socket,in,out);
		connection.start();
		setState(3);
		// A null name is sent as "", so the handler always receives a String for state 3.
		mHandler.obtainMessage(10011,3,-1,(name!=null)?name:"").sendToTarget();
	}

	/**
	 * Used only while connecting, when no link exists yet, so nothing is closed here. It may run
	 * with or without the lock held.
	 */
	protected void connectionFailed() {
		setState(0);
		mHandler.obtainMessage(10011,0,-1).sendToTarget();
		mHandler.obtainMessage(10015,"Unable to connect device").sendToTarget();
	}

	/**
	 * Also called from lost() while the lock is held, which works because the lock is reentrant.
	 * State 0 is reported before the error text.
	 */
	protected void connectionLost() {
		Connection old;
		synchronized(this){
			old=connection;
			connection=null;
			setState(0);
		}
		if(old!=null){old.close();}
		mHandler.obtainMessage(10011,0,-1).sendToTarget();
		mHandler.obtainMessage(10015,"Device connection was lost").sendToTarget();
	}

	/**
	 * Reports a lost connection only if it is still the current one.
	 */
	private synchronized void lost(Connection c) {
		// Checked by identity, so a thread of a replaced or stopped link never reports a loss.
		if(c==connection){
			connectionLost();
		}
	}

	/**
	 * Queues the bytes for the write thread; dropped if there is no connection.
	 */
	protected void transmit(byte[] bytes) {
		// The current connection is read under the lock, but the frame is queued outside it; the
		// queue is unbounded, so offer never blocks.
		Connection c;
		synchronized(this){
			c=connection;
		}
		if(c!=null&&bytes!=null){
			// The queue holds a copy, so the caller may reuse its array as soon as write returns.
			c.queue.offer(bytes.clone());
		}
	}

	@Override
	public void write(byte[] out) {
		transmit(out);
	}

	/**
	 * Gets every chunk read from the link, as a fresh array.
	 */
	public void handleMessage(int bytes,byte[] buffer) {
		// This runs on the read thread. Overrides may keep the array, because each chunk is a new
		// copy.
		receiveMessage(bytes,buffer);
	}

	/**
	 * Passes received byte-mode data to the handler.
	 */
	public void receiveMessage(int bytes,byte[] buffer) {
		// This is posted from the read thread; the handler delivers it on its own looper.
		mHandler.obtainMessage(10012,bytes,-1,buffer).sendToTarget();
	}

	/**
	 * The task is aborted when the communication is stopped.
	 */
	protected void addAbortable(Abortable abortable) {
		synchronized(abortables){
			abortables.add(abortable);
		}
	}

	private void abortAll() {
		ArrayList<Abortable> toAbort;
		synchronized(abortables){
			// Copying and clearing under the lock means each task is aborted only once, and
			// abort() runs without holding the lock.
			toAbort=new ArrayList<Abortable>(abortables);
			abortables.clear();
		}
		for(Abortable abortable:toAbort){
			try{
				// A failing abort does not keep the remaining tasks from being aborted.
				abortable.abort();
			}catch(Exception exc){exc.printStackTrace();}
		}
	}

	private void startConnectTimeout(final int attempt) {
		Thread timeout=new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					// An interrupt ends the wait without failing the connect.
					Thread.sleep(keepaliveTimeout);
				}catch(InterruptedException exc){return;}
				synchronized(RM_CommunicationService.this){
					// This fails the connect only if it is still the same connect and still in
					// state 2. A stop, a new connect or a connected() in the meantime changes one
					// of the two.
					if(attempt==connectAttempt&&mState==2){
						connectionFailed();
					}
				}
			}
		},"RM_CommunicationService connect timeout");
		// Daemon threads do not keep the process alive.
		timeout.setDaemon(true);
		timeout.start();
	}

	private static void closeQuietly(Closeable closeable) {
		try{
			if(closeable!=null){closeable.close();}
		}catch(IOException exc){}
	}

	@Override
	public boolean hasBytemodeChecksum() {
		return true;
	}

	@Override
	public void setPort(int port) {
	}

	@Override
	public void setDeviceSearchHandler(DeviceSearchHandler handler) {
		// This keeps deviceSearchHandler non-null, so the callbacks need no null checks.
		deviceSearchHandler=(handler!=null)?handler:new NoDeviceSearchHandler();
	}

	@Override
	public BroadcastReceiver getBroadcastReceiver() {
		return null;
	}

	@Override
	public String[] getBroadcastReceiverFilter() {
		// An empty array rather than null, so callers can loop over it without a check.
		return new String[0];
	}

	@Override
	public void changeDeviceMode(String devicePk,PdChangeDeviceModeObject.DeviceMode deviceMode) {
	}

	@Override
	public void setLogin(String user,String password,boolean secure,ProemionHandler handler) {
	}

	/**
	 * One open link with its read thread and its write thread. The write thread drains a queue, so
	 * frames from several threads are written whole and in order, and never on the caller's
	 * thread.
	 */
	private class Connection {

		private final Closeable socket;
		private final InputStream in;
		private final OutputStream out;
		/**
		 * Unbounded, so offer never fails and frames are never dropped while the link is up.
		 */
		private final LinkedBlockingQueue<byte[]> queue=new LinkedBlockingQueue<byte[]>();
		private final Thread reader;
		private final Thread writer;
		/**
		 * Set by close() on another thread, hence volatile.
		 */
		private volatile boolean closed=false;

		public Connection(Closeable socket,InputStream in,OutputStream out) {
			this.socket=socket;
			this.in=in;
			this.out=out;
			reader=new Thread(new Runnable() {
				@Override
				public void run() {
					readLoop();
				}
			},"RM_CommunicationService read");
			writer=new Thread(new Runnable() {
				@Override
				public void run() {
					writeLoop();
				}
			},"RM_CommunicationService write");
			reader.setDaemon(true);
			writer.setDaemon(true);
		}

		/**
		 * Called from connected() while the service lock is held.
		 */
		public void start() {
			reader.start();
			writer.start();
		}

		private void readLoop() {
			// One buffer is reused for every read, and each chunk is copied out. For example, a
			// read of 7 bytes passes on a new 7-byte array.
			byte[] buffer=new byte[1024];
			try{
				while(!closed){
					// This blocks until data arrives. Closing the stream makes it throw, which
					// ends the loop.
					int bytes=in.read(buffer);
					// A return of -1 means the other side closed the link, which is handled as a
					// lost connection.
					if(bytes<0){break;}
					if(bytes>0){
						// An exception in the handler costs only that chunk; the read thread keeps
						// running.
						try{
							handleMessage(bytes,Arrays.copyOf(buffer,bytes));
						}catch(RuntimeException exc){exc.printStackTrace();}
					}
				}
			}catch(IOException exc){}
			// This is reached on every end of the loop, but lost() reports only while this is
			// still the current link.
			lost(this);
		}

		private void writeLoop() {
			try{
				while(true){
					byte[] bytes=queue.take();
					// Compared by identity, so an empty frame sent by a caller is written, not
					// taken as the end.
					if(bytes==END_OF_QUEUE){return;}
					out.write(bytes);
					// Flushed after every frame, so a frame is never held back waiting for the
					// next one.
					out.flush();
				}
			}catch(InterruptedException exc){
			}catch(IOException exc){
				// An interrupt from close() ends the loop silently and drops the frames still
				// queued; a write error counts as a lost link.
				lost(this);
			}
		}

		/**
		 * Waits (at most DRAIN_TIMEOUT ms) until the queued frames are written; the write thread
		 * ends afterwards.
		 */
		public void drain() {
			// The marker is queued behind everything offered so far. Frames offered after it are
			// never written.
			queue.offer(END_OF_QUEUE);
			try{
				// If the time runs out, close() still interrupts the writer.
				writer.join(DRAIN_TIMEOUT);
			}catch(InterruptedException exc){
				// The interrupt flag is restored so the caller still sees the interrupt.
				Thread.currentThread().interrupt();
			}
		}

		public void close() {
			// The flag is set before the streams close, so a read that returns data after the
			// close still leaves the loop.
			closed=true;
			// This wakes the writer if it is blocked in take().
			writer.interrupt();
			closeQuietly(in);
			closeQuietly(out);
			closeQuietly(socket);
		}
	}

	/**
	 * Used while no device list has set a handler.
	 */
	private static class NoDeviceSearchHandler implements DeviceSearchHandler {

		@Override
		public void progressReceived(ProemionHandler.ProgressType type,int progress) {
		}

		@Override
		public void errorWhileSearching(ProemionConnectResult.ConnectionError error) {
		}

		@Override
		public void deviceFound(ConnectDevice device) {
		}

		@Override
		public void devicesFound(TargetListInterface devicelist) {
		}

		@Override
		public void searchEnded() {
		}
	}
}
