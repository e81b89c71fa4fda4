/**
 * Holds a float array and a flag for the Transform given at construction.
 */
public class FloatValues {
    final Transform owner; // the parent Transform.

    protected FloatValues(Transform owner) {
        this.owner = owner;
    }

    public float[] values;
    public boolean flagged;
}
