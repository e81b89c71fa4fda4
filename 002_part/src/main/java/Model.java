import java.util.ArrayList;

/** A set of traces loaded from the project's trace table: the header schema and one Node a trace. */
public class Model {
    protected Filter filter = new Filter();
    protected final ArrayList<Node> nodes = new ArrayList<>();

    public Filter getFilter() {
        return filter;
    }

    public Filter getSchema() {
        return filter;
    }

    public int getNodeCount() {
        return nodes.size();
    }

    public Node getNode(int i) {
        return nodes.get(i);
    }

    public Node addNode() {
        Node node = new Node();
        nodes.add(node);
        return node;
    }

    // drops the traces; the schema too unless keepSchema
    public void clear(boolean keepSchema) {
        nodes.clear();
        if (!keepSchema) {
            filter = new Filter();
        }
    }
}
