/**
 * Single-method callback that takes one value of any type as an Object.
 */
public interface ValueConsumer
{
    public void accept(Object value);
}
