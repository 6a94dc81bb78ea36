package rm.dashboard;

import android.os.Handler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import rm.lib.bluetooth.NodeID;
import rm.lib.bluetooth.NodeScan;
import rm.lib.bluetooth.RM_Connect;
import rm.lib.bytemode.BmcCanMessage;
import rm.lib.eds.ElectronicDataSheet;
import rm.lib.objectdictionary.ObjectDictionary.TransferMode;
import rm.lib.objectdictionary.TReceiveSDOinfo;
import standin.CanOpenNode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static rm.dashboard.AppStart.idle;
import static rm.dashboard.AppStart.waitFor;
import static rm.lib.objectdictionary.ObjectDictionary.DATATYPE_String;
import static rm.lib.objectdictionary.ObjectDictionary.DATATYPE_String_Uni;
import static rm.lib.objectdictionary.ObjectDictionary.DATATYPE_String_oct;
import static rm.lib.objectdictionary.ObjectDictionary.DATATYPE_U32;
import static rm.lib.objectdictionary.ObjectDictionary.DATATYPE_U8;
import static rm.lib.objectdictionary.ObjectDictionary.TransferMode.BLOCK;
import static rm.lib.objectdictionary.ObjectDictionary.TransferMode.SEGMENTED;
import static rm.lib.objectdictionary.ObjectDictionary.TransferMode.SMART;

