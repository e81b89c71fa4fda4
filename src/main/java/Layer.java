/** How a viewport turns its y axis: Normal has y growing down the screen, Inverted up. */
public enum Layer {
    Normal, Inverted
}
