/**
 * Pairs an index and label with the Model3 given at construction; the arguments overwrite the
 * initial defaults.
 */
public class Slot {
    public int index;
    public String label;
    final Model3 owner;
    
    public Slot(final Model3 owner, final int index, final String label) {
        this.owner = owner;
        this.index = 0;
        this.label = "";
        this.index = index;
        this.label = label;
    }
}
