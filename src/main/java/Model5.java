/** A data slot of a table's or chart's state; the second slot of each is made with second set. */
public class Model5 {
    public Model5() {
    }

    /**
     * The flag is not kept, so both constructors make the same object.
     */
    public Model5(boolean second) {
    }
}
