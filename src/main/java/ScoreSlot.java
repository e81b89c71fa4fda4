/** An entry of a LayerStack: a layer's content and its score. */
public class ScoreSlot {
    /**
     * Held as Object, so any layer content fits.
     */
    public Object node;
    public int score;
}
