import javax.swing.JComponent;

/**
 * A command or view that has a title: it is applied to a model, may offer a component of its own, and hands on the
 * models it holds by output index.
 */
public abstract class BasePanel2 {
    /**
     * Text fields start as empty strings, not null, so they can be shown or compared before
     * anything sets them.
     */
    protected String label = "";
    protected String description = "";
    protected String category = "";
    protected boolean active;
    protected boolean editable;
    // false, with the message, once applying a model failed
    protected boolean valid = true;
    protected String errorMessage = "";
    protected Preferences settings = new Preferences();

    public abstract String getTitle();

    public abstract void refresh();

    public abstract boolean isEnabled();

    public abstract JComponent createComponent() throws Exception;

    // the model at the output index, null where there is none
    public abstract Model getValue(int index) throws Exception;

    protected abstract void apply(Model model) throws Exception;
}
