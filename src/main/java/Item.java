/** The item type Acceptor.accept takes; it has no members of its own. */
public class Item {
}
