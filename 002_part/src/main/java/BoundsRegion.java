/** The part of a range a clip works on: the range is not used, or the values inside it or outside it. */
public enum BoundsRegion {
    NotUsed, Inside, Outside
}
