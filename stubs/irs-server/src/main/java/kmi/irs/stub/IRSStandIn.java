// Stand-in for the IRS server program: one port answering both the SOAP requests of
// kmi.irs.irsServer.IRSServer ("POST /soap ...") and the one-line queries of IEWebOntoPlugin.
package kmi.irs.stub;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.soap.MimeHeaders;

/**
 * Keeps its users, ontologies, tasks, PSMs, instances and publications in memory. Start it with
 * {@link #start(int, Map)} (port 0 picks a free port) and end it with {@link #stop()}; the SOAP
 * URL for IRSServer is {@link #getSoapURL()}, the plugin talks to localhost:{@link #getPort()}.
 */
public class IRSStandIn {

    private final ServerSocket server;
    private final Model model;
    private final Soap soap;

    private IRSStandIn(int port, Map<String, String> users) throws IOException {
	model = new Model(new LinkedHashMap<>(users));
	soap = new Soap(model);
	server = new ServerSocket(port);
	Thread t = new Thread(this::accept, "IRS stand-in " + server.getLocalPort());
	t.setDaemon(true);
	t.start();
    }

    /** Starts a stand-in on the port (0: any free one) for the users (name to password). */
    public static IRSStandIn start(int port, Map<String, String> users) throws IOException {
	return new IRSStandIn(port, users);
    }

    /** Starts a stand-in for the users of a file of user=password lines. */
    public static IRSStandIn start(int port, File usersFile) throws IOException {
	return new IRSStandIn(port, readUsers(usersFile));
    }

    /** Reads user=password lines; blank lines and # comments are ignored. */
    public static Map<String, String> readUsers(File file) throws IOException {
	Map<String, String> users = new LinkedHashMap<>();
	for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
	    line = line.trim();
	    int eq = line.indexOf('=');
	    if (!line.isEmpty() && !line.startsWith("#") && eq > 0)
		users.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
	}
	return users;
    }

    public int getPort() { return server.getLocalPort(); }

    public String getSoapURL() { return "http://localhost:" + getPort() + "/soap"; }

    public void stop() {
	try { server.close(); } catch (IOException e) { }
    }

    private void accept() {
	while (!server.isClosed()) {
	    try {
		Socket s = server.accept();
		Thread t = new Thread(() -> serve(s), "IRS stand-in connection");
		t.setDaemon(true);
		t.start();
	    } catch (IOException e) {
		// closed by stop(), or a failed accept: the loop test decides
	    }
	}
    }

    private void serve(Socket socket) {
	try (Socket s = socket) {
	    InputStream in = new BufferedInputStream(s.getInputStream());
	    OutputStream out = s.getOutputStream();
	    String first = readLine(in);
	    if (first == null) return;
	    if (first.startsWith("POST ")) {
		MimeHeaders headers = new MimeHeaders();
		int length = 0;
		for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
		    int c = h.indexOf(':');
		    if (c <= 0) continue;
		    String name = h.substring(0, c).trim(), value = h.substring(c + 1).trim();
		    headers.addHeader(name, value);
		    if (name.equalsIgnoreCase("Content-Length")) length = Integer.parseInt(value);
		}
		byte[] reply = soap.handle(headers, in.readNBytes(length));
		out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/xml; charset=utf-8\r\nContent-Length: " + reply.length
		    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.write(reply);
		out.flush();
	    } else {
		out.write((model.answer(first).replaceAll("[\r\n]+", " ") + "\n").getBytes(StandardCharsets.UTF_8));
		out.flush();
		// Read what the plugin still sends (its empty lines) so that closing does not reset the line.
		s.shutdownOutput();
		s.setSoTimeout(2000);
		while (in.read() >= 0) { }
	    }
	} catch (Exception e) {
	    // the caller went away or sent something unreadable: nothing to answer
	}
    }

    /** One line (without its \r\n) as UTF-8, or null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
	ByteArrayOutputStream b = new ByteArrayOutputStream();
	int c;
	while ((c = in.read()) >= 0 && c != '\n') b.write(c);
	if (c < 0 && b.size() == 0) return null;
	String line = b.toString(StandardCharsets.UTF_8);
	return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
    }

    /** Arguments: [port] [usersFile]; port 3000 and no users by default. */
    public static void main(String[] args) throws Exception {
	int port = args.length > 0 ? Integer.parseInt(args[0]) : 3000;
	IRSStandIn s = args.length > 1 ? start(port, new File(args[1])) : start(port, new LinkedHashMap<>());
	System.out.println("IRS server stand-in listening on port " + s.getPort() + ", SOAP URL " + s.getSoapURL()
	    + (args.length > 1 ? ", users from " + args[1] : ", no users"));
	Thread.currentThread().join();
    }
}
