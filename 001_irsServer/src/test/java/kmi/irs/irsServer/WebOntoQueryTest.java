/*
 * Checks the lines IEWebOntoPlugin sends over a plain socket to an IRSStandIn, with ontologies,
 * tasks and a PSM saved through IRSServer in start. Each query appends " HTTP/1.0" and blank
 * lines, then reads one line of the answer. The base and child pair lets tests compare local-only
 * results against inherited ones.
 */
package kmi.irs.irsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import kmi.irs.stub.IRSStandIn;

/** The query lines IEWebOntoPlugin sends to the IRS server stand-in, as it writes and parses them. */
public class WebOntoQueryTest {

    private IRSStandIn standIn;

    /** Ontologies base (Task: task bt(a)) and child (Method, parent base: task ct(x) with parent bt, PSM cp tackling ct). */
    @Before
    public void start() throws Exception {
	// Users come from a map here rather than from a file.
	standIn = IRSStandIn.start(0, Map.of("alice", "secret"));
	IRSServer irs = new IRSServer(standIn.getSoapURL(), "alice", "secret");
	irs.createOntology(new OntologyProperties("Task", "base", "", "", ""));
	irs.createOntology(new OntologyProperties("Method", "child", "base", "", ""));
	irs.createOntology(new OntologyProperties("Domain", "dom", "", "", ""));
	// bt has no output role or conditions; class_info for bt later expects nil for its parent and
	// no output slot.
	irs.saveTaskDescription(new TaskDescription("bt", null, Arrays.asList(new TaskRole("a", "t", "string")), null, null, null), "base");
	irs.saveTaskDescription(new TaskDescription("ct", "bt", Arrays.asList(new TaskRole("x", "t", "string")),
	    new TaskRole("out", "t", "string"), "(p)", "(g)"), "child");
	irs.savePSMDescription(new PSMDescription("cp", null, Arrays.asList(), null, null, null, "ct"), "child");
    }

    @After
    public void stop() {
	standIn.stop();
    }

    private String query(String line) throws Exception {
	try (Socket s = new Socket("localhost", standIn.getPort())) {
	    s.getOutputStream().write((line + " HTTP/1.0\n\n\n").getBytes(StandardCharsets.UTF_8));
	    return new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
	}
    }

    @Test
    public void loginChecksTheUsersFile() throws Exception {
	assertEquals("OK", query("web-onto login \"alice\" \"secret\""));
	assertTrue(!"OK".equals(query("web-onto login \"alice\" \"wrong\"")));
	// A connection that sends nothing must not disturb the next login.
	new Socket("localhost", standIn.getPort()).close(); // the plugin's reachability check
	assertEquals("OK", query("web-onto login \"alice\" \"secret\""));
    }

    @Test
    public void ontologiesOfTheTickedKinds() throws Exception {
	// Ticking Task and Domain gives base and dom but not the Method ontology child; an empty list
	// gives an empty line.
	assertEquals("base[dom", query("web-onto get_all_ontologies_of_type ( Task  Domain ) webuser"));
	assertEquals("child", query("web-onto get_all_ontologies_of_type ( Method ) webuser"));
	assertEquals("", query("web-onto get_all_ontologies_of_type () webuser"));
    }

    @Test
    public void localOnlyOrInheritedItems() throws Exception {
	assertEquals("ct", query("irs ontology-tasks child true"));
	// false adds tasks from the parent ontology base after child's own ct.
	assertEquals("ct bt", query("irs ontology-tasks child false"));
	assertEquals("cp", query("irs ontology-methods child false"));
	assertEquals("$ct[cp", query("web-onto view-ontology () -1 true false child classes"));
	assertEquals("$ct[cp[bt", query("web-onto view-ontology () -1 false false child classes"));
	// Lists each PSM tackling ct together with the ontology it is in.
	assertEquals("cp child", query("irs task-methods ct child"));
    }

    @Test
    public void classInfoGivesOwnAndInheritedSlots() throws Exception {
	// Expects ct's own slots x and out, followed by a, inherited from its parent task bt.
	assertEquals("ct{bt{child{task{x%out%{a%{", query("web-onto class_info -1 child ct"));
	assertEquals("bt{nil{base{task{a%{nil%{", query("web-onto class_info -1 child bt"));
	assertTrue(query("mnm html_info child a :relation").contains("bt (base)"));
	String details = query("irs task-details child ct");
	assertTrue(details, details.contains("<b>Goal:</b> (g)") && details.contains("cp (child)"));
    }

    @Test
    public void newDefinitionIsStoredAndShown() throws Exception {
	// i1 is an instance of ct with slot values; the instance with class nosuch is refused below.
	assertEquals("OK", query("web-onto new_definition child @(def-instance i1 ct @((x <5>)@ (out big one)))"));
	assertEquals("OK", query("web-onto new_definition child @(def-instance i2 bt ))"));
	assertTrue(!"OK".equals(query("web-onto new_definition child @(def-instance i3 nosuch ))")));
	String info = query("mnm html_info child child :ontology");
	// Slot values are HTML-escaped in the info, so <5> appears as &lt;5&gt;.
	assertTrue(info, info.contains("i1 (ct, x = &lt;5&gt;, out = big one) i2 (bt)"));
	assertTrue(query("mnm html_info child i1 :unknown").contains("Instance i1"));
    }
}
