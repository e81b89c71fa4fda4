import java.util.HashMap;

/** Maps the keys of one node set to the keys of another, one map a name; configure sets the mesh the node sets lie on. */
public class NodeMapper {
    protected static MeshBuilder mesh;
    protected final HashMap<String, IndexMap> maps = new HashMap<>();

    public static void configure(MeshBuilder builder) {
        mesh = builder;
    }

    // maps each key of the first set to the key at the same place in the second
    public void add(int[] from, int[] to, String name) {
        // A map is created for a name on first use, and later calls with that name add to it.
        IndexMap map = maps.computeIfAbsent(name, n -> new IndexMap());
        // Pairs stop at the shorter array, and the extra keys of the longer one are ignored.
        for (int i = 0; i < from.length && i < to.length; i++) {
            map.put(from[i], to[i]);
        }
    }
}
