/*
 * Checked exception that carries an optional detail message up to Exception.
 */
package kmi.irs.irsServer;

public class IRSServerException extends Exception {
    public IRSServerException() { }
    public IRSServerException(String str) {
	super(str);
    }
}
