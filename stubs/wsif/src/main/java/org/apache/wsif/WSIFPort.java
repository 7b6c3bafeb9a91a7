// Stand-in for Apache WSIF (served by no registry): only what kmi.irs.publisher.WSDLInvoker calls.
package org.apache.wsif;

import java.util.Iterator;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.extensions.soap.SOAPBody;

public class WSIFPort {
  private String address;
  private Binding binding;

  WSIFPort(String address, Binding binding) {
    this.address = address;
    this.binding = binding;
  }

  /** Takes the soap:body namespace of the operation's input from the binding. */
  public WSIFOperation createOperation(String name) throws Exception {
    BindingOperation bop = binding.getBindingOperation(name, null, null);
    if (bop == null)
      throw new Exception("WSIF: no operation " + name + " in binding " + binding.getQName());
    String namespace = null;
    Iterator it = bop.getBindingInput().getExtensibilityElements().iterator();
    while (it.hasNext()) {
      Object ext = it.next();
      if (ext instanceof SOAPBody)
        namespace = ((SOAPBody) ext).getNamespaceURI();
    }
    return new WSIFOperation(address, namespace, bop.getOperation());
  }
}
