package kmi.irs.irsServer;

/**
 * A task input role's name with the value given for it when the task is achieved.
 */
public class InputRole {

    private String name, value;

    public InputRole(String name, String value) {
	this.name = name;
	this.value = value;
    }

    public String getName() { return name; }

    public String getValue() { return value; }
}
