package rm.lib.objectdictionary;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Collects the bytes of one SDO reply by position and converts them according to the stored data
 * type.
 */
public class TReceiveSDOinfo 
{	
	  private int     nodeId;		//Node-ID
	  private int     indexNr;		//Index
	  private int     subindexNr;	//SubIndex
	  public  int 	   canIdentifier;
	 // Bitlaengen der internen Datentypen des CANOpen-Standards
	 public enum  BitLenght
	  {   _8, _16, _24, _32,            //   8  |  16  |  24  | 32 
		  _40, _48, _56, _64            //  .40 |  .48 |  .56 |.64   	
	  };
	  
	  /**
	   * Länge der Daten in Byte
	   */
	  long NumberOfByte = 0;
	  
	  /**
	   * Datentyp - siehe CAN-Standart
	   */
	  private byte DataType = 0;


	
	public TReceiveSDOinfo(int  nodeId, int   indexNr, int subindexNr, byte Datatype)
	{
		this.DataType = Datatype;
		this.nodeId= nodeId;
		this.indexNr= indexNr;
		this.subindexNr = subindexNr;
	}
	/**
	* Buffer für empfangene Daten
	*/
	public byte[] TArray = new byte[4];
	
	  /**
	   * Daten Aufsammeln.
	   */
	  public ArrayList <Byte> Message = new ArrayList<Byte>();
	  
	  /**
	   * Wert als String
	   */
	  public String getReturnValue()
	  {
	  	return getReturnValue(0, false);
	  }
	  public String getReturnValue(boolean asHexString)
	  {
		return getReturnValue(0, asHexString);
	  }
	  /**
	   * Die Rückgabe in einem bestimmten Datentyp. Ist der übergebene Datentyp 0, so wird der im Objekt definierte Datentyp verwendet.
	   * Rückgabewert als String. 
	   * @return Rückgabe als String
	   */
	  public String getReturnValue(int DType, boolean asHexString)
	  {
			String hStr="";
			int Ldtype = DType;
			// A DType of 0 falls back to the data type given at construction.
			if (Ldtype==0) Ldtype =  DataType; 
			switch (Ldtype)
			{
				case 0x0A:		// OCTET_STRING 
						
						hStr = toOctetString();
						break;
				case 0x0B:				// UNICODE_STRING 
							
							hStr = toUnicodeString();
						break;
				case 0x02:		// Integer8 
							hStr = returnStringFromLong(getIntFromBytes(8,true),asHexString);
						break;
				case 0x10:		// Integer24
						hStr = returnStringFromLong(getIntFromBytes(24,true),asHexString);
							break;
				case 0x03:		// Integer16
						hStr = returnStringFromLong(getIntFromBytes(16,true),asHexString);
							break;
				case 0x04:		// Integer 32 INT32_c,
						{
							long value = getIntFromBytes(32,true);
									hStr = returnStringFromLong(value, asHexString);
							
						}
							break;
				case 0x08:		// Real 32 
							long rawValue = getIntFromBytes(32,true);
							// The low 32 bits of the sign-extended value are reinterpreted as IEEE
							// float bits; hex output is never used here.
							int intBits = (int) (~0L & rawValue);
							float hfloat =  Float.intBitsToFloat(intBits);
							hStr = returnStringFromFloat(hfloat, false);
						break;
				case 0x05:		// Unsigned 8 
						hStr = returnStringFromLong(getIntFromBytes(8,false),asHexString);
							break;
				case 0x16:		// Unsigned 24 
						hStr = returnStringFromLong(getIntFromBytes(24,false),asHexString);
							break;					
				case 0x06:		// Unsigned 16 
						hStr = returnStringFromLong(getIntFromBytes(16,false),asHexString);
							break;
				case 0x07:		// Unsigned 32 
						hStr = returnStringFromLong(getIntFromBytes(32,false),asHexString);
							break;
				case 0x09:		// Visible String 
						hStr = toString();
						 
							break;
				case 0x01:		// BOOLEAN 
		 
					// Throws if no byte has been received yet.
					if(this.Message.get(0)==0)
					{
						hStr = "false";	
					}
					else
					{
						hStr = "true";	
					}
					break;
				default:
						hStr = this.toString();
						break;
					   
			}
			return hStr;
		}


	
	  /**
	   * Die Rückgabe als short.
	   * @return Rückgabe als short
	   */
	  public short returnU8()
	  {
		return (short) getIntFromBytes(8,false);
	  }
		
	  /**
	   * Die Rückgabe als Byte.
	   * @return Rückgabe als Byte
	   */
	  public byte returnS8()
	  {
		return (byte) getIntFromBytes(8,true);
	  }
		
