// Stands in for the Proemion web service (SOAP 1.1 over HTTP) that the GSM link asks for its
// login, the visible machines and devices, their states, the realtime address and the mode change.
// It answers on 127.0.0.1 and keeps accounts, machines, devices, modes and tokens in memory;
// every reply is computed from the request. The realtime link it hands out is ProemionRealtime.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Replies come only from what account, machine and device have put in memory since start or the
 * last clear, not from any remote data. A caller must log in with clientLogin first and send the
 * returned token as authenticationKey on every other operation. Tokens stay valid until clear. The
 * only state a request changes is a device's mode or a new token, including the token getDiagnosis
 * obtains from the realtime listener.
 */
public class ProemionService {

	/** The sentence the app looks for in the fault of a refused login. */
	public static final String LOGIN_REFUSED = "The login request used a username or password that is not recognized";

	/** Device modes as the mode change request names them. */
	public static final String REALTIME = "realtime";
	public static final String FILE_TRANSFER = "fileTransfer";

	private final HttpServer server;
	private final ProemionRealtime realtime;

	private final Map<String, String> accounts = new HashMap<String, String>();
	private final Map<String, String> machines = new LinkedHashMap<String, String>();
	private final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	private final Set<String> sessions = new HashSet<String>();

	private static class Device {
		String machinePk, name, mode;
		boolean online;
	}

	private ProemionService() throws IOException {
		realtime = new ProemionRealtime();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the web service and its realtime listener on free ports of 127.0.0.1. */
	public static ProemionService start() {
		try {
			return new ProemionService();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** host:port of the web service, as ProemionSoapObject.setServiceUrl takes it. */
	public String address() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	public ProemionRealtime realtime() {
		return realtime;
	}

	/** Forgets every account, machine, device and token. */
	public synchronized void clear() {
		accounts.clear();
		machines.clear();
		devices.clear();
		sessions.clear();
		realtime.clear();
	}

	public synchronized void account(String user, String password) {
		accounts.put(user, password);
	}

	public synchronized void machine(String pk, String name) {
		machines.put(pk, name);
	}

	/** A device of a machine; mode is REALTIME or FILE_TRANSFER. */
	public synchronized void device(String machinePk, String pk, String name, boolean online, String mode) {
		Device d = new Device();
		d.machinePk = machinePk;
		d.name = name;
		d.online = online;
		d.mode = mode;
		devices.put(pk, d);
	}

	public synchronized String mode(String devicePk) {
		return devices.get(devicePk).mode;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String reply;
		int status = 200;
		try {
			Element body = child(parse(exchange.getRequestBody().readAllBytes()), "Body");
			Element operation = child(body, null);
			reply = answer(local(operation), operation);
		} catch (Fault f) {
			status = 500;
			reply = "<S:Fault><faultcode>S:Server</faultcode><faultstring>" + escape(f.getMessage())
					+ "</faultstring></S:Fault>";
		} catch (Exception e) {
			status = 500;
			reply = "<S:Fault><faultcode>S:Client</faultcode><faultstring>" + escape(String.valueOf(e))
					+ "</faultstring></S:Fault>";
		}
		byte[] bytes = ("<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>" + reply
				+ "</S:Body></S:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml;charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private synchronized String answer(String operation, Element request) throws Fault {
		if (operation.equals("clientLogin")) {
			String user = text(request, "user");
			if (user == null || !accounts.containsKey(user) || !accounts.get(user).equals(text(request, "password")))
				throw new Fault(LOGIN_REFUSED + ".");
			String token = UUID.randomUUID().toString();
			sessions.add(token);
			return "<ns:clientLoginResponse xmlns:ns=\"urn:clientLogin\"><return><authToken>" + token
					+ "</authToken></return></ns:clientLoginResponse>";
		}
		String token = text(request, "authenticationKey");
		if (!sessions.contains(token))
			throw new Fault("The authentication key is not valid.");
		StringBuilder result = new StringBuilder();
		switch (operation) {
		case "getAllVisibleRuntimeMachinesRequest":
			result.append("<machines>");
			for (Map.Entry<String, String> m : machines.entrySet())
				result.append("<machine><machinePk>").append(escape(m.getKey())).append("</machinePk><machineName>")
						.append(escape(m.getValue())).append("</machineName></machine>");
			result.append("</machines>");
			break;
		case "getAllVisibleRuntimeDevicesRequest":
			result.append("<devices>");
			for (Map.Entry<String, Device> d : devices.entrySet())
				result.append("<device><devicePk>").append(escape(d.getKey())).append("</devicePk><deviceName>")
						.append(escape(d.getValue().name)).append("</deviceName></device>");
			result.append("</devices>");
			break;
		case "getMachineStates":
			// one entry per requested machine: its pk, then its devices with their states
			result.append("<machineStates>");
			for (String machinePk : texts(request, "machinePk")) {
				if (!machines.containsKey(machinePk))
					continue;
				result.append("<machineState><machinePk>").append(escape(machinePk)).append("</machinePk><devices>");
				for (Map.Entry<String, Device> d : devices.entrySet()) {
					if (!d.getValue().machinePk.equals(machinePk))
						continue;
					result.append("<device><devicePk>").append(escape(d.getKey())).append("</devicePk><states><state>")
							.append(d.getValue().online ? "state.online" : "state.offline").append("</state><state>")
							.append(REALTIME.equals(d.getValue().mode) ? "mode.realtime" : "mode.filetransfer")
							.append("</state></states></device>");
				}
				result.append("</devices></machineState>");
			}
			result.append("</machineStates>");
			break;
		case "getDiagnosis":
			String objectId = text(request, "objectId");
			if (!devices.containsKey(objectId))
				throw new Fault("Unknown object " + objectId);
			result.append("<domain>127.0.0.1</domain><port>").append(realtime.port()).append("</port><authToken>urn:uuid:")
					.append(realtime.issue(objectId)).append("</authToken>");
			break;
		case "changeDeviceModeToRequest":
			Device device = devices.get(text(request, "devicePk"));
			String mode = text(request, "deviceMode");
			if (device == null || !(REALTIME.equals(mode) || FILE_TRANSFER.equals(mode)))
				throw new Fault("Cannot change the mode of " + text(request, "devicePk") + " to " + mode);
			device.mode = mode;
			result.append("<acknowledge>ACK</acknowledge>");
			break;
		default:
			throw new Fault("Unknown operation " + operation);
		}
		return "<ns:" + operation + "Response xmlns:ns=\"" + request.getNamespaceURI() + "\"><pHeader><authenticationKey>"
				+ token + "</authenticationKey></pHeader><result>" + result + "</result></ns:" + operation + "Response>";
	}

	private static class Fault extends Exception {
		private static final long serialVersionUID = 1L;

		Fault(String message) {
			super(message);
		}
	}

	private static Element parse(byte[] xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
	}

	/** First child element, with the given local name unless name is null. */
	private static Element child(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(local(n))))
				return (Element) n;
		return null;
	}

	/** Trimmed texts of every descendant element with this local name. */
	private static List<String> texts(Element parent, String name) {
		List<String> result = new ArrayList<String>();
		NodeList nodes = parent.getElementsByTagNameNS("*", name);
		for (int i = 0; i < nodes.getLength(); i++)
			result.add(nodes.item(i).getTextContent().trim());
		return result;
	}

	private static String text(Element parent, String name) {
		List<String> all = texts(parent, name);
		return all.isEmpty() ? null : all.get(0);
	}

	private static String local(Node n) {
		return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
