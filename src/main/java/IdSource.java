/** Hands out ids in sequence from a first one. */
public class IdSource {
    /**
     * The id the next request gets; it starts at first.
     */
    protected int next;

    public IdSource(int first) {
        this.next = first;
    }
}
