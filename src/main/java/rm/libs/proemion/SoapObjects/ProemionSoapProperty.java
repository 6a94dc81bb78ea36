/*
 * Base for payload parts that requests add through addProperty(). Each part carries the element
 * name and namespace that addProperty() copies into its PropertyInfo. It uses the no-argument base
 * constructor, and its handleResult() returns null.
 */
package rm.libs.proemion.SoapObjects;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public abstract class ProemionSoapProperty extends ProemionSoapObject {

	private String namespaceAction;
	private String methodName;

	protected ProemionSoapProperty(String namespace, String methodName) {
		setNamespaceAction(namespace);
		setMethodName(methodName);
	}

	
	
	
	public String getNamespaceAction() {
		return namespaceAction;
	}

	public void setNamespaceAction(String namespaceAction) {
		this.namespaceAction = namespaceAction;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	@Override
	public Object handleResult(SoapSerializationEnvelope envelope) {
		return null;
	}
	
	
	
	
	
}
