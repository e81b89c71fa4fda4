/** The owner type of the key bindings; it has no members of its own. */
public class Owner2 {
}
