/*
 * Builds a two-byte network management command frame. MsgData holds the command byte and the node
 * id. generateBmcMessage then writes the Identifier as a big-endian two-byte header, followed by
 * Dlc data bytes, into the inherited BmcDataBuffer and sets BmcDataLength. The loading constructor
 * fills and generates in one step, while setNMT_Values only fills, so generateBmcMessage must
 * follow it.
 */
package rm.lib.objectdictionary;

import rm.lib.bytemode.ByteCommand;

public class NetworkManagement extends ByteCommand
{
 
    public static final  byte	NMT_OPERATIONAL				    	= 0x01;
    public static final  byte	NMT_STOP				    	    =	0x02;
    public static final  byte	NMT_PRE_OPERATIONAL    				= (byte) 0x80;	// = -128	
    public static final  byte	NMT_RESET		         		 	= (byte) 0x81;	// = -127
    public static final  byte NMT_RESET_COMMUNICATION   			=  (byte) 0x82;	// = -126
    public static final  byte 	NMT_ALL_NODES_IDENTIFIER    		=      0x00;   
   
    public int 		 Identifier = 0;
    public int       Dlc = 2;
    public  byte[]   MsgData = new byte[2];        


    public NetworkManagement()
    {}
    
    //loading with values
    public NetworkManagement(byte NMTCommand, int NodeId)
    	{
       	// Node ids outside 0..127, such as 200, leave MsgData at zeros and skip generation
       	// entirely.
       	boolean  res1= true & (NodeId                            <= 127);
		boolean  res2= res1 & ((((NodeId))                       >= 0));
		
     	if(res2!=false)
     		{
			this.MsgData[0] = NMTCommand; 
			this.MsgData[1] = (byte) NodeId; 
			this.generateBmcMessage();
     	}
    }
    
    @Override
    public String toString()
    {
    	return null;
        
    }
    
    
    @Override
  	public void parse() 
    {
    } 
    
    @Override
	public void generateBmcMessage() 
	{
    	BmcDataLength = 2;
    	   
        // Example: Identifier 0, command 0x01 and node 5 give the buffer 00 00 01 05 and a length
        // of 4.
        BmcDataBuffer[0]=(byte) (this.Identifier>>8);
        BmcDataBuffer[1]=(byte) (this.Identifier);
        
        for (int i=BmcDataLength;i  < (BmcDataLength + this.Dlc );i++)
		{
			BmcDataBuffer[i]=this.MsgData[i-BmcDataLength];
		}
        BmcDataLength = BmcDataLength + this.Dlc;
	}
   
    
    public void   setNMT_Values(byte NMT_Cmd, int NodeId)
    {
    	// Bedingung: 0 <= Node_ID <= 127
       	boolean  res1= true & (NodeId                            <= 127);
		boolean  res2= res1 & ((((NodeId))                       >= 0));
		
     	// Only MsgData changes here, so the outgoing buffer is stale until generateBmcMessage runs
     	// again.
     	if(res2!=false){ 	this.MsgData[0] = NMT_Cmd; 
    						this.MsgData[1] = (byte) NodeId; }
    }

}
