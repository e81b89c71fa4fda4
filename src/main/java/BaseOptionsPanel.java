/**
 * A titled form of options kept in settings. The trace-header field the options apply to is the one
 * whose group and name the settings hold under the panel's two header keys; changes go to the listener.
 */
public class BaseOptionsPanel extends FormPanel {
    // the next free row of the form
    protected int row;
    protected Preferences prefs;
    protected ValueListener listener;
    protected String headerGroupKey;
    protected String headerNameKey;

    /**
     * The panel holds the given settings and listener objects themselves; row starts at 0, the
     * form's first free row.
     */
    public BaseOptionsPanel(String label, int gap, Preferences settings, ValueListener listener, String headerGroupKey, String headerNameKey, String thirdKey, String fourthKey) {
        super(gap, label);
        this.prefs = settings;
        this.listener = listener;
        this.headerGroupKey = headerGroupKey;
        this.headerNameKey = headerNameKey;
    }
}
