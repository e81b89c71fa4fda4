/** Where a window or an action sits: off, centred on a position, or ending at it. */
public enum Alignment {
    /**
     * The constant order fixes ordinal() and values(); new constants go at the end to keep
     * existing ordinals.
     */
    Off, Center, Bottom
}
