/*
 * Builds the body of the SOAP clientLogin request and keeps the login token that is returned.
 * Login fields are strings kept in one array, with one slot per Positions constant. The ksoap
 * KvmSerializable methods that take an int index expose only the non-null slots. getArrayIndex
 * maps the n-th exposed property to its real slot, so a field left null, such as the customer id
 * by default, is left out of the request. The token is valid for 30 minutes from setToken, as
 * checked by isTokenStillValid.
 */
package rm.libs.proemion.Propertys;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import rm.libs.proemion.SoapObjects.ProemionSoapProperty;

public class ClientLoginObject extends ProemionSoapProperty implements KvmSerializable {
	
	/**
	 * Token lifetime in milliseconds: 30 * 60 * 1000 = 1,800,000, which is 30 minutes.
	 */
	private final static int tokenValidTime = 30 * 60 * 1000;
	
	//SOAP specific
	private final static String namespaceActionFinalStatic = "urn:pst";
	private final static String methodNameFinalStatic = "clientLogin";
	
	/**
	 * Copied into every PropertyInfo, so all login fields share one namespace.
	 */
	private String namespace;
	
	private String token;
	/**
	 * Set only by setToken, and the only time isTokenStillValid measures against.
	 */
	private long tokenTimestamp;
	/**
	 * Refreshed by getToken and setToken; nothing in this class reads it.
	 */
	private long tokenLastUseTimestamp;
	
	/**
	 * Each constant pairs a slot in data with its XML element name. LAST_ENTRY is not a field: its
	 * index, 7, is the number of real fields and sizes both arrays.
	 */
	public enum Positions{
		ACCOUNT_TYPE(0, "accountType"),
		USER(1, "user"),
		PASSWORD(2, "password"),
		EMAIL(3, "email"),
		CUSTOMER_ID(4, "customerId"),
		APPLICATION(5, "application"),
		SOURCE(6, "source"),
		LAST_ENTRY(7, "ERROR DO NOT USE LAST ENTRY");
		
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
	 * One string per field; a null slot is skipped by the int-indexed ksoap methods.
	 */
	private String[] data = new String[Positions.LAST_ENTRY.getIndex()];
	/**
	 * Reverse lookup from slot number to constant, used to name a property by slot.
	 */
	private final Positions[] positions = new Positions[Positions.LAST_ENTRY.getIndex()];
	public ClientLoginObject(String user, String pw) {
		super(namespaceActionFinalStatic, methodNameFinalStatic);
		for(Positions position : Positions.values()){
			// LAST_ENTRY is skipped because its index 7 would fall outside the 7-slot array.
			if(position.getIndex() < Positions.LAST_ENTRY.getIndex())
				positions[position.getIndex()] = position;
		}
		for(int counter = 0; counter < data.length; counter ++)
			data[counter] = null;
		setNamespace(namespaceActionFinalStatic);
		// With user and pw non-null, six slots end up set and CUSTOMER_ID stays null, so
		// getPropertyCount returns 6.
		setAccountType("proemion");
		setUser(user);
		setPassword(pw);
		setApplication("ws");
		setSource("RM_Android_Library_for_Proemion");
		setEmail("info@vendor.example");
	}
	
	@Override
	public Object getProperty(int index) {
		// The int index counts set entries, not slots; with CUSTOMER_ID null, index 4 reads the
		// application slot 5.
		return data[getArrayIndex(index)];
	}
	public Object getProperty(Positions index){
		// Reads the slot directly, so an unset field returns null.
		return data[index.getIndex()];
	}

	@Override
	public int getPropertyCount() {
		int ret = 0;
		for(int count = 0; count < data.length; count++)
			if(data[count] != null)
				ret++;
		return ret;
	}
	
	// maps the n-th set (non-null) entry to its position in data
	private int getArrayIndex(int reqIndex){
		// Walks the slots and decrements reqIndex at each non-null one, stopping when it reaches
		// 0. For example, with only slot 4 null, reqIndex 4 passes slots 0 to 3, skips 4 and hits
		// 0 at slot 5. The result stays -1 when fewer entries are set than requested.
		int ret = -1;
		for(int counter = 0; counter < data.length; counter ++){
			if(data[counter] != null){
				if(reqIndex-- == 0){
					ret = counter;
					break;
				}
			}
		}
		return ret;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// Uses the same mapping as getProperty, so the name always matches the value served for
		// that index.
		getPropertyInfo(positions[getArrayIndex(index)], properties, info);
	}
	public void getPropertyInfo(Positions index, Hashtable properties, PropertyInfo info){
		info.type = PropertyInfo.STRING_CLASS;
		info.name = index.getName();
		info.namespace = namespace;
	}

	@Override
	public void setProperty(int index, Object value) {
		// Can only overwrite a field that is already set, because unset slots are not reachable by
		// the int index.
		setProperty(positions[getArrayIndex(index)], value);
	}
	public void setProperty(Positions index, Object value){
		// Stores value.toString(), so value must be non-null.
		data[index.getIndex()] = value.toString();
	}
	
	public String getAccountType(){
		return data[Positions.ACCOUNT_TYPE.getIndex()];
	}
	public String getUser(){
		return data[Positions.USER.getIndex()];
	}
	public String getPassword(){
		return data[Positions.PASSWORD.getIndex()];
	}
	public String getEmail(){
		return data[Positions.EMAIL.getIndex()];
	}
	public String getCustomerId(){
		return data[Positions.CUSTOMER_ID.getIndex()];
	}
	public String getApplication(){
		return data[Positions.APPLICATION.getIndex()];
	}
	public String getSource(){
		return data[Positions.SOURCE.getIndex()];
	}
	public String getToken(){
		// Reading the token records the time of use but does not extend validity.
		tokenLastUseTimestamp = System.currentTimeMillis();
		return token;
	}
	
	public boolean isTokenStillValid(){
		// Valid only while a token is set and less than 1,800,000 ms have passed since setToken.
		// At t + 1,799,999 it is still valid; at t + 1,800,000 it is not.
		if(token != null && (System.currentTimeMillis() - tokenTimestamp) < tokenValidTime)
			return true;
		else
			return false;
	}
	
	public void setAccountType(String accountType){
		data[Positions.ACCOUNT_TYPE.getIndex()] = accountType;
	}
	public void setUser(String user){
		data[Positions.USER.getIndex()] = user;
	}
	public void setPassword(String password){
		data[Positions.PASSWORD.getIndex()] = password;
	}
	public void setEmail(String email){
		data[Positions.EMAIL.getIndex()] = email;
	}
	public void setCustomerId(String customerId){
		data[Positions.CUSTOMER_ID.getIndex()] = customerId;
	}
	public void setApplication(String application){
		data[Positions.APPLICATION.getIndex()] = application;
	}
	public void setSource(String source){
		data[Positions.SOURCE.getIndex()] = source;
	}
	public void setToken(String token){
		this.token = token;
		// Restarts the 30-minute window for the new token.
		tokenTimestamp = System.currentTimeMillis();
		tokenLastUseTimestamp = System.currentTimeMillis();
	}
	
	public void setNamespace(String namespace){
		this.namespace = namespace;
	}
}
