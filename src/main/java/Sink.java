/** The target type Option.apply writes to; it has no members of its own. */
public class Sink {
}
