/*
 * Base class for every SOAP request. A subclass constructor fixes the namespace, method and
 * service path and adds child properties. transmit() then wraps the object in a SOAP 1.1 envelope,
 * sends it over HTTPS or plain HTTP, and passes the envelope to receiveResult(). receiveResult()
 * copies the session token from the response header into the login object shared through a static
 * field, then calls the subclass's handleResult() to build the result from the body. Host, the
 * HTTPS choice and the login are static and shared by all requests; port, timeout and path belong
 * to each instance.
 */
package rm.libs.proemion.SoapObjects;

import android.util.Log;

import java.io.EOFException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Vector;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.HttpsTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import rm.libs.proemion.Propertys.ClientLoginObject;
import rm.libs.proemion.Propertys.MachineList;
import rm.libs.proemion.Propertys.ProemionHeader;

public abstract class ProemionSoapObject extends SoapObject {

	/**
	 * Base delay in milliseconds for the backoff between retries.
	 */
	private static final int RETRY_TIMEOUT_CONSTANT = 1000;

	/**
	 * Most backoff retries for one transmit() call; once they are used up, a NO_CONNECTION
	 * MachineList is returned.
	 */
	private static final int MAX_TRANSMISSION_RETRYS = 3;

	private static ClientLoginObject clientLogin;

	private static boolean useHttps = true;

	private String soapAction;
	
	private String methodUrl;
	private static String serviceUrl = "services.proemion.com";
	private int port = 443;
	
	private String namespaceSoapObject;
	
	private int httpsTimeout = 10000;
	/**
	 * Counts backoff retries. transmit() resets it to zero, so each call starts with the full
	 * budget.
	 */
	private int transmissionRetrys;
	

	/**
	 * Leaves namespace, method name and path unset; property subclasses use this constructor and
	 * carry their own names instead.
	 */
	protected ProemionSoapObject() {
	
	}
	
	public ProemionSoapObject(String namespace, String methodName, String methodUrl) {
		super(namespace, methodName);
		setNamespaceSoapObject(namespace);
		
		setSoapAction( null );
		setMethodUrl(methodUrl);
		
	}

	public Object transmit() {
		transmissionRetrys = 0;
		return transmitInternally();
	}
	
