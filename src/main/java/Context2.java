/** The owner type of Extremes and TableHolder; it has no members of its own. */
public class Context2 {
}
