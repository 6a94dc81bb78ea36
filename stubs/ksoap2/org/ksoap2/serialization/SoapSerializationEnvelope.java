// Part of the small working stand-in for the ksoap2 library (which no registry here serves),
// written from the app's calls.
package org.ksoap2.serialization;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParserException;

/**
 * SOAP 1.1 envelope: writes bodyOut as the single Body child and parses a reply into bodyIn
 * (a SoapObject for the first Body child, or a SoapFault).
 */
public class SoapSerializationEnvelope {

	public static final int VER11 = 110;

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public Object bodyOut;
	public Object bodyIn;

	private int prefixCount;

	/**
	 * The version is ignored and a SOAP 1.1 envelope is always written, unlike ksoap2, which uses
	 * the version to choose the envelope and encoding namespaces.
	 */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/**
	 * No id/root attributes are ever written, so this is a no-op.
	 */
	public void setAddAdornments(boolean addAdornments) {
	}

	/**
	 * Types are not read from the reply, so mappings are not needed.
	 */
	@SuppressWarnings("rawtypes")
	public void addMapping(String namespace, String name, Class clazz) {
	}

	/**
	 * The first Body child of the reply: 0 children give null, 1 child its value, more a Vector
	 * of the values.
	 */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault)
			throw (SoapFault) bodyIn;
		if (!(bodyIn instanceof SoapObject))
			return null;
		SoapObject body = (SoapObject) bodyIn;
		if (body.getPropertyCount() == 0)
			return null;
		if (body.getPropertyCount() == 1)
			return body.getProperty(0);
		Vector<Object> values = new Vector<Object>();
		for (int i = 0; i < body.getPropertyCount(); i++)
			values.addElement(body.getProperty(i));
		return values;
	}

	// ---- writing ----

	public byte[] createRequestData() {
		StringBuilder sb = new StringBuilder();
		sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Header/><v:Body>");
		prefixCount = 0;
		if (bodyOut instanceof SoapObject) {
			SoapObject so = (SoapObject) bodyOut;
			writeElement(sb, so.getNamespace(), so.getName(), so, new HashMap<String, String>());
		} else if (bodyOut != null) {
			throw new IllegalArgumentException("output object must be a SoapObject");
		}
		sb.append("</v:Body></v:Envelope>");
		return sb.toString().getBytes(UTF8);
	}

	@SuppressWarnings("rawtypes")
	private void writeElement(StringBuilder sb, String namespace, String name, Object value, Map<String, String> scope) {
		if (value instanceof Vector) {
			// a list is written as one element of this name per entry
			for (Object entry : (Vector) value) {
				if (entry != null)
					writeElement(sb, namespace, name, entry, scope);
			}
			return;
		}

		String tag = name;
		String declaration = "";
		if (namespace != null && namespace.length() > 0) {
			String prefix = scope.get(namespace);
			if (prefix == null) {
				prefix = "n" + (prefixCount++);
				scope = new HashMap<String, String>(scope);
				scope.put(namespace, prefix);
				declaration = " xmlns:" + prefix + "=\"" + escape(namespace) + "\"";
			}
			tag = prefix + ":" + name;
		}

		// No xsi:type attributes are written here, unlike ksoap2, which writes a type attribute on
		// each element unless implicitTypes is set.
		sb.append('<').append(tag).append(declaration).append('>');
		if (value instanceof KvmSerializable) {
			KvmSerializable kvm = (KvmSerializable) value;
			int count = kvm.getPropertyCount();
			for (int i = 0; i < count; i++) {
				Object child = kvm.getProperty(i);
				if (child == null)
					continue;
				PropertyInfo info = new PropertyInfo();
				kvm.getPropertyInfo(i, new Hashtable(), info);
				writeElement(sb, info.namespace, info.name, child, scope);
			}
		} else {
			sb.append(escape(value.toString()));
		}
		sb.append("</").append(tag).append('>');
	}

	private static String escape(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	// ---- reading ----

	/**
	 * Parses a reply envelope into bodyIn; throws XmlPullParserException if it is not one.
	 */
	public void parseResponse(byte[] data) throws IOException, XmlPullParserException {
		bodyIn = null;
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			try {
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception e) {
				// not supported by every parser
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			// report malformed replies only by the exception, not on stderr
			builder.setErrorHandler(new DefaultHandler());
			doc = builder.parse(new ByteArrayInputStream(data));
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new XmlPullParserException("unreadable SOAP reply: " + e.getMessage());
		}

		Element body = firstChild(doc.getDocumentElement(), "Body");
		if (body == null)
			throw new XmlPullParserException("SOAP reply without Body");
		Element content = firstChild(body, null);
		if (content == null)
			return;
		if ("Fault".equals(localName(content))) {
			Element code = firstChild(content, "faultcode");
			Element string = firstChild(content, "faultstring");
			bodyIn = new SoapFault(code == null ? null : code.getTextContent(),
					string == null ? null : string.getTextContent());
		} else {
			bodyIn = parseObject(content);
		}
	}

	private SoapObject parseObject(Element element) {
		SoapObject so = new SoapObject(element.getNamespaceURI(), localName(element));
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element child = (Element) n;
			PropertyInfo info = new PropertyInfo();
			info.name = localName(child);
			info.namespace = child.getNamespaceURI();
			info.setValue(parseValue(child));
			so.addProperty(info);
		}
		return so;
	}

	/**
	 * Child elements give a SoapObject, text a SoapPrimitive, an empty element an empty SoapObject.
	 */
	private Object parseValue(Element element) {
		if (firstChild(element, null) == null) {
			String text = element.getTextContent();
			if (text != null && text.trim().length() > 0)
				return new SoapPrimitive(element.getNamespaceURI(), localName(element), text);
		}
		return parseObject(element);
	}

	/**
	 * First child element, with the given local name unless name is null.
	 */
	private static Element firstChild(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(localName(n))))
				return (Element) n;
		}
		return null;
	}

	private static String localName(Node n) {
		return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
	}
}
