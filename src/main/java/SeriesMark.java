/** A start or end mark of a SeriesData; it has no members of its own. */
public class SeriesMark {
}