	  /**
	   * Die Rückgabe als Integer.
	   * @return Rückgabe als Integer
	   */
	  public int returnU16()
	  {
		return (int) getIntFromBytes(16,false);
	  }
	  		
	  /**
	   * Die Rückgabe als Integer.
	   * @return Rückgabe als Integer
	   */
	  public int returnS16()
	  {
		// The cast to short keeps the sign of a 16-bit value.
		return (int)(short)getIntFromBytes(16,true);
	  }
	  public int returnU24()
	  {
		return (int) getIntFromBytes(24,false);
	  }
	  public int returnS24()
	  {
		return (int)getIntFromBytes(24,true);
	  }
	  /**
	   * Die Rückgabe als Long.
	   * @return Rückgabe als Long
	   */
	  public long returnU32()
	  {
		return getIntFromBytes(32,false);
	  }
		
	  /**
	   * Die Rückgabe als Integer.
	   * @return Rückgabe als Integer
	   */
	  public int returnS32()
	  {
		return (int) getIntFromBytes(32,true);
	  }
	
	  /**
	   * Die Rückgabe als Float.
	   * @return Rückgabe als Float
	   */
	  public float returnR32()
	  {
		return Float.intBitsToFloat((int) getIntFromBytes(32,true));
	  }
	  
	  
	  /**
	   * Die Rückgabe als String. Die Werte in der Liste werden dabei als Hex-Werte dargestellt.
	   * @return Rückgabe als String
	   */
	 public String returnString()
 	 {
		String output = "[";
		String tmpStr = "";
		int tmpInt = 0;

		// All but the last byte get a trailing comma, and a line break precedes every tenth byte.
		for (int i = 0; i < this.Message.size() - 1; i++)
		{
			 if (i % 10 == 0)
			 {
				output += "\n";
			 }
			 tmpInt = Message.get(i).byteValue();
			 // Pads single hex digits, e.g. 0x0A becomes 0A; the substring keeps only the last two
			 // characters.
			 if (tmpInt < 16)
			 {
				 tmpStr = "0";
			 }
			 tmpStr += Integer.toHexString(tmpInt & 0x00FF);
			 tmpStr = tmpStr.substring(tmpStr.length() - 2,tmpStr.length());
			 output += tmpStr + ", ";
		}
		if (Message.size() > 0)
	 	{
			tmpInt = Message.get(Message.size() - 1).byteValue();
			// Without this reset, tmpStr still holds the previous entry's text when the value is
			// 16 or more.
			if (tmpInt < 16) tmpStr = "0";
	
			try
			{
				tmpStr += Integer.toHexString(tmpInt & 0x00FF);
				tmpStr = tmpStr.substring(tmpStr.length() - 2,tmpStr.length());
				output += tmpStr;
			}
			catch (Exception e)
			{}
	 	}
		output += "\n]";
		return output.toUpperCase(Locale.US);
	}
	  

	  

	// Werte aus der Liste einzeln lesen und mit der Darstellung   
	// Visible_Char wiedergeben
	  @Override
		public String toString()
	// Visible_Char
		
		{
			String out = new String();
			for (int i = 0; i < this.Message.size(); i++) 
					 { 
							 // Each byte maps to one char of the same code, 0..255.
							 char a = (char) (Message.get(i) & 0xFF);
							 out = out +  (a);
					}
			return out;
		}
	// 0x0A:		// OCTET_STRING
		public String toOctetString ()
	   {
		   return toString ();		
	   }
	// 0x0B:				// UNICODE_STRING
	  public String  toUnicodeString ()
	  	{
		String out = new String();
		// Pairs bytes little-endian into UTF-16 chars, e.g. 0x41, 0x00 gives 'A'; an odd trailing
		// byte is dropped.
		for (int i = 1; i < this.Message.size(); i += 2) 
			 { 
				char puffer = (char) ((short) (Message.get (i-1) & 0xFF) | ((Message.get (i) & 0xFF))<<8);
				out = out + puffer;
			}
        return out;
		}
	  
