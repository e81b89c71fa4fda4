import java.util.ArrayList;

/** A set of traces loaded from the project's trace table: the header schema and one Node a trace. */
public class Model {
    protected Filter filter = new Filter();
    protected final ArrayList<Node> nodes = new ArrayList<>();
    // the header values and keys that pick the traces: a shot, or a shot and a receiver
    protected String[] selection = new String[0];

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

    public void setShot(int index, String value, String key) {
        selection = new String[] { value, key };
    }

    public void setPaths(int index, String shotValue, String shotKey, String receiverValue, String receiverKey) {
        selection = new String[] { shotValue, shotKey, receiverValue, receiverKey };
    }
}
