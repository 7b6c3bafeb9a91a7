// Stand-in for Apache WSIF (served by no registry): only what kmi.irs.publisher.WSDLInvoker calls.
package org.apache.wsif.util;

public class WSIFPluggableProviders {

  /** The stand-in has a single provider (SOAP 1.1 over HTTP through SAAJ), so there is nothing to override. */
  public static void overrideDefaultProvider(String namespace, Object provider) {
  }
}
