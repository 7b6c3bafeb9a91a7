package welvelio.component.plugin.exception;

/**
 * Checked exception of the in-out plugins; it wraps the exception that made a plugin call fail.
 */
public class IEInOutPluginException extends Exception {

    public IEInOutPluginException(Exception e) {
        super(e.getMessage() == null ? e.toString() : e.getMessage(), e);
    }
}
