// Part of the small working stand-in for the ksoap2 library (which no registry here serves),
// written from the app's calls.
package org.ksoap2.serialization;

import java.util.Hashtable;
import java.util.Vector;

/**
 * An element with child elements: the request object, or a parsed reply element whose
 * properties are its children, named by their local names, in document order.
 *
 * Declares on purpose no setNamespace, getPort/setPort, getToken, transmit or handleResult,
 * which the app's subclasses declare themselves.
 */
public class SoapObject implements KvmSerializable {

	private final String soapNamespace;
	private final String soapName;
	private final Vector<PropertyInfo> soapProperties = new Vector<PropertyInfo>();

	public SoapObject() {
		this("", "");
	}

	public SoapObject(String namespace, String name) {
		soapNamespace = namespace;
		soapName = name;
	}

	public String getNamespace() {
		return soapNamespace;
	}

	public String getName() {
		return soapName;
	}

	public void addProperty(PropertyInfo info) {
		soapProperties.addElement(info);
	}

	/**
	 * Value of the first property with this name; throws RuntimeException if there is none.
	 */
	public Object getProperty(String name) {
		for (PropertyInfo info : soapProperties) {
			if (name != null && name.equals(info.getName()))
				return info.getValue();
		}
		throw new RuntimeException("illegal property: " + name);
	}

	@Override
	public Object getProperty(int index) {
		return soapProperties.elementAt(index).getValue();
	}

	public String getPropertyAsString(int index) {
		return getProperty(index).toString();
	}

	@Override
	public int getPropertyCount() {
		return soapProperties.size();
	}

	@Override
	public void setProperty(int index, Object value) {
		soapProperties.elementAt(index).setValue(value);
	}

	@Override
	@SuppressWarnings("rawtypes")
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		PropertyInfo stored = soapProperties.elementAt(index);
		info.name = stored.name;
		info.namespace = stored.namespace;
		info.type = stored.type;
		info.setValue(stored.getValue());
	}
}
