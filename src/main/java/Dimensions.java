/**
 * Holds a scale factor together with integer width and height, without behaviour.
 */
public class Dimensions 
{
    public double scale;

    public int width;

    public int height;
}
