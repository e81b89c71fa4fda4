/**
 * Carries an integer position tied to the VectorRecord passed in at construction.
 */
public class Cursor2
{
    public int index;

    final VectorRecord owner;

    protected Cursor2(VectorRecord owner) 
    {
        this.owner = owner;
    }
}
