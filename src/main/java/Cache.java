import java.util.HashMap;

/** Values the program's commands hand each other, by key. */
public class Cache {
    /**
     * Static, so every command reads and writes the same map.
     */
    public static final HashMap<String, Object> values = new HashMap<>();
}
