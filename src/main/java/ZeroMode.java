/** How a statics column is levelled once computed: left as it is, moved to a zero mean, or tied to another column. */
public enum ZeroMode {
    /**
     * Declaration order sets ordinal() and the order of values(); reordering changes both.
     */
    None, ZeroMean, TieToAnother
}
