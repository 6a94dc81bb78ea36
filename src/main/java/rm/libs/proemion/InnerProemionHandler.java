/*
 * Handler variant that is additionally told the result of a login attempt.
 */
package rm.libs.proemion;

public abstract class InnerProemionHandler extends ProemionHandler
{   
	public abstract void loginReceived(ProemionConnectResult result);	
}
