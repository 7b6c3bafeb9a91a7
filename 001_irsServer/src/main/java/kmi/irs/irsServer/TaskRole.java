/*
 * Role with a name, a type and a SOAP type, set only in the constructor and read through getters.
 */
package kmi.irs.irsServer;

public class TaskRole {

    public final static String SOAP_TYPE_SEXPR = "sexpr",
	SOAP_TYPE_STRING = "string",
	SOAP_TYPE_INT = "integer",
	SOAP_TYPE_FLOAT = "float",
	SOAP_TYPE_XML = "xml";

    /**
     * soapType is not checked against the SOAP_TYPE constants, so any string is kept.
     */
    private String name, type, soapType;

    public TaskRole(String name, String type, String soapType) {
	this.name = name;
	this.type = type;
	this.soapType = soapType;
    }

    public String getName() { return name; }

    public String getType() { return type; }

    public String getSoapType() { return soapType; }
}
