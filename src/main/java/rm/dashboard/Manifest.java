/*
 * Holds a custom permission name as a compile-time string constant.
 */
package rm.dashboard;

public final class Manifest
{
	public static final class permission
	{
		public static final java.lang.String DEADLY_ACTIVITY = "com.me.app.myapp.permission.DEADLY_ACTIVITY";
	}
}
