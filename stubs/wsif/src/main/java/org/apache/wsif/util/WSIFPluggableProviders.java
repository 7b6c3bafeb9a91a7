// Stand-in for Apache WSIF (served by no registry): only what kmi.irs.publisher.WSDLInvoker calls.
package org.apache.wsif.util;

public class WSIFPluggableProviders {

  /** Sets (null: drops) the provider for a binding namespace; the stand-in has a single provider (SOAP 1.1 over HTTP through SAAJ), so there is nothing to change. */
  public static void overrideDefaultProvider(String namespace, Object provider) {
  }
}
