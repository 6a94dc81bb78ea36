/*
 * Holds a device's primary key and name, built either from a SOAP response's devicePk and
 * deviceName properties or from two plain strings.
 */
package rm.libs.proemion.Propertys;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class DeviceObject implements Serializable {
	
	private static final long serialVersionUID = 5631046277689944239L;
	private static final String devicePKTag = "devicePk";
	private static final String deviceNameTag = "deviceName";
	
	private String pk;
	private String name;
	
	public DeviceObject(SoapObject so) {
		// Only the key is trimmed here; the name from SOAP is kept exactly as sent.
		pk = so.getProperty(devicePKTag).toString().trim();
		name = so.getProperty(deviceNameTag).toString();
	}
	public DeviceObject(String nameArg, String pkArg){
		// Both values are trimmed, whereas the setters below store their arguments unchanged.
		pk = pkArg.trim();
		name = nameArg.trim();
	}
	
	public String getName() {
		return name;
	}
	public String getPk() {
		return pk;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	public void setPk(String pk) {
		this.pk = pk;
	}
}
