package kmi.irs.irsServer;

/**
 * An ontology's type (Task, Method, Domain or Application), name, parents, allowed editors and
 * author, as the server keeps them.
 */
public class OntologyProperties {

    private String type, name, parents, allowedEditors, author;

    public OntologyProperties(String type, String name, String parents,
	String allowedEditors, String author)
    {
	this.type = type;
	this.name = name;
	this.parents = parents;
	this.allowedEditors = allowedEditors;
	this.author = author;
    }

    public String getType() { return type; }

    public String getName() { return name; }

    public String getParents() { return parents; }

    public String getAllowedEditors() { return allowedEditors; }

    public String getAuthor() { return author; }
}
