/** A command or view that has a title. */
public abstract class BasePanel2 {
    public abstract String getTitle();
}
