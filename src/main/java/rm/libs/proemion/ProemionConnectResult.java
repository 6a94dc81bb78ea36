/*
 * Carries the outcome of a connection attempt: either a socket, a 16-byte realtime token and the
 * connected device, or a ConnectionError. Constructors taking a token validate its size and fall
 * back to TOKEN_NOT_PARSABLE when it is wrong. The socket and token getters return null whenever
 * the error is anything but NO_ERROR.
 */
package rm.libs.proemion;

import java.security.InvalidParameterException;

import rm.lib.bluetooth.ClosableSocket;
import rm.lib.bluetooth.ConnectDevice;
import rm.libs.proemion.Propertys.MachineList;

public class ProemionConnectResult
{  	
	private byte[]	realtimeToken;
	private ClosableSocket	socket;
	private ConnectionError	connectionError;
	private ConnectDevice	connectDevice;
	
	public enum ConnectionError
	{
		NO_DEVICE_PK_SELECTED,
		NO_ACKNOWLEDGE_FOR_DEVICE_STATE_CHANGE,
		EXCEPTION_DURING_CONNECTION,
		NO_DOMAIN_RECEIVED,
		NO_PORT_RECEIVED,
		NO_TOKEN_RECEIVED,
		PORT_NOT_PARSABLE,
		TOKEN_NOT_PARSABLE,
		UNKNOWN_HOST,
		IOEXCEPTION,
		UNSPECIFIED_TOKEN_ERROR,
		TOKEN_ACCESS_DENIED,
		TOKEN_RESPONSE_ERROR,
		DEVICE_PASSWORD_FAILURE,
		LOGIN_WRONG,
		OTHER_ERROR,
		NO_CONNECTION,
		NO_ERROR
	}

	public ProemionConnectResult(ClosableSocket socket, byte[] realtimeToken, ConnectDevice device)
	{
		// A wrong-sized token throws before any other field is assigned, so after the catch
		// connectDevice stays null and no token is kept.
		try
		{
			setRealtimeToken(realtimeToken);
			this.socket				=	socket;
			this.connectionError	=	ConnectionError.NO_ERROR;
			this.connectDevice		=	device;
		}
		catch (InvalidParameterException e)
		{
			this.socket				=	null;
			this.connectionError	=	ConnectionError.TOKEN_NOT_PARSABLE;
		}
	}
	
	public ProemionConnectResult(ClosableSocket socket, String realtimeToken, ConnectDevice device)
	{
		try
		{
			// Only a wrong token length is turned into TOKEN_NOT_PARSABLE here, since the catch
			// handles InvalidParameterException alone.
			setRealtimeToken(realtimeToken);
			this.socket				=	socket;
			this.connectionError	=	ConnectionError.NO_ERROR;
			this.connectDevice = device;
		}
		catch (InvalidParameterException e)
		{
			this.socket				=	null;
			this.connectionError	=ConnectionError.TOKEN_NOT_PARSABLE;
		}
	}
	
	public ProemionConnectResult(ConnectionError connectionError)
	{
		this.socket				=	null;
		this.connectionError	=	connectionError;		
	}
	
	/**
	 * Maps list-loading errors: LOGIN_WRONG and NO_CONNECTION keep their meaning, and every other
	 * value becomes OTHER_ERROR.
	 */
	public ProemionConnectResult(MachineList.Errors machineError)
	{
		this.socket = null;
		switch(machineError)
		{
			case LOGIN_WRONG:
				this.connectionError	= ConnectionError.LOGIN_WRONG;
				break;
			case NO_CONNECTION:
				this.connectionError	= ConnectionError.NO_CONNECTION;
				break;
			default:
				this.connectionError	= ConnectionError.OTHER_ERROR;
				break;
		}
	}

	public ClosableSocket getSocket()
	{
		return (connectionError != ConnectionError.NO_ERROR)
		?	null
		:	socket;
		
	}
	
	public boolean isError()
	{		
		return (connectionError == ConnectionError.NO_ERROR)	?	false :  true;
	}
	
	public ConnectionError getError()
	{		
		return connectionError;
	}
	
	public byte[] getRealtimeToken()
	{
		return (connectionError != ConnectionError.NO_ERROR)
		?	null
		:	realtimeToken;
	}
	
	public ConnectDevice getConnectDevice()
	{
		return connectDevice;
	}
	
	private void setRealtimeToken(byte[] realtimeToken) throws InvalidParameterException
	{
		if (realtimeToken.length != 16)
			throw new InvalidParameterException("Invalid Tokensize. token.length has to be 16 but is " + realtimeToken.length);
		
		this.realtimeToken = realtimeToken;
	}
	
	private void setRealtimeToken(String realtimeTokenStr) throws InvalidParameterException
	{
		setRealtimeToken(extractToken(realtimeTokenStr));
	}
	
	private static byte[] extractToken(String tokenStr){
		
		// Spaces, the urn: and uuid: prefixes and dashes are removed, leaving hex digits that are
		// read two at a time.
		String s = tokenStr.replaceAll(" ","");
		s = s.replaceAll("urn:","");
		s = s.replaceAll("uuid:","");
		s = s.replaceAll("-","");
		
		// Example: a 36-character dashed UUID becomes 32 hex digits, giving 16 bytes; with an odd
		// digit count, integer division drops the last digit.
		byte[] tokenBytes = new byte[s.length() / 2];
		for (int i = 0; i < tokenBytes.length; i++) {
			tokenBytes[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
		}
		return tokenBytes;
	}

}
