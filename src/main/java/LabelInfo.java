/**
 * <p>
 * A simple container class for passing label and hover text.
 * </p>
 */
public class LabelInfo {

    public String title;
    public String subtitle;
    public String tooltip;
    final Panel owner;
    protected LabelInfo(Panel owner) {
        this.owner = owner;
    }

}
