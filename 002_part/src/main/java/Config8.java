import java.util.ArrayList;
import java.util.HashMap;

/** The program's named lists. */
public class Config8 {
    protected static final HashMap<String, ArrayList<String>> lists = new HashMap<>();

    // the list of that name, made empty on first use
    public static ArrayList<String> loadList(String name) {
        return lists.computeIfAbsent(name, key -> new ArrayList<>());
    }
}
