/** The values of the output settings page. */
public class OutputSettings {
    /**
     * A plain holder. Fields keep Java defaults (0, false, null) until set.
     */
    public int sliderValue;
    public String inputText;
    public boolean optionState;
    public float width;
    public boolean enabled;
    public int choice;
    public int limit;
}
