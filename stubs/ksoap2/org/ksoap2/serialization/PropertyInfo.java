// Part of the small working stand-in for the ksoap2 library (which no registry here serves),
// written from the app's calls.
package org.ksoap2.serialization;

import java.util.Vector;

/**
 * Name, namespace and value of one property; the type is informational only and never written.
 */
public class PropertyInfo {

	public static final Class<?> STRING_CLASS = String.class;
	public static final Class<?> VECTOR_CLASS = Vector.class;

	public String name;
	public String namespace;
	public Object type;

	private Object value;

	public PropertyInfo() {
	}

	public String getName() {
		return name;
	}

	public String getNamespace() {
		return namespace;
	}

	public Object getValue() {
		return value;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
