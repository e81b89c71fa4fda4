/** The element type of ItemList; it has no members of its own. */
public class ModelSettings {
}
