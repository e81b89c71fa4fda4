/** The owner type of NameValue; it has no members of its own. */
public class QueryConfig {
}
