/*
 * Builds the SOAP header pHeader with three string properties: proemionId, clientId and
 * authenticationKey. Index 2 is not stored. It is fetched through getToken, and so from
 * getClientLogin, each time getProperty asks for it, so the header carries whatever token is
 * current when it is serialized. Because every property is always present, int indexes map
 * straight to Positions slots.
 */
package rm.libs.proemion.Propertys;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import rm.libs.proemion.SoapObjects.ProemionSoapProperty;

public class ProemionHeader extends ProemionSoapProperty implements KvmSerializable {
	
	//SOAP specific
	private final static String namespaceActionFinalStatic = "urn:pHeader";
	private final static String methodNameFinalStatic = "pHeader";
	
	private String namespace;
	
	/**
	 * Both start as "" and are sent as empty text unless changed.
	 */
	private String clientID = "";
	private String proemionID = "";
	
	public enum Positions{
		PROEMION_ID(0, "proemionId"),
		CLIENT_ID(1, "clientId"),
		TOKEN(2, "authenticationKey"),
		LAST_ENTRY(3, "ERROR DO NOT USE LAST ENTRY");
		
		private int indexM;
		private String xmlNameM;
		
		public int getIndex(){
			return indexM;
		}
		public String getName(){
			return xmlNameM;
		}
		@SuppressWarnings("unused")
		private Positions(int index, String name){
			indexM = index;
			xmlNameM = name;
		}
	}
	
	/**
	 * Holds the text written by setProperty; getProperty reads the fields and the token instead.
	 */
	private String[] data = new String[Positions.LAST_ENTRY.getIndex()];
	private final Positions[] positions = new Positions[Positions.LAST_ENTRY.getIndex()];
	public ProemionHeader() {
		super(namespaceActionFinalStatic, methodNameFinalStatic);
		for(Positions position : Positions.values()){
			// LAST_ENTRY is skipped; its index 3 is the number of real header fields.
			if(position.getIndex() < Positions.LAST_ENTRY.getIndex())
				positions[position.getIndex()] = position;
		}
		setNamespace(namespaceActionFinalStatic);
	}

	@Override
	public Object getProperty(int index) {
		Object returnObject;

		if(index == Positions.PROEMION_ID.getIndex()){
			returnObject = proemionID;
		}
		else if(index == Positions.CLIENT_ID.getIndex()){
			returnObject = clientID;
		}
		else if(index == Positions.TOKEN.getIndex()){
			// Taken at serialization time rather than cached, so a token refreshed after
			// construction is still used.
			returnObject = getToken();
		}
		else{
			returnObject = null;
		}
		return returnObject;
	}
	public Object getProperty(Positions index){
		return index.getIndex();
	}

	@Override
	public int getPropertyCount() {
		// Always 3: all header fields are sent, even when they are empty.
		int ret = Positions.LAST_ENTRY.getIndex();
		return ret;
	}
	
	private int getArrayIndex(int reqIndex){
		// Identity mapping, because no header property is ever omitted.
		return reqIndex;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		getPropertyInfo(positions[getArrayIndex(index)], properties, info);
	}
	public void getPropertyInfo(Positions index, Hashtable properties, PropertyInfo info){
		// Every header field, the token included, is typed as a string.
		info.type = PropertyInfo.STRING_CLASS;
		info.name = index.getName();
		info.namespace = namespace;
	}

	@Override
	public void setProperty(int index, Object value) {
		setProperty(positions[getArrayIndex(index)], value);
	}
	public void setProperty(Positions index, Object value){
		// Stores value.toString(), so value must be non-null.
		data[index.getIndex()] = value.toString();
	}
	
	public String getToken(){
		return getClientLogin().getToken();
	}
	
	public void setNamespace(String namespace){
		this.namespace = namespace;
	}
}
