/** The curve of a ChannelState; it has no members of its own. */
public class Curve {
}
