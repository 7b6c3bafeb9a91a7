// Stand-in for Apache WSIF (served by no registry): only what kmi.irs.publisher.WSDLInvoker calls.
package org.apache.wsif.providers.soap.apachesoap;

/** Marks the Apache SOAP provider; the stand-in always speaks SOAP 1.1 over HTTP through SAAJ. */
public class WSIFDynamicProvider_ApacheSOAP {
}
