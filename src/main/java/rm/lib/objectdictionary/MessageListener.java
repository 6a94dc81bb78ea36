/*
 * Callback interface that receives a TReceiveSDOinfo once its message is complete.
 */
package rm.lib.objectdictionary;

public interface MessageListener 
{
	void  MessageComplete(TReceiveSDOinfo receive);
}
