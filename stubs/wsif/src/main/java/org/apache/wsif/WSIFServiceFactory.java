// Stand-in for Apache WSIF (served by no registry): only what kmi.irs.publisher.WSDLInvoker calls.
package org.apache.wsif;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.extensions.soap.SOAPAddress;

public class WSIFServiceFactory {

  public static WSIFServiceFactory newInstance() {
    return new WSIFServiceFactory();
  }

  /** Finds the SOAP port whose binding is for the port type, in the service or, if null, in all services. */
  public WSIFService getService(Definition def, Service service, PortType portType) throws Exception {
    Collection services = new ArrayList();
    if (service != null)
      services.add(service);
    else
      services.addAll(def.getAllServices().values());

    Iterator sit = services.iterator();
    while (sit.hasNext()) {
      Iterator pit = ((Service) sit.next()).getPorts().values().iterator();
      while (pit.hasNext()) {
        Port port = (Port) pit.next();
        Binding binding = port.getBinding();
        if (binding == null || binding.getPortType() == null
            || !binding.getPortType().getQName().equals(portType.getQName()))
          continue;
        Iterator eit = port.getExtensibilityElements().iterator();
        while (eit.hasNext()) {
          Object ext = eit.next();
          if (ext instanceof SOAPAddress)
            return new WSIFService(new WSIFPort(((SOAPAddress) ext).getLocationURI(), binding));
        }
      }
    }
    throw new Exception("WSIF: no SOAP port for port type " + portType.getQName());
  }
}
