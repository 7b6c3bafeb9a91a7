// Stand-in for Apache WSIF (served by no registry): only what kmi.irs.publisher.WSDLInvoker calls.
package org.apache.wsif;

import java.util.HashMap;
import java.util.Map;

public class WSIFMessage {
  private Map parts = new HashMap();

  public void setObjectPart(String name, Object value) {
    parts.put(name, value);
  }

  public Object getObjectPart(String name) {
    return parts.get(name);
  }
}
