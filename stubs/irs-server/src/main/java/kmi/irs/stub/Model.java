// Stand-in for the IRS server: the knowledge models it keeps in memory (ontologies, their tasks,
// PSMs, instances and the PSMs' publications) and the answers to IEWebOntoPlugin's query lines.
package kmi.irs.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Model {

    /** A request that cannot be done; the message says why. */
    static class Refused extends RuntimeException {
	Refused(String reason) { super(reason); }
    }

    static class Role {
	String name, type, soapType;
	Role(String name, String type, String soapType) { this.name = name; this.type = type; this.soapType = soapType; }
    }

    /** A task or a PSM (psm true); goal is for tasks, applicability and tackles for PSMs. */
    static class Def {
	boolean psm;
	String name, parent, pre, goal, applicability, tackles;
	List<Role> inputs = new ArrayList<>();
	Role output;
	Publication pub;
    }

    /** kind is the PUBLISH- operation's suffix, e.g. JAVA-CLASS; fields are its arguments by tag. */
    static class Publication {
	String kind;
	Map<String, String> fields = new LinkedHashMap<>();
    }

    static class Instance {
	String name, cls;
	Map<String, String> slots = new LinkedHashMap<>();
    }

    static class Onto {
	String type, name, parents, editors, author;
	Map<String, Def> tasks = new LinkedHashMap<>(), psms = new LinkedHashMap<>();
	Map<String, Instance> instances = new LinkedHashMap<>();
	Map<String, Def> defs(boolean psm) { return psm ? psms : tasks; }
    }

    static final List<String> KINDS = Arrays.asList("Task", "Method", "Domain", "Application");
    private static final Pattern LOGIN = Pattern.compile("web-onto login \"(.*?)\" \"(.*)\"");
    private static final Pattern DEFINITION = Pattern.compile("(\\S+) @\\(def-instance (\\S+) (\\S+) ?(.*)");

    private final Map<String, String> users;
    private final TreeMap<String, Onto> ontos = new TreeMap<>();

    Model(Map<String, String> users) { this.users = users; }

    boolean validUser(String user, String password) {
	return user != null && password != null && password.equals(users.get(user));
    }

    /** Names split on spaces or commas. */
    static List<String> split(String s) {
	List<String> list = new ArrayList<>();
	for (String n : (s == null ? "" : s.trim()).split("[\\s,]+"))
	    if (!n.isEmpty()) list.add(n);
	return list;
    }

    static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    // ------------------------------------------------------------------ lookups

    Onto onto(String name) {
	Onto o = ontos.get(name);
	if (o == null) throw new Refused("There is no ontology " + name + ".");
	return o;
    }

    /** The ontology itself, then its parents, transitively (breadth first). */
    private List<Onto> lineage(String name) {
	List<Onto> list = new ArrayList<>();
	if (ontos.containsKey(name)) list.add(ontos.get(name));
	for (int i = 0; i < list.size(); i++)
	    for (String p : split(list.get(i).parents))
		if (ontos.containsKey(p) && !list.contains(ontos.get(p))) list.add(ontos.get(p));
	return list;
    }

    private List<Onto> scope(String name, boolean localOnly) {
	List<Onto> all = lineage(name);
	return localOnly && !all.isEmpty() ? all.subList(0, 1) : all;
    }

    /** The ontology (that one or a parent) that defines the task or PSM, or null. */
    private Onto holder(String onto, String name, boolean psm) {
	for (Onto o : lineage(onto))
	    if (o.defs(psm).containsKey(name)) return o;
	return null;
    }

    private void checkEditor(Onto o, String user) {
	if (!user.equals(o.author) && !split(o.editors).contains(user))
	    throw new Refused("User " + user + " may not change ontology " + o.name
		+ ": only its author and allowed editors may.");
    }

    private static void checkName(String what, String name) {
	if (blank(name)) throw new Refused("The " + what + " needs a name.");
	if (!name.matches("[^\\s\\[{%]+"))
	    throw new Refused("The " + what + " name " + name + " may not hold spaces, [, { or %.");
    }

    // ------------------------------------------------------------------ changes (SOAP)

    synchronized String createOntology(String user, String[] p) {
	String name = p[1] == null ? "" : p[1].trim();
	checkName("ontology", name);
	if (ontos.containsKey(name)) throw new Refused("There is already an ontology named " + name + ".");
	Onto o = new Onto();
	o.name = name;
	setProperties(o, p, user);
	ontos.put(name, o);
	return "Ontology " + name + " created.";
    }

    synchronized String updateOntology(String user, String oldName, String[] p) {
	Onto o = onto(oldName);
	checkEditor(o, user);
	String name = blank(p[1]) ? oldName : p[1].trim();
	checkName("ontology", name);
	if (!name.equals(oldName) && ontos.containsKey(name))
	    throw new Refused("There is already an ontology named " + name + ".");
	String was = o.name;
	o.name = name;
	try {
	    setProperties(o, p, o.author);
	} catch (Refused e) {
	    o.name = was;
	    throw e;
	}
	if (name.equals(oldName)) return "Ontology " + name + " updated.";
	ontos.remove(oldName);
	ontos.put(name, o);
	for (Onto other : ontos.values()) {
	    List<String> ps = split(other.parents);
	    if (ps.contains(oldName)) {
		ps.replaceAll(n -> n.equals(oldName) ? name : n);
		other.parents = String.join(" ", ps);
	    }
	}
	return "Ontology " + oldName + " renamed to " + name + " and updated.";
    }

    /** p holds type, name, parents, allowed editors, author; a blank author stays defaultAuthor. */
    private void setProperties(Onto o, String[] p, String defaultAuthor) {
	String type = null;
	for (String k : KINDS)
	    if (k.equalsIgnoreCase(p[0] == null ? "" : p[0].trim())) type = k;
	if (type == null) throw new Refused("Unknown ontology type " + p[0] + ": use Task, Method, Domain or Application.");
	for (String parent : split(p[2])) {
	    if (parent.equals(o.name) || ontos.get(parent) == o) throw new Refused("Ontology " + o.name + " cannot be its own parent.");
	    if (!ontos.containsKey(parent)) throw new Refused("There is no parent ontology " + parent + ".");
	}
	o.type = type;
	o.parents = p[2] == null ? "" : p[2].trim();
	o.editors = p[3] == null ? "" : p[3].trim();
	o.author = blank(p[4]) ? defaultAuthor : p[4].trim();
    }

    synchronized String deleteOntology(String user, String name) {
	checkEditor(onto(name), user);
	ontos.remove(name);
	return "Ontology " + name + " deleted.";
    }

    synchronized Def getDef(String onto, String name, boolean psm, boolean nonLocal) {
	Onto o = onto(onto);
	Onto h = nonLocal ? holder(onto, name, psm) : o.defs(psm).containsKey(name) ? o : null;
	if (h == null)
	    throw new Refused("There is no " + (psm ? "PSM " : "task ") + name + " in ontology " + onto
		+ (nonLocal ? " or its parents." : "."));
	return h.defs(psm).get(name);
    }

    synchronized String saveDef(String user, String onto, Def d) {
	Onto o = onto(onto);
	checkEditor(o, user);
	checkName(d.psm ? "PSM" : "task", d.name);
	Def old = o.defs(d.psm).get(d.name);
	if (old != null) d.pub = old.pub;
	o.defs(d.psm).put(d.name, d);
	return (d.psm ? "PSM " : "Task ") + d.name + " saved in " + onto + ".";
    }

    synchronized String deleteDef(String user, String onto, String name, boolean psm) {
	Onto o = onto(onto);
	checkEditor(o, user);
	getDef(onto, name, psm, false);
	o.defs(psm).remove(name);
	return (psm ? "PSM " : "Task ") + name + " deleted from " + onto + ".";
    }

    /** Checks that user may publish the PSM; record stores the publication afterwards. */
    synchronized void checkPublish(String user, String onto, String psm) {
	checkEditor(onto(onto), user);
	getDef(onto, psm, true, false);
    }

    synchronized void record(String onto, String psm, Publication pub) {
	getDef(onto, psm, true, false).pub = pub;
    }

    /** What achieving a task runs: a published PSM tackling it and the input values in role order. */
    static class Run {
	Def psm;
	List<String> roles = new ArrayList<>(), values = new ArrayList<>();
    }

    synchronized Run plan(String onto, String task, Map<String, String> given) {
	Def t = getDef(onto, task, false, true);
	Run run = new Run();
	for (Role r : t.inputs) {
	    if (!given.containsKey(r.name))
		throw new Refused("No value given for input role " + r.name + " of task " + task + ".");
	    run.roles.add(r.name);
	    run.values.add(given.get(r.name));
	}
	for (Onto o : ontos.values())
	    for (Def p : o.psms.values())
		if (task.equals(p.tackles) && p.pub != null) {
		    run.psm = p;
		    return run;
		}
	throw new Refused("No published PSM tackles task " + task + ".");
    }

    // ------------------------------------------------------------------ query lines

    synchronized String answer(String line) {
	String l = line.trim().replaceFirst("\\s+HTTP/\\d\\.\\d$", "");
	Matcher m = LOGIN.matcher(l);
	if (m.matches()) return validUser(m.group(1), m.group(2)) ? "OK" : "Unknown user or wrong password.";
	if (l.startsWith("web-onto new_definition ")) return define(l.substring(24).trim());
	String[] t = l.split("\\s+");
	String cmd = t.length > 1 ? t[0] + " " + t[1] : l;
	switch (cmd) {
	case "web-onto get_all_ontologies_of_type": {
	    int a = l.indexOf('('), b = l.indexOf(')');
	    List<String> kinds = a < 0 || b < a ? new ArrayList<>() : split(l.substring(a + 1, b));
	    List<String> names = new ArrayList<>();
	    for (Onto o : ontos.values())
		if (kinds.contains(o.type)) names.add(o.name);
	    return String.join("[", names);
	}
	case "web-onto view-ontology":
	    return t.length < 8 ? "$" : "$" + String.join("[", names(t[t.length - 2], "true".equals(t[t.length - 4]), null));
	case "web-onto class_info":
	    return t.length < 5 ? "" : classInfo(t[3], t[4]);
	case "irs ontology-tasks":
	case "irs ontology-methods":
	    return t.length < 4 ? "" : String.join(" ", names(t[2], "true".equals(t[3]), t[1].endsWith("methods")));
	case "irs task-methods": {
	    List<String> list = new ArrayList<>();
	    for (Onto o : ontos.values())
		for (Def p : o.psms.values())
		    if (t.length > 2 && t[2].equals(p.tackles)) list.add(p.name + " " + o.name);
	    return String.join("%", list);
	}
	case "mnm html_info":
	    return t.length < 5 ? page("Nothing asked.") : info(t[2], t[3], t[4]);
	case "irs task-details":
	case "irs method-details":
	    return t.length < 4 ? page("Nothing asked.") : details(t[2], t[3], t[1].startsWith("method"));
	default:
	    return "Unknown request: " + l;
	}
    }

    /** Task (psm false), PSM (true) or both (null) names of the ontology and, unless local, its parents. */
    private List<String> names(String onto, boolean localOnly, Boolean psm) {
	Set<String> set = new LinkedHashSet<>();
	for (Onto o : scope(onto, localOnly)) {
	    if (psm == null || !psm) set.addAll(o.tasks.keySet());
	    if (psm == null || psm) set.addAll(o.psms.keySet());
	}
	return new ArrayList<>(set);
    }

    private Def findClass(String onto, String cls) {
	Onto h = holder(onto, cls, false);
	if (h != null) return h.tasks.get(cls);
	h = holder(onto, cls, true);
	return h == null ? null : h.psms.get(cls);
    }

    private static List<String> roleNames(Def d) {
	List<String> list = new ArrayList<>();
	for (Role r : d.inputs) list.add(r.name);
	if (d.output != null && !blank(d.output.name)) list.add(d.output.name);
	return list;
    }

    /** The role names of the class's parents (found from onto), transitively, less the own ones. */
    private List<String> inherited(String onto, Def d) {
	List<String> own = roleNames(d), list = new ArrayList<>();
	Set<String> seen = new LinkedHashSet<>(List.of(d.name));
	for (Def p = d; !blank(p.parent) && seen.add(p.parent);) {
	    Onto h = holder(onto, p.parent, d.psm);
	    if (h == null) break;
	    p = h.defs(d.psm).get(p.parent);
	    for (String r : roleNames(p))
		if (!own.contains(r) && !list.contains(r)) list.add(r);
	}
	return list;
    }

    private String classInfo(String onto, String cls) {
	Def d = findClass(onto, cls);
	if (d == null) return cls + "{nil{" + onto + "{unknown{nil%{nil%{";
	Onto h = holder(onto, cls, d.psm);
	return cls + "{" + (blank(d.parent) ? "nil" : d.parent) + "{" + h.name + "{" + (d.psm ? "method" : "task")
	    + "{" + slots(roleNames(d)) + "{" + slots(inherited(onto, d)) + "{";
    }

    private static String slots(List<String> names) {
	return names.isEmpty() ? "nil%" : String.join("%", names) + "%";
    }

    /** Stores the instance of a def-instance line as IEWebOntoPlugin.format writes it. */
    private String define(String rest) {
	Matcher m = DEFINITION.matcher(rest);
	if (!m.matches()) return "Cannot read the definition " + rest;
	Instance i = new Instance();
	i.name = m.group(2);
	i.cls = m.group(3);
	String s = m.group(4);
	if (s.startsWith("@((") && s.endsWith(")))")) {
	    for (String pair : s.substring(3, s.length() - 3).split("\\)@ \\(")) {
		int sp = pair.indexOf(' ');
		if (sp <= 0) return "Cannot read the slot " + pair + " of " + i.name + ".";
		i.slots.put(pair.substring(0, sp), pair.substring(sp + 1));
	    }
	} else if (!s.equals("))"))
	    return "Cannot read the slots of " + i.name + ": " + s;
	Onto o = ontos.get(m.group(1));
	if (o == null) return "There is no ontology " + m.group(1) + ".";
	if (findClass(o.name, i.cls) == null)
	    return i.cls + " is not a class of ontology " + o.name + " or its parents.";
	o.instances.put(i.name, i);
	return "OK";
    }

    // ------------------------------------------------------------------ HTML

    static String esc(String s) {
	return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
	    .replace("\"", "&quot;").replaceAll("[\r\n]+", " ");
    }

    private static String page(String body) { return "<html><body>" + body + "</body></html>"; }

    private static String row(String label, String value) {
	return "<b>" + esc(label) + ":</b> " + esc(value) + "<br>";
    }

    private String info(String onto, String name, String kind) {
	switch (kind) {
	case ":ontology": return ontologyInfo(name);
	case ":class": return ontos.containsKey(onto) ? classPage(onto, name) : ontologyInfo(onto);
	case ":relation": return slotPage(onto, name);
	default:
	    if (!ontos.containsKey(onto)) return ontologyInfo(onto);
	    if (findClass(onto, name) != null) return classPage(onto, name);
	    for (Onto o : lineage(onto))
		if (o.instances.containsKey(name)) return page("<h2>Instance " + esc(name) + "</h2>" + instance(o.instances.get(name)));
	    if (ontos.containsKey(name)) return ontologyInfo(name);
	    String slot = slotPage(onto, name);
	    return slot.contains("<h2>") ? slot : page("There is nothing named " + esc(name) + " in ontology " + esc(onto) + ".");
	}
    }

    private String ontologyInfo(String name) {
	Onto o = ontos.get(name);
	if (o == null) return page("There is no ontology " + esc(name) + ".");
	StringBuilder b = new StringBuilder("<h2>Ontology " + esc(name) + "</h2><p>");
	b.append(row("Type", o.type)).append(row("Parents", o.parents)).append(row("Allowed editors", o.editors))
	    .append(row("Author", o.author)).append(row("Tasks", String.join(", ", o.tasks.keySet())))
	    .append(row("PSMs", String.join(", ", o.psms.keySet()))).append("<b>Instances:</b> ");
	for (Instance i : o.instances.values()) b.append(instance(i)).append(' ');
	return page(b.append("</p>").toString());
    }

    private static String instance(Instance i) {
	StringBuilder b = new StringBuilder(esc(i.name) + " (" + esc(i.cls));
	for (Map.Entry<String, String> e : i.slots.entrySet())
	    b.append(", ").append(esc(e.getKey())).append(" = ").append(esc(e.getValue()));
	return b.append(")").toString();
    }

    private String classPage(String onto, String cls) {
	String d = details(onto, cls, findClass(onto, cls) != null && findClass(onto, cls).psm);
	StringBuilder b = new StringBuilder();
	for (Onto o : lineage(onto))
	    for (Instance i : o.instances.values())
		if (i.cls.equals(cls)) b.append(instance(i)).append(' ');
	return d.replace("</body>", "<p><b>Instances:</b> " + b + "</p></body>");
    }

    private String slotPage(String onto, String slot) {
	List<String> classes = new ArrayList<>();
	for (Onto o : lineage(onto))
	    for (Map<String, Def> defs : List.of(o.tasks, o.psms))
		for (Def d : defs.values())
		    if (roleNames(d).contains(slot)) classes.add(d.name + " (" + o.name + ")");
	if (classes.isEmpty()) return page("No class of ontology " + esc(onto) + " has a slot " + esc(slot) + ".");
	return page("<h2>Slot " + esc(slot) + "</h2><p>" + row("Classes having it", String.join(", ", classes)) + "</p>");
    }

    private static String role(Role r) {
	return r == null ? "" : r.name + (blank(r.type) ? "" : " (" + r.type + (blank(r.soapType) ? "" : ", " + r.soapType) + ")");
    }

    private String details(String onto, String name, boolean psm) {
	Onto h = holder(onto, name, psm);
	if (h == null) return page("There is no " + (psm ? "PSM " : "task ") + esc(name) + " in ontology " + esc(onto) + ".");
	Def d = h.defs(psm).get(name);
	List<String> inputs = new ArrayList<>();
	for (Role r : d.inputs) inputs.add(role(r));
	StringBuilder b = new StringBuilder("<h2>" + (psm ? "PSM " : "Task ") + esc(name) + "</h2><p>");
	b.append(row("Ontology", h.name)).append(row("Parent", d.parent)).append(row("Input roles", String.join(", ", inputs)))
	    .append(row("Output role", role(d.output))).append(row("Precondition", d.pre));
	if (psm) {
	    b.append(row("Applicability condition", d.applicability)).append(row("Tackles task", d.tackles));
	    String pub = "not published";
	    if (d.pub != null) {
		pub = d.pub.kind.toLowerCase().replace('-', ' ');
		for (Map.Entry<String, String> e : d.pub.fields.entrySet())
		    pub += ", " + e.getKey().toLowerCase().replace('-', ' ') + " " + e.getValue();
	    }
	    b.append(row("Publication", pub));
	} else {
	    List<String> by = new ArrayList<>();
	    for (Onto o : ontos.values())
		for (Def p : o.psms.values())
		    if (name.equals(p.tackles)) by.add(p.name + " (" + o.name + ")");
	    b.append(row("Goal", d.goal)).append(row("Tackled by", String.join(", ", by)));
	}
	return page(b.append("</p>").toString());
    }
}
