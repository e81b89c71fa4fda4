/** The sender type of PropertyChangeHandler; it has no members of its own. */
public class PropertySource {
}
