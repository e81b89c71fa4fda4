/** A point of a SeriesData; it has no members of its own. */
public class SeriesPoint {
}
