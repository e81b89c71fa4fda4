/** How a text-header field is aligned in its column. */
public enum Justification {
    /**
     * None is the only alignment there is.
     */
    None
}
