/*
 * Runs the publisher web app in an embedded Jetty over temporary copies and checks its register
 * and invoker servlets over HTTP. setUp puts Adder's class file in a shared classes folder, copies
 * the web app sources, starts Jetty with both on the class path, and starts a local HttpServer
 * that serves a WSDL and answers its join operation. Tests register through JavaClassRegister or
 * WSDLRegister and then invoke through JavaClassInvoker or WSDLInvoker with SOAP bodies built by
 * call. registrationsSurviveRestart restarts Jetty over the same folder, so registrations must
 * outlive one server instance.
 */
package kmi.irs.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.stream.Stream;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPMessage;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Runs the publisher web app in Jetty over a copy of src/main/webapp and talks to it over HTTP;
 * the WSDL operations go to a small RPC service (concatenation) that the test runs itself.
 */
public class PublisherTest {

  /** The Java class that the test registers. */
  public static class Adder {
    /**
     * The method registerAdd registers; 7 + 5 gives the 12 that assertAdd expects.
     */
    public int add(int a, int b) {
      return a + b;
    }
  }

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  File webapp;
  File shared;
  Server jetty;
  String base;
  HttpServer service;
  String wsdl;
  /**
   * A port known to be free, so calls to it fail; the WSDL asked for with ?dead points there.
   */
  int deadPort;

  @Before
  public void setUp() throws Exception {
    // the class to publish, in a shared/classes folder on the web app's class path
    shared = tmp.newFolder("shared", "classes");
    // The class file has to sit under its package path, and a nested class's file name joins both
    // names with $.
    Path adder = shared.toPath().resolve("kmi/irs/publisher/PublisherTest$Adder.class");
    Files.createDirectories(adder.getParent());
    // Read relative to this test's package, where the compiled nested class lives.
    try (InputStream in = Adder.class.getResourceAsStream("PublisherTest$Adder.class")) {
      Files.copy(in, adder);
    }
    webapp = tmp.newFolder("webapp");
    Path src = Paths.get("src/main/webapp");
    try (Stream<Path> paths = Files.walk(src)) {
      // Files.walk visits each directory before its contents, and copying a directory creates an
      // empty one, so every target folder exists before its files are copied.
      for (Path p : (Iterable<Path>) paths::iterator)
        if (!p.toString().endsWith("Registry.properties")) // left by jetty:run
          Files.copy(p, webapp.toPath().resolve(src.relativize(p).toString()),
                     StandardCopyOption.REPLACE_EXISTING);
    }
    startJetty();

    try (ServerSocket s = new ServerSocket(0)) {
      deadPort = s.getLocalPort(); // closed again: nothing listens there
    }
    // /wsdl serves the service description and /soap answers its operation, both on a free port.
    service = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    service.createContext("/wsdl", this::serveWsdl);
    service.createContext("/soap", this::serveJoin);
    service.start();
    wsdl = "http://localhost:" + service.getAddress().getPort() + "/wsdl";
  }

  @After
  public void tearDown() throws Exception {
    jetty.stop();
    service.stop(0);
  }

  void startJetty() throws Exception {
    // Port 0 picks a free port; base is read back from the connector after start.
    jetty = new Server(0);
    WebAppContext ctx = new WebAppContext();
    ctx.setResourceBase(webapp.getPath());
    ctx.setDescriptor(new File(webapp, "WEB-INF/web.xml").getPath());
    ctx.setContextPath("/IRSPublisher");
    // the servlets and the published class come from the web app's own class loader, as in jetty:run
    ctx.setExtraClasspath("target/classes;" + shared.getPath());
    jetty.setHandler(ctx);
    jetty.start();
    base = "http://localhost:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort() + "/IRSPublisher/";
  }