	  /**
	   * gibt einen long als String zurück.
	   * @param value
	   * @param asHexString (true, dann als Hex Wert)
	   * @return
	   */
	  private String returnStringFromLong (long value, boolean asHexString)
	  {
		  return (asHexString) ? Long.toHexString(value) : Long.toString(value);
	  }
	  /**
	   * gibt einen float als String zurück.
	   * @param value
	   * @param asHexString (true, dann als Hex Wert)
	   * @return
	   */
	  private String returnStringFromFloat (float value, boolean asHexString)
	  {
		  return (asHexString) ? Float.toHexString(value) : Float.toString(value);
	  }
	  private long twoPow(int twoPowzahl)
	  {
		long hRtwoPow = 1;
		for (int i = 0; i < twoPowzahl;i++)
			hRtwoPow = hRtwoPow * 2;
		return hRtwoPow;
	  }
	// ------------------------------------
	  private long getIntFromBytes(int bitLenght, boolean withSign)
	  {
		long x = 0;
		long min = 0;
		long max = 0;
		byte[] HpArray = new byte[4];
		if (this.Message.size() > 4)
		{
			for ( int i=0; i < 4; i++)
			{
				HpArray[i] = this.Message.get(i);
				
			}
		}
		else
		{ 
			int i=0;
			for ( i=0; i < this.Message.size(); i++)
			{
				HpArray[i] = this.Message.get(i);
			}
			for (; i < 4; i++)
			{
				HpArray[i] = 0;
			}
		}
		// Berechne den min und max Wert je nach Bitlänge
		if (withSign)
		{
			// Signed 16 gives max 32767 and min -32768; unsigned 16 gives max 65535.
			max = twoPow(bitLenght-1) - 1;
			min = -twoPow(bitLenght-1);
			
		} else 
		{
			max = twoPow(bitLenght) - 1;
			min = 0;
			
		}
		
		switch (bitLenght)

		{
		case 8:
			if (!withSign)
			{
				x = (HpArray[0] & 0x0000000000FF);
			}
			else 
			{
				// Plain byte assignment sign-extends, so 0xFF reads as -1.
				x = (HpArray[0] );
			}
			break;
		case 16:
			if (!withSign)
			{
				
				x = (HpArray[0] & 0x0000000000FF) | (HpArray[1] & 0x0000000000FF) << 8 ;
			}
		    else
			{
		    	x =  (short) ((HpArray[0] & 0x0000000000FF) | (HpArray[1] & 0x0000000000FF) << 8);
			}

			break;
		case 24:
			if (!withSign)
			{
				
				x = (HpArray[0] & 0x0000000000FF) | (long)(HpArray[1] & 0x0000000000FF) << 8 | (long)(HpArray[2] & 0x0000000000FF) << 16  ;
			}
		    else
			{
		    	x =  (HpArray[0] & 0x0000000000FF) | (long)(HpArray[1] & 0x0000000000FF) << 8 | (long)(HpArray[2] & 0x0000000000FF) << 16  ;
		    	// Sign extension for 24 bits: 0xFFFFFF exceeds 8388607 and becomes 16777215 -
		    	// 16777216 = -1.
		    	if (x > max)  // Vorzeichenbit gesetzt: auf negativen Wert erweitern
				{ 
					x = x - twoPow(24);
				}
			}

			break;
		case 32:
			if (!withSign)
			{
				// Casting to long before shifting keeps 0xFF in the top byte positive, e.g. FF FF
				// FF FF gives 4294967295.
				x = (HpArray[0] & 0x0000000000FF) | (long)(HpArray[1] & 0x0000000000FF) << 8 | (long)(HpArray[2] & 0x0000000000FF) << 16 | (long)(HpArray[3] & 0x0000000000FF) << 24;
			}
		    else
			{
		    	// These shifts are done in int, so the top bit gives a negative value, e.g. FF FF
		    	// FF FF gives -1.
		    	x =  (HpArray[0] & 0x00000000000000FF) | (HpArray[1] & 0x00000000000000FF) << 8 | (HpArray[2] & 0x00000000000000FF) << 16 | (HpArray[3] & 0x00000000000000FF) << 24;
			}
	
			break;
		default:
		
			break;
		}
		
		// Any value outside the range of the requested width is returned as 0.
		if (x > max)
		{
			// Zahl oberhalb des Wertebereichs -> x auf null setzen
			x = 0;
		}
		else if (x < min)
		{
			// Zahl unterhalb des Wertebereichs -> x auf null setzen
			x = 0;
		}
		return x;
	  }	
	  
	  // ------------------------------------
	  
		public byte getDataType() 
		{
			return DataType;
		}
		
		public int  getCanIdentifier() 
		{
			return canIdentifier;
		}

		public int getNodeId() {
			return nodeId;
		}

		public int getIndexNr() {
			return indexNr;
		}

		public int getSubindexNr() {
			return subindexNr;
		}
		public void setSubindexNr(int i) {
			subindexNr = i;
		}
		public void addToArray(int position,byte  NewByte)
			{
				// TArray holds only four bytes, so a position of 4 or more throws here.
				TArray[position] = NewByte;
			// Pads the list with zeros up to the position, so bytes may arrive out of order.
			while (position > Message.size()-1)
			{
				Message.add((byte) 0x00);
			}
				
				if (position == Message.size()) 
				{
					Message.add(NewByte);
				}
				else
				{
					Message.set(position, NewByte);
				}
				
			}
		
		
			
}
