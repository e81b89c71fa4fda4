/** The owner type of RadialGrid and LinearFitAccumulator; it has no members of its own. */
public class Placeholder {
}
