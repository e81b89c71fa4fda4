/** The traces of a Model as the points of a plot: each at the first two values of its row. */
public class ModelPoints implements DataSource {
    protected final Model model;

    public ModelPoints(Model model) {
        this.model = model;
    }

    @Override
    public int count() {
        return model.getNodeCount();
    }

    @Override
    public double getX(int index) {
        // Column 0 is x and column 1 is y. The index must be below count().
        return model.getNode(index).getRow().getDouble(0);
    }

    @Override
    public double getY(int index) {
        return model.getNode(index).getRow().getDouble(1);
    }
}
