/**
 * Single-method callback that receives a data object, an int and a flag.
 */
public interface EventListener
{

    public abstract void onEvent(BaseData basedata, int i, boolean flag);
}
