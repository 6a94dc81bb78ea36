// Part of the small working stand-in for the ksoap2 library (which no registry here serves),
// written from the app's calls.
package org.ksoap2.serialization;

import java.util.Hashtable;

/**
 * An object the envelope writes as an element with one child element per property.
 */
@SuppressWarnings("rawtypes")
public interface KvmSerializable {

	Object getProperty(int index);

	int getPropertyCount();

	void setProperty(int index, Object value);

	/**
	 * Fills in name and namespace of the child element for the property at index.
	 */
	void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
