/*
 * Accumulates error messages in one string, joining later ones with a newline and, when separate
 * is true, a dashed line.
 */
package rm.xml.dashboard;

public class ErrorLog {
	String errorLog;
	String separator = "---------";
	boolean separate = true;
	
	public void addToErrorLog(String error){
		if(errorLog==null){
			errorLog = new String(error);
		}
		else{
			errorLog+="\n";
			if(separate){
				errorLog+=separator+"\n";
			}
			errorLog+=error;
		}
		
	}
	
	public String readErrorLog(){
		// A null log reads as "no error", matching isError returning false.
		if(errorLog==null){
			return "no error";
		}
		return errorLog;
	}
	
	public void clearErrorLog(){
		errorLog=null;
	}
	
	public boolean isError(){
		if(errorLog!=null){
			return true;
		}
		else{
			return false;
		}
	}
}
