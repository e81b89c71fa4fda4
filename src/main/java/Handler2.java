/**
 * Callback that receives a string and two Point22 values and returns nothing.
 */
public interface Handler2 {
    void handle(String spacing, Point22 pathX, Point22 pathY);
}
