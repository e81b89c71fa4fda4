/**
 * A simple state holder owned by a Document4.
 */
public class ModelState
{
    // ------------------------------------------------------------
    // PUBLIC FIELDS
    // ------------------------------------------------------------

    public Debug editor;

    /**
     * selection is the only field the constructor leaves null, so readers can meet null until it
     * is assigned.
     */
    public Model selection;

    public Model5 model;

    public Options2 options;

    public ClickTracker primaryPanel;

    public ClickTracker secondaryPanel;





    // ------------------------------------------------------------
    // PRIVATE FIELDS
    // ------------------------------------------------------------

    final Document4 owner;





    // ------------------------------------------------------------
    // CONSTRUCTION
    // ------------------------------------------------------------

    /**
     * Constructs an empty model state.
     */
    protected
    ModelState(Document4 owner)
    {
        // owner is final, so a state stays bound to the Document4 it was built for.
        this.owner = owner;

        // Each state creates its own editor, model and options objects, so separate ModelState
        // instances do not share them.
        editor = new Debug();
        selection = null;
        model = new Model5();
        options = new Options2();
        // The two trackers differ only in the number passed: 1 for the primary and 2 for the
        // secondary panel.
        primaryPanel = new ClickTracker(1);
        secondaryPanel = new ClickTracker(2);

    }
}
