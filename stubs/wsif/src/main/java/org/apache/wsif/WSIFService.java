// Stand-in for Apache WSIF (served by no registry): only what kmi.irs.publisher.WSDLInvoker calls.
package org.apache.wsif;

public class WSIFService {
  private WSIFPort port;

  WSIFService(WSIFPort port) {
    this.port = port;
  }

  public WSIFPort getPort() {
    return port;
  }
}
