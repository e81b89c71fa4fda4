import java.awt.Rectangle;

/** The pixel rectangle that a plot draws in. */
public class PlotArea extends Rectangle {
}
