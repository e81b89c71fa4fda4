/*
 * Paints background grid lines for a plot viewport: horizontal lines at evenly spaced data values,
 * with optional numeric labels at the left and right edges, and optional vertical lines.
 * applyStyle does all the drawing when enabled and the context's layer is 0. The other Selector
 * methods report the item as disabled at index 0 and leave ranges untouched.
 */
import java.awt.Color;
import java.awt.Graphics2D;

public class CellState implements Selector {

    public boolean showHorizontalGrid = true;
    public boolean showVerticalGrid = false;
    public double labelSpacing = 50;
    public double labelOffset = 100;
    public Color gridColor = Color.LIGHT_GRAY;
    public Color labelColor = Color.LIGHT_GRAY;

    public boolean showLeftLabels = false;
    public boolean showRightLabels = false;
    // the grid and labels are drawn only while enabled
    public boolean enabled = true;
    public boolean highlighted;


    @Override
    public boolean isEnabled(int itemIndex) {
        return false;
    }

    @Override
    public int indexOfItem(int itemIndex) {
        return 0;
    }

    /**
     * Maps data values to pixels as scale * value + offset, using the viewport's own scale and
     * offset, and draws with a hairline stroke and the label font. Any exception is logged and
     * ends the drawing for this call.
     */
    @Override
    public void applyStyle(PaintContext paintContext,
                           int itemIndex) {
        boolean skipCheck = Flags4.skipGuards;
        try {
            if (!enabled) {
                return;
            }
            if (!skipCheck) {
                if (paintContext.layer != 0) {
                    return;
                }
            }

            ColorMap colorMap = paintContext.colorMap;
            Viewport xform = paintContext.viewport;

            String str;
            Graphics2D g = paintContext.graphics;

            g.setStroke(StrokeStyles.hairlineStroke);

            double xScale = xform.getScaleX();
            double xOffset = xform.getOffsetX();

            double yScale = xform.getScaleY();
            double yOffset = xform.getOffsetY();

            g.setFont(Fonts.labelFont);
            g.getFontMetrics().getHeight();

            if (!skipCheck) {
                if (showHorizontalGrid) {
                    //show horizontal line

                    g.setColor(gridColor);

                    double dr = xform.getYRange();
                    // The step comes from ScaleFinder for the visible Y range with a target of 10,
                    // and lines fall on its multiples.
                    double step = ScaleFinder.findScale(dr, 10);

                    // Starting one step below the truncated index puts the first line at or below
                    // the visible minimum, even for negative values. With minY 23 and step 10, v0
                    // is 1 and the first line is at 10. With minY -23, (int) -2.3 is -2, so v0 is
                    // -3 and the first line is at -30.
                    int v0 =
                            (int) (xform.getMinY() / step) - 1;

                    int y;

                    for (double t = step * v0; t < xform.getMaxY(); t += step) {
                        y = (int) (yScale * t + yOffset);
                        // Label text is formatted relative to the whole visible range dr, not to
                        // the single value.
                        str = NumberFormatter.format(t, dr, true);

                        g.setColor(gridColor);
                        g.drawLine(0, y, xform.getWidth(), y);

                        if (!skipCheck) {
                            if (showLeftLabels) {
                                g.setColor(Color.BLACK);
                                // Labels are drawn in black, 3 pixels from the left edge, with
                                // their baseline 4 pixels below the line.
                                g.drawString(str, 3, y + 4);
                            }
                        }

                        if (!skipCheck) {
                            if (showRightLabels) {
                                g.setColor(Color.BLACK);
                                // Right labels are right-aligned by subtracting the measured text
                                // width, which leaves 3 pixels to the viewport's right edge.
                                g.drawString(str, xform.getWidth() -
                                        g.getFontMetrics().stringWidth(str) - 3, y + 4);

                            }
                        }
                        if (skipCheck) {
                            break;
                        }
                    }
                }
            }

            if (!skipCheck) {
                if (showVerticalGrid) {
                    //show vertical line

                    g.setColor(labelColor);

                    double dr = xform.getXRange();

                    // Vertical lines use the same step rule over the X range but get no labels.
                    double step =
                            ScaleFinder.findScale(dr, 10);

                    int v0 =
                            (int) (xform.getMinX() / step) - 1;

                    int x;

                    for (double t = step * v0; t < xform.getMaxX(); t += step) {
                        x = (int) (xScale * t + xOffset);

                        g.setColor(gridColor);
                        g.drawLine(x, 0, x, xform.getHeight());

                        if (skipCheck) {
                            break;
                        }
                    }
                }
            }


        } catch (Exception ex) {
            ErrorLog.log(ex);
        }

    }

    @Override
    public void mergeRange(ChangeEvent2 xRange,
                           ChangeEvent2 yRange, int itemIndex) {
    }

    @Override
    public void applyRange(ChangeEvent2 range, int itemIndex) {
    }
}
