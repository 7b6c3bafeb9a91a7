// Stand-in for Apache WSIF (served by no registry): only what kmi.irs.publisher.WSDLInvoker calls.
package org.apache.wsif;

import java.util.Iterator;

import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.Node;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPMessage;

/**
 * Sends the WSDL operation's input parts, in order, as text through SAAJ to the port address, and
 * copies the first response element's children back as strings; real WSIF declares WSIFOperation
 * as an interface and maps part types.
 */
public class WSIFOperation {
  private String address;
  private String namespace;
  private Operation operation;

  WSIFOperation(String address, String namespace, Operation operation) {
    this.address = address;
    this.namespace = namespace;
    this.operation = operation;
  }

  public WSIFMessage createInputMessage() {
    return new WSIFMessage();
  }

  public WSIFMessage createOutputMessage() {
    return new WSIFMessage();
  }

  public WSIFMessage createFaultMessage() {
    return new WSIFMessage();
  }

  /** Sends an RPC-style SOAP 1.1 request; false on a SOAP fault, whose string goes into the fault message. */
  public boolean executeRequestResponseOperation(WSIFMessage input, WSIFMessage output, WSIFMessage fault)
      throws Exception {
    SOAPMessage request = MessageFactory.newInstance().createMessage();
    SOAPElement call = request.getSOAPBody().addChildElement(operation.getName(), "m", namespace);
    Iterator it = operation.getInput().getMessage().getOrderedParts(null).iterator();
    while (it.hasNext()) {
      String name = ((Part) it.next()).getName();
      SOAPElement param = call.addChildElement(name);
      Object value = input.getObjectPart(name);
      if (value != null)
        param.addTextNode(value.toString());
    }
    request.saveChanges();

    SOAPConnection con = SOAPConnectionFactory.newInstance().createConnection();
    SOAPMessage reply;
    try {
      reply = con.call(request, address);
    } finally {
      con.close();
    }

    SOAPBody body = reply.getSOAPBody();
    if (body.hasFault()) {
      fault.setObjectPart("faultstring", body.getFault().getFaultString());
      return false;
    }
    Iterator rit = body.getChildElements();
    while (rit.hasNext()) {
      Node response = (Node) rit.next();
      if (!(response instanceof SOAPElement))
        continue;
      Iterator pit = ((SOAPElement) response).getChildElements();
      while (pit.hasNext()) {
        Node part = (Node) pit.next();
        if (part instanceof SOAPElement)
          output.setObjectPart(((SOAPElement) part).getLocalName(), part.getValue());
      }
      break;
    }
    return true;
  }
}
