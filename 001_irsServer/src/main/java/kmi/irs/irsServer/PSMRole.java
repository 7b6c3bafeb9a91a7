/*
 * Holds a PSM role's name and type, sent as NAME and TYPE.
 */
package kmi.irs.irsServer;

public class PSMRole {

    private String name, type;

    public PSMRole(String name, String type) {
	this.name = name;
	this.type = type;
    }

    public String getName() { return name; }

    public String getType() { return type; }
}