/** The library's calls without a screen, on Statics.rmConnect as the Connect tab built it. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /** What reached the connect tab's handler as MESSAGE_DISPLAY: CAN frames and SDO results. */
    private final List<Object> received = new ArrayList<Object>();
    private ActivityConnect connect;

    @After
    public void stopLink() {
        AppStart.stopConnection(); // no frame of this link reaches the looper while the next test sets up
    }

    /** Scans nodes 1..4 and aborts; the missing scan screen's part (returnNode) is played here. */
    @Test
    public void nodeScan() throws Exception {
        connectByIp();
        NodeScan scan = Statics.rmConnect.nodeScan;
        List<TReceiveSDOinfo> names = new ArrayList<TReceiveSDOinfo>();
        List<NodeID> nodes = new ArrayList<NodeID>();
        // A node from before the scan. The empty list asserted later proves the scan cleared it.
        Statics.nodeIDs.add(new NodeID(99));
        scan.startNodeScan();
        waitFor(() -> {
            for (Object o : received) {
                // returnNode turns an SDO result into a node, or gives null when it is no scan
                // result.
                NodeID found = o instanceof TReceiveSDOinfo ? scan.returnNode((TReceiveSDOinfo) o) : null;
                if (found != null) {
                    names.add((TReceiveSDOinfo) o);
                    nodes.add(found);
                }
            }
            // Clears handled results so each one is counted once across polls.
            received.clear();
            // Nodes 1 to 4 are asked, but only nodes 1 and 2 answer.
            return scan.getCurrentNodeId() >= 4;
        });
        scan.abortScan();
        assertTrue(Statics.nodeIDs.isEmpty()); // PROG_NODESCAN_ACTIVE reached the connect tab
        assertEquals(2, nodes.size());
        for (int n = 1; n <= 2; n++) {
            assertEquals(n, nodes.get(n - 1).getNodeID());
            // Node 1 gives 0x000F0191 and node 2 gives 0x000F0192.
            assertEquals(0x000F0190 + n, nodes.get(n - 1).getDeviceTyp());
            assertEquals("Stand-in node " + n, nodes.get(n - 1).getDeviceName());
            // the results stay whole after the reads of the next nodes
            assertEquals("Stand-in node " + n, names.get(n - 1).getReturnValue());
        }
    }

    /** Expedited and segmented reads and writes, SMART falling back, types from the EDS file. */
    @Test
    public void readAndWriteObjects() throws Exception {
        RM_Connect rm = connectByIp();
        ElectronicDataSheet eds = eds();
        CanOpenNode node = AppStart.gateway().node(2);
        // 983442 is 0x000F0192, node 2's device type, shown in decimal.
        assertEquals("983442", read(2, 0x1000, 0, DATATYPE_U32, SEGMENTED).getReturnValue());
        assertEquals("Stand-in node 2", read(2, 0x1008, 0, DATATYPE_String, SMART).getReturnValue());

        // With the EDS file given, each object's data type comes from the file.
        finish(rm.doRequestODWrite(eds, 2, 0x2000, 1, "200", SEGMENTED));
        finish(rm.doRequestODWrite(eds, 2, 0x2000, 2, "40000", SEGMENTED));
        finish(rm.doRequestODWrite(eds, 2, 0x2000, 0x80, "305419896", SEGMENTED));
        finish(rm.doRequestODWrite(eds, 2, 0x2001, 0, "Written by the app", SEGMENTED));
        // 200 is stored as one unsigned byte; in Java (byte) 200 is -56.
        assertArrayEquals(new byte[] { (byte) 200 }, node.value(0x2000, 1));
        // 40000 is 0x9C40, stored low byte first.
        assertArrayEquals(new byte[] { 0x40, (byte) 0x9C }, node.value(0x2000, 2));
        // 305419896 is 0x12345678, stored low byte first.
        assertArrayEquals(new byte[] { 0x78, 0x56, 0x34, 0x12 }, node.value(0x2000, 0x80));
        assertEquals("40000", read(rm.doRequestODRead(eds, 2, 0x2000, 2, SEGMENTED)).getReturnValue());
        assertEquals("305419896", read(rm.doRequestODRead(eds, 2, 0x2000, 0x80, SEGMENTED)).getReturnValue());
        assertEquals("Written by the app", read(rm.doRequestODRead(eds, 2, 0x2001, 0, SEGMENTED)).getReturnValue());

        finish(rm.doRequestODWrite(eds, 2, 0x2001, 0, "Written in smart mode", SMART));
        assertEquals("Written in smart mode", new String(node.value(0x2001, 0), StandardCharsets.ISO_8859_1));
        // an unsigned 32-bit value above the largest int
        finish(rm.doRequestODWrite(null, 2, 0x2000, 0x80, DATATYPE_U32, "4294967295", SEGMENTED));
        // 4294967295 is 0xFFFFFFFF, so every byte is -1.
        assertArrayEquals(new byte[] { -1, -1, -1, -1 }, node.value(0x2000, 0x80));
    }

    /** An abort after a segmented transfer ends the request; octet and unicode strings are written. */
    @Test
    public void abortsAndStringTypes() throws Exception {
        RM_Connect rm = connectByIp();
        CanOpenNode node = AppStart.gateway().node(1);
        // a segmented read, then a missing object: its abort ends the read, well before the 5 s timeout
        read(1, 0x1008, 0, DATATYPE_String, SEGMENTED);
        // Under 4000 ms leaves a margin, so an end by the 5 s timeout cannot pass.
        assertTrue(finish(rm.doRequestODRead(1, 0x3000, 0, DATATYPE_U8, SEGMENTED)) < 4000);
        assertTrue(AppStart.consoleLines(connect).contains("Node:1\n0x06020000: Object does not exist in the object dictionary"));

        finish(rm.doRequestODWrite(null, 1, 0x2001, 0, DATATYPE_String_oct, "Octets 0123", SEGMENTED));
        // The node's bytes read as ISO-8859-1 must equal the text, so each character becomes one
        // byte.
        assertEquals("Octets 0123", new String(node.value(0x2001, 0), StandardCharsets.ISO_8859_1));
        // a segmented write, then a read-only object: likewise ended by its abort
        assertTrue(finish(rm.doRequestODWrite(null, 1, 0x2000, 0, DATATYPE_U8, "1", SEGMENTED)) < 4000);
        finish(rm.doRequestODWrite(null, 1, 0x2001, 0, DATATYPE_String_Uni, "Unicode", SEGMENTED));
        assertEquals("Unicode", new String(node.value(0x2001, 0), StandardCharsets.ISO_8859_1));
        // block mode: the stand-in refuses it with an abort, which ends a read and a write alike
        assertTrue(finish(rm.doRequestODRead(1, 0x1008, 0, DATATYPE_String, BLOCK)) < 4000);
        assertTrue(finish(rm.doRequestODWrite(null, 1, 0x2001, 0, DATATYPE_String_oct, "Refused in block mode", BLOCK)) < 4000);
    }

    /** The EDS file of the stand-in's objects, parsed. */
    @Test
    public void parseEds() throws Exception {
        ElectronicDataSheet eds = eds();
        assertEquals("Stand-in node", eds.getDeviceInfo().getProductName());
        assertArrayEquals(new int[] { 0x1000, 0x1008 }, eds.availableOptionalObjects());
        assertArrayEquals(new int[] { 0x2000, 0x2001 }, eds.availableManufacturerObjects());
        assertEquals(5, eds.getIndexByID(0x2000).size());
        // The default of subindex 0 is 0x80, the highest subindex, which the writes above use.
        assertEquals(0x80, eds.getSubIndexByID(0x2000, 0).getDefaultValue());
        // The EDS file limits this U32 subindex to the largest int.
        assertEquals(0x7FFFFFFF, eds.getSubIndexByID(0x2000, 0x80).getHighLimit());
        assertEquals(DATATYPE_U32, eds.getDataTypeFromIndex(0x2000, 0x80));
        assertEquals(DATATYPE_String, eds.getDataTypeFromIndex(0x1008, 0));
        assertEquals("Manufacturer Device Name", eds.getIndexByID(0x1008).getParameterName());
    }

    /** Timestamp mode absolute: the device's CAN frames then carry their time; then off again. */
    @Test
    public void timestampMode() throws Exception {
        connectByIp();
        Statics.rmConnect.doMi_setTimestampAbsolute();
        waitFor(() -> AppStart.consoleLines(connect).contains("Timestamp:  incoming absolute"));
        assertEquals(0x01, AppStart.gateway().timestampMode());
        received.clear();
        // Only frames arriving after the clear count, so the frame was sent in absolute timestamp
        // mode.
        waitFor(() -> frame(0x100) != null);
        assertTrue(frame(0x100).isTimestampEnable());
        assertEquals(4, frame(0x100).getDlc());
        assertTrue(frame(0x100).getTimestamp() > 0);
        Statics.rmConnect.doMi_setTimestampOff();
        waitFor(() -> AppStart.gateway().timestampMode() == 0);
    }

    /** Reset device: the gateway's 0x40 answer is reported to the connect tab as "Reset Device". */
    @Test
    public void resetDevice() throws Exception {
        connectByIp();
        Statics.rmConnect.doMi_reset();
        waitFor(() -> AppStart.consoleLines(connect).contains("Reset Device"));
    }

    /** Start, Connect tab, WLAN infrastructure, 127.0.0.1:30000 typed into the device-IP dialog. */
    private RM_Connect connectByIp() throws Exception {
        connect = AppStart.connectByIp(AppStart.start());
        // keeps what reaches the connect tab's handler as MESSAGE_DISPLAY, which then handles it as ever
        Field callback = Handler.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        callback.set(Statics.rmConnect.getBluetoothHandler(), (Handler.Callback) m -> {
            if (m.what == RM_Connect.MESSAGE_DISPLAY) {
                received.add(m.obj);
            }
            return false;
        });
        return Statics.rmConnect;
    }

    private TReceiveSDOinfo read(int node, int index, int sub, byte type, TransferMode mode) {
        return read(Statics.rmConnect.doRequestODRead(node, index, sub, type, mode));
    }

    /** The SDO result the connect tab's handler received for this read. */
    private TReceiveSDOinfo read(Thread t) {
        // Clears first, so the result found belongs to this read.
        received.clear();
        finish(t);
        for (Object o : received) {
            if (o instanceof TReceiveSDOinfo) {
                return (TReceiveSDOinfo) o;
            }
        }
        throw new AssertionError("no result");
    }

    /** Waits for the SDO thread to end (the main looper delivers its replies); gives its time in ms. */
    private long finish(Thread t) {
        long start = System.currentTimeMillis();
        // The thread must still be running, or the time measured would say nothing.
        assertTrue(t.isAlive());
        waitFor(() -> !t.isAlive());
        long time = System.currentTimeMillis() - start;
        // The thread posts its replies to the main looper; idle() delivers them to the handler.
        idle();
        return time;
    }

    /** The first CAN frame with this identifier that reached the connect tab's handler, or null. */
    private BmcCanMessage frame(int id) {
        for (Object o : received) {
            if (o instanceof BmcCanMessage && ((BmcCanMessage) o).getIdentifier() == id) {
                return (BmcCanMessage) o;
            }
        }
        return null;
    }

    private static ElectronicDataSheet eds() throws IOException {
        // Splits on CRLF or LF line ends.
        return new ElectronicDataSheet(AppStart.resource("/eds/standin.eds").split("\r?\n"));
    }
}