  /** The WSDL, addressed at this service or, asked with ?dead, at a closed port. */
  void serveWsdl(HttpExchange ex) throws IOException {
    String text;
    // The WSDL is a test resource holding @PORT@, which is replaced with the port the operation
    // should be called on.
    try (InputStream in = getClass().getResourceAsStream("/concat.wsdl")) {
      text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
    // Any query string, not only ?dead, selects the closed port.
    int port = ex.getRequestURI().getQuery() == null ? service.getAddress().getPort() : deadPort;
    send(ex, text.replace("@PORT@", "" + port).getBytes(StandardCharsets.UTF_8));
  }

  /** Answers join(zeta, alpha, mid, b) with zeta + alpha + mid + b, the parts taken by name. */
  void serveJoin(HttpExchange ex) throws IOException {
    try {
      MimeHeaders headers = new MimeHeaders();
      // The content type is fixed rather than copied from the request.
      headers.addHeader("Content-Type", "text/xml; charset=utf-8");
      SOAPMessage request = MessageFactory.newInstance().createMessage(headers, ex.getRequestBody());
      SOAPElement call = (SOAPElement) request.getSOAPBody().getChildElements().next();
      Map<String, String> parts = new HashMap<>();
      for (Iterator it = call.getChildElements(); it.hasNext(); ) {
        SOAPElement part = (SOAPElement) it.next();
        // Parts are keyed by local name, so a repeated name keeps only its last value, and a
        // missing part concatenates as "null".
        parts.put(part.getLocalName(), part.getValue());
      }
      SOAPMessage reply = MessageFactory.newInstance().createMessage();
      reply.getSOAPBody().addChildElement("joinResponse", "m", "urn:concat").addChildElement("result")
          .addTextNode(parts.get("zeta") + parts.get("alpha") + parts.get("mid") + parts.get("b"));
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      reply.writeTo(out);
      send(ex, out.toByteArray());
    } catch (Exception e) {
      // Wrapped because an HttpHandler may throw only IOException.
      throw new IOException(e);
    }
  }

  static void send(HttpExchange ex, byte[] body) throws IOException {
    ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
    // The length is sent before the body, and close ends the exchange.
    ex.sendResponseHeaders(200, body.length);
    ex.getResponseBody().write(body);
    ex.close();
  }

  /** GET (body null) or SOAP POST of the body element to a servlet; returns the HTTP code and the answer. */
  String call(String servlet, String bodyElement) throws IOException {
    // With no body element this is a plain GET, which the register servlets answer with their
    // listing page.
    HttpURLConnection con = (HttpURLConnection) new URL(base + servlet).openConnection();
    if (bodyElement != null) {
      con.setDoOutput(true);
      con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
      try (OutputStream out = con.getOutputStream()) {
        // Only the body element varies; the envelope around it is written out by hand.
        out.write(("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Body>"
                   + bodyElement + "</SOAP-ENV:Body></SOAP-ENV:Envelope>").getBytes(StandardCharsets.UTF_8));
      }
    }
    int code = con.getResponseCode();
    // For status 400 and above getInputStream throws, so the error stream is read instead.
    try (InputStream in = code < 400 ? con.getInputStream() : con.getErrorStream()) {
      // The status code is prefixed so that checks can look at both code and body in one string.
      return code + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  void registerAdd() throws IOException {
    // METHOD-ID names the entry; the invoker is later called with an element of that name.
    assertTrue(call("JavaClassRegister", "<reg><METHOD-ID>add</METHOD-ID><CLASS-NAME>" + Adder.class.getName()
        + "</CLASS-NAME><METHOD-NAME>add</METHOD-NAME></reg>").contains("<RESULT>ok</RESULT>"));
  }

  void registerJoin(String name, String url) throws IOException {
    // Six values go in this order: name, WSDL URL, operation, port type, namespace and a provider
    // type.
    assertTrue(call("WSDLRegister", "<reg><n>" + name + "</n><u>" + url + "</u><o>join</o><p>ConcatPortType</p>"
        + "<ns>urn:concat</ns><t>APACHE_SOAP</t></reg>").contains("<RESULT>ok</RESULT>"));
  }

  void assertAdd() throws IOException {
    // The element name is the METHOD-ID, and the children are the arguments; 7 and 5 give an int
    // result of 12.
    assertTrue(call("JavaClassInvoker", "<add><a>7</a><b>5</b></add>").contains("<RESULT type=\"int\">12</RESULT>"));
  }

  void assertJoin() throws IOException {
    // The four x values carry no part names, and abcd back means they reached zeta, alpha, mid and
    // b in that order, the order serveJoin concatenates.
    assertTrue(call("WSDLInvoker", "<join><x>a</x><x>b</x><x>c</x><x>d</x></join>").contains(">abcd</RESULT>"));
  }

  @Test
  public void javaClass() throws Exception {
    registerAdd();
    assertAdd();
    assertTrue(call("JavaClassRegister", null).contains(Adder.class.getName()));
    // An unregistered id gives a string-typed ERROR instead of a result.
    assertTrue(call("JavaClassInvoker", "<nosuchid><x>1</x></nosuchid>").contains("<ERROR type=\"string\">"));
  }

  @Test
  public void onlyClassesOfTheSharedFolderRegisterAndThePageShowsNamesAsText() throws Exception {
    // java.lang.String is not in the shared folder, so its registration is refused and it must not
    // show on the page.
    assertTrue(call("JavaClassRegister", "<reg><METHOD-ID>len</METHOD-ID><CLASS-NAME>java.lang.String</CLASS-NAME>"
        + "<METHOD-NAME>length</METHOD-NAME></reg>").contains("<ERROR>error</ERROR>"));
    // A method name containing markup is accepted, then shown escaped as text on the listing page.
    assertTrue(call("JavaClassRegister", "<reg><METHOD-ID>bold</METHOD-ID><CLASS-NAME>" + Adder.class.getName()
        + "</CLASS-NAME><METHOD-NAME>&lt;b&gt;add&lt;/b&gt;</METHOD-NAME></reg>").contains("<RESULT>ok</RESULT>"));
    String page = call("JavaClassRegister", null);
    assertFalse(page.contains("java.lang.String"));
    assertTrue(page.contains("&lt;b&gt;add&lt;/b&gt;") && !page.contains("<b>"));
  }

  @Test
  public void wsdlOperation() throws Exception {
    registerJoin("join", wsdl);
    assertJoin();
    assertTrue(call("WSDLRegister", null).contains(wsdl));
    // The ?dead WSDL points at the closed port, so invoking this entry must give an ERROR.
    registerJoin("deadjoin", wsdl + "?dead");
    assertTrue(call("WSDLInvoker", "<deadjoin><x>a</x><x>b</x><x>c</x><x>d</x></deadjoin>").contains("<ERROR"));
  }

  @Test
  public void registrationsSurviveRestart() throws Exception {
    registerAdd();
    registerJoin("join", wsdl);
    // Stopping and starting again over the same webapp folder checks that both registrations are
    // kept.
    jetty.stop();
    startJetty();
    assertAdd();
    assertJoin();
  }
}
