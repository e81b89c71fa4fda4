/** The states of a sequence's settings; a new one starts as modified. */
public enum SequenceState {
    /**
     * The enum's only constant, so every state value is this one.
     */
    SequenceModified
}