	private Object transmitInternally() {
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		
		envelope.setOutputSoapObject(this);
		envelope.setAddAdornments(false);
		envelope.addMapping("", "", this.getClass());
		
		try {
			if(isUseHttps()) {
				HttpsTransportSE ht = new HttpsTransportSE(getServiceUrl(), getPort(), getMethodUrl(), getHttpsTimeout());
				ht.call(getSoapAction(), envelope);
			} else {
				HttpTransportSE ht = new HttpTransportSE("http://" + getServiceUrl() + getMethodUrl());
				ht.call(getSoapAction(), envelope);
			}
			
		} catch (SocketTimeoutException e) {
			
			// Retry 
			try {
				// A single further attempt, made only when HTTPS is on. Its failure is only
				// printed, and processing falls through to receiveResult().
				if(isUseHttps()) {
					HttpsTransportSE ht = new HttpsTransportSE(getServiceUrl(), getPort(), getMethodUrl(), getHttpsTimeout());
					ht.call(getSoapAction(), envelope);
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			
			
		} catch (HttpResponseException e) {
			Log.e("ProemionSoapObject - transmit", "printStackTrace1");
            e.printStackTrace();
        } catch (IOException e) {
        	
            Log.e("ProemionSoapObject - transmit", "printStackTrace2");
            // An EOF gets one immediate repeat over the same transport, with no delay and no
            // counting. Every other I/O error uses the counted backoff below.
            if(e instanceof EOFException) {
            	try {
    				if(isUseHttps()) {
    					HttpsTransportSE ht = new HttpsTransportSE(getServiceUrl(), getPort(), getMethodUrl(), getHttpsTimeout());
    					ht.call(getSoapAction(), envelope);
    				} else {
    					HttpTransportSE ht = new HttpTransportSE("http://" + getServiceUrl() + getMethodUrl());
    					ht.call(getSoapAction(), envelope);
    				}
    			} catch (Exception e2) {
    				
    			}
            } else {
            	if(transmissionRetrys < MAX_TRANSMISSION_RETRYS) {
	            	// exponential backoff before retrying
	            	try {
	            		// The delay doubles with each retry: retries 0, 1 and 2 wait 1000, 2000
	            		// and 4000 ms, about 7 seconds of sleep in total before giving up.
	            		Thread.sleep((1<<transmissionRetrys) * RETRY_TIMEOUT_CONSTANT);
	            	} catch (InterruptedException e2) {}
	            	
	            	transmissionRetrys++;
	            	Log.d("ProemionSoapObject - transmit","retry connection");
	            	
	            	// The recursive call builds a new envelope and returns the full result, so the
	            	// receiveResult() below is skipped for this attempt.
	            	return transmitInternally();
            	} else {
					Log.e("ProemionSoapObject - transmit", "UnknownHostException");
					// Reached for any non-EOF IOException once three retries are used. The caller
					// gets a MachineList error instead of a handleResult() value.
					return new MachineList(MachineList.Errors.NO_CONNECTION, null);
				}
            }
        } catch (XmlPullParserException e) {
        	Log.e("ProemionSoapObject - transmit", "printStackTrace3");
			e.printStackTrace();
		} catch (Exception e) {
			Log.e("ProemionSoapObject - transmit", "printStackTrace4");
			e.printStackTrace();
		}
		
		// Reached after success and after every handled failure, so subclasses must cope with an
		// envelope that holds no response.
		return receiveResult(envelope);
	}

	public Object receiveResult(SoapSerializationEnvelope envelope) {

		try {
			// Index 0 of the response vector is the header, and its token element replaces the
			// stored session token. Any failure here, such as a missing header or no login object,
			// is ignored so that handleResult() still runs.
			Vector<?> response = (Vector<?>) envelope.getResponse();
			SoapObject result = (SoapObject) response.get(0);
			SoapPrimitive token = (SoapPrimitive) result.getProperty( ProemionHeader.Positions.TOKEN.getName() );
			
			clientLogin.setToken( token.toString() );
			
		} catch (Exception e) {
		
		}
		
		return handleResult(envelope);
	}
	
	public abstract Object handleResult(SoapSerializationEnvelope sse);

	
	
	public static String getServiceUrl() {
		return serviceUrl;
	}

	public int getPort() {
		return port;
	}

	
	public String getNamespaceSoapObject() {
		return namespaceSoapObject;
	}

	public String getSoapAction() {
		return soapAction;
	}

	public String getMethodUrl() {
		return methodUrl;
	}

	public int getHttpsTimeout() {
		return httpsTimeout;
	}

	public ClientLoginObject getClientLogin() {
		return clientLogin;
	}

	public static boolean isUseHttps() {
		return useHttps;
	}

	public static boolean isConnected() {
		// Needs a login object to have been stored first, since it is dereferenced here.
		return clientLogin.isTokenStillValid();
	}
	
	public static void setUseHttps(boolean useHttps) {
		ProemionSoapObject.useHttps = useHttps;
	}

	public static void setServiceUrl(String serviceUrl) {
		ProemionSoapObject.serviceUrl = serviceUrl;
	}

	
	public void setPort(int port) {
		this.port = port;
	}

	public void setNamespaceSoapObject(String namespaceSoapObject) {
		this.namespaceSoapObject = namespaceSoapObject;
	}

	public void setSoapAction(String soapAction) {
		this.soapAction = soapAction;
	}

	public void setMethodUrl(String methodUrl) {
		this.methodUrl = methodUrl;
	}

	public void setHttpsTimeout(int httpsTimeout) {
		this.httpsTimeout = httpsTimeout;
	}

	public static void setClientLogin(ClientLoginObject clientLogin) {
		ProemionSoapObject.clientLogin = clientLogin;
	}
	
	
	/**
	 * Wraps a child part as a PropertyInfo named and namespaced by the part itself, so it
	 * serializes as its own element. Properties serialize in the order they are added.
	 */
	public void addProperty(ProemionSoapProperty info) {
		PropertyInfo pi = new PropertyInfo();
		pi.setName( info.getMethodName() );
		pi.setNamespace( info.getNamespaceAction() );
		pi.setValue( info );
		
		super.addProperty(pi);
	}
	
}
