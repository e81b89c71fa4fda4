/**
 * Holds a slot's parent type, name and index, bound to one owner.
 */
public class Slot2
{
    public ValueType parent;
    public String name;
    public int index;
    final SlotOwner owner;

    protected Slot2(SlotOwner owner)
    {
        this.owner = owner;
    }

}
