/*
 * Runs one IEWebOntoPlugin instance definition end to end against a local IRSStandIn server,
 * started on port 0 so that any free port is used. The ontology and its task are first created
 * over SOAP through IRSServer. The plugin then formats the sale, and print and save must both
 * produce the same single line. After commit, the server's ontology info must list the instance.
 */
package welvelio.component.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Vector;

import kmi.irs.irsServer.IRSServer;
import kmi.irs.irsServer.OntologyProperties;
import kmi.irs.irsServer.TaskDescription;
import kmi.irs.irsServer.TaskRole;
import kmi.irs.stub.IRSStandIn;

import org.junit.Test;

/**
 * An instance definition formatted, printed, saved to a .webonto file and committed to the
 * stand-in IRS server.
 */
public class IEWebOntoPluginTest {

    @Test
    public void instanceIsFormattedPrintedSavedAndCommitted() throws Exception {
	IRSStandIn server = IRSStandIn.start(0, Map.of("alice", "secret"));
	try {
	    IRSServer irs = new IRSServer(server.getSoapURL(), "alice", "secret");
	    irs.createOntology(new OntologyProperties("Domain", "shop", "", "", "alice"));
	    // The class sell has to exist before the commit, because IRSStandIn answers a def-instance
	    // whose class the ontology lacks with an error instead of storing it.
	    irs.saveTaskDescription(new TaskDescription("sell", null, Arrays.asList(new TaskRole("item", "thing", "string")),
		new TaskRole("price", "number", "integer"), "", ""), "shop");

	    IEWebOntoPlugin plugin = new IEWebOntoPlugin();
	    plugin.initializeServer("localhost", server.getPort());
	    // The vector holds the instance name followed by slot name and value pairs, which become
	    // the bracketed slot list in the expected line.
	    plugin.format("shop", "sell", new Vector(Arrays.asList("sale1", "item", "lamp", "price", "12")));
	    String line = "web-onto new_definition shop @(def-instance sale1 sell @((item lamp)@ (price 12))) HTTP/1.0";

	    // System.out is restored in the finally block, so a failing print cannot leave the rest of
	    // the run writing into the buffer.
	    PrintStream out = System.out;
	    ByteArrayOutputStream printed = new ByteArrayOutputStream();
	    System.setOut(new PrintStream(printed, true));
	    try {
		plugin.print();
	    } finally {
		System.setOut(out);
	    }
	    assertEquals(line, printed.toString().trim());

	    File file = new File(Files.createTempDirectory("webonto").toFile(), "sale1");
	    plugin.save(file.getPath());
	    // save appends the .webonto extension to the given path, so the file is read back under
	    // that name.
	    assertEquals(line, new String(Files.readAllBytes(new File(file.getPath() + ".webonto").toPath())));

	    plugin.commit();
	    String info = plugin.getOntologyInfo("shop");
	    assertTrue(info, info.contains("sale1"));
	} finally {
	    server.stop();
	}
    }
}
