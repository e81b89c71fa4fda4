/**
 * Mutable settings tied to one fixed context; a new instance starts in SequenceModified state with
 * a null value and all flags false.
 */
public class SequenceSettings {
    public SequenceState state;
    public Object value;
    public boolean modified;
    public boolean locked;
    public boolean enabled;
    public boolean hidden;

    final SequenceContext context;

    public SequenceSettings(SequenceContext c) {
        context = c;
        state = SequenceState.SequenceModified;
        value = null;
    }
}
