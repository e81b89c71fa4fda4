/** Keeps the model a WorkspaceView shows. */
public class ModelStore {
    protected Model model;

    public void setModel(Model model) {
        // Only stores the model. Nothing is repainted.
        this.model = model;
    }
}
