/** The options of a table's, chart's or document's state; it has no members of its own. */
public class Options2 {
}
