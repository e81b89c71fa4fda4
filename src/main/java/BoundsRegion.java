/** The part of a range that TrackerState names for ViewConfig; Config9.setRange clips into the range in every region. */
public enum BoundsRegion {
    /**
     * The ordinals follow this order, with NotUsed first.
     */
    NotUsed, Inside, Outside
}
