/*
 * Keeps a list of coloured markers, each tied to a row key, and draws them as outlined filled
 * circles on a chart layer. applyStyle picks the secondary or primary table and index map from the
 * shared AppContext by comparing the mode string. It then maps each marker's key to a table row,
 * reads the row's x and y columns and converts them to pixels with the viewport's scale and
 * offset. Markers are added with addMarker and removed with clear. isEnabled and indexOfItem
 * return fixed values, and applyRange and mergeRange do nothing.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

public class PointMarkers implements Selector {

    /**
     * Markers are drawn in insertion order, so a later marker paints over an earlier one at the
     * same point.
     */
    protected ArrayList<Swatch> markers = new ArrayList<Swatch>();

    /**
     * Compared case-insensitively with S[4] and S[3] to choose which table and index map
     * applyStyle reads.
     */
    protected String mode;

    protected String seriesName;

    public PointMarkers(String mode) {
        this.mode = mode;
        this.seriesName = mode + S[0];
    }

    @Override
    public boolean isEnabled(int index) {
        // Reports every index as not enabled.
        return false;
    }

    @Override
    public void applyStyle(
            PaintContext context, int layerIndex) {
        try {
            ColorMap map = null;
            Viewport port = null;
            Graphics2D g = null;
            double xScale = 1.0;
            double xOffset = 0.0;
            double yScale = 1.0;
            double yOffset = 0.0;
            DataTable table = null;
            IndexMap indexMap = null;

            // Drawing happens only for layer 0 unless Flags4.active is set.
            if (Flags4.active || context.layer == 0) {
                map = context.colorMap;
                port = context.viewport;
                g = context.graphics;
                xScale = port.getScaleX();
                xOffset = port.getOffsetX();
                yScale = port.getScaleY();
                yOffset = port.getOffsetY();

                // With Flags4.active clear, a mode that matches neither string leaves table null,
                // and nothing is drawn.
                if (mode.equalsIgnoreCase(S[4])) {
                    table = AppContext.getInstance().getSecondaryTable();
                    indexMap = AppContext.getInstance().getSecondaryIndexMap();
                }

                // This check runs second, so the primary table wins if the mode matches both
                // strings.
                if (mode.equalsIgnoreCase(S[3])) {
                    table = AppContext.getInstance().getPrimaryTable();
                    indexMap = AppContext.getInstance().getPrimaryIndexMap();
                }

                if (Flags4.active || table != null) {
                    table.columnIndex(seriesName);
                    int xAxis = table.columnIndex(S[1]);
                    int yAxis = table.columnIndex(S[2]);

                    // The diameter is xScale times a base of 205 or 60, clamped to 13..33. With
                    // xScale 0.1 and base 205 it is 20; with base 60 it is 6, which clamps up to
                    // 13.
                    int size = (int) (xScale * (AppContext.getInstance().isFixedSpacing() ? 205 : 60));
                    size = Math.min(Math.max(size, 13), 33);
                    // r is half the diameter rounded down, so for odd sizes such as 13 the box
                    // runs from x-6 to x+7.
                    int r = size / 2;

                    g.setStroke(StrokeStyles.hairlineStroke);
                    for (Swatch sw : markers) {

                        if (Flags4.active)
                            return;

                        // A marker whose key is missing from the index map is skipped rather than
                        // drawn at a wrong row.
                        if (indexMap.contains(sw.index)) {
                            int index = indexMap.get(sw.index);

                            double xValue = table.getDouble(index, xAxis);
                            double yValue = table.getDouble(index, yAxis);

                            // Maps data to pixels as scale * value + offset, truncated toward
                            // zero; e.g. scale 2, value 10, offset 5 gives 25.
                            int xPos = (int) ((xScale * xValue) + xOffset);
                            int yPos = (int) ((yScale * yValue) + yOffset);

                            // The circle is filled first and then outlined in black with the
                            // hairline stroke, so the outline sits on top of the fill.
                            g.setColor(sw.color);
                            g.fillOval(xPos - r, yPos - r, size, size);
                            g.setColor(Color.BLACK);
                            g.drawOval(xPos - r, yPos - r, size, size);
                        }

                    }
                }
            }
        } catch (Exception e) {
            // An exception stops drawing at that marker and is logged; markers already painted
            // stay on the graphics.
            ErrorLog.log(e);
        }
    }

    @Override
    public void applyRange(
            ChangeEvent2 changes, int layerIndex) {
    }

    public void clear() {
        // Removes all markers, so the next applyStyle draws none.
        markers.clear();
    }

    /**
     * Appends without checking for duplicates, so two markers with the same key are both drawn and
     * the later colour ends up on top.
     */
    public void addMarker(int index, Color color) {
        Swatch sw = new Swatch(this);
        sw.index = index;
        sw.color = color;
        markers.add(sw);
    }

    @Override
    public void mergeRange(ChangeEvent2 xRange,
            ChangeEvent2 yRange, int index) {
    }

    @Override
    public int indexOfItem(int position) {
        // Returns 0 for every position.
        return 0;
    }
    private static final String[] S = new String[5];
    static {
        // Fills S[0] to S[4] in five passes. The first pass, with step -1, writes slot 0. Each
        // numbered case writes the current slot and moves slot and step on by one. Case 3 writes
        // slot 4 and leaves the loop.
        String[] target = S;
        int step = -1;
        String text = "";
        int slot = 0;
        while (true) {
            // entries are stored XOR-masked with a repeating five-value key
            char[] chars = text.toCharArray();
            for (int n = 0; n < chars.length; n++) {
                int key;
                switch (n % 5) {
                    case 0:
                        key = 123;
                        break;
                    case 1:
                        key = 41;
                        break;
                    case 2:
                        key = 102;
                        break;
                    case 3:
                        key = 16;
                        break;
                    default:
                        key = 83;
                        break;
                }
                chars[n] = (char) (chars[n] ^ key);
            }
            text = new String(chars).intern();
            switch (step) {
                case 0: {
                    target[slot]=text;
                    target=S;
                    slot=2;
                    step=1;
                    text="";
                    continue;
                }
                case 1: {
                    target[slot]=text;
                    target=S;
                    slot=3;
                    step=2;
                    text="";
                    continue;
                }
                case 2: {
                    target[slot]=text;
                    target=S;
                    slot=4;
                    step=3;
                    text="";
                    continue;
                }
                case 3: {
                    target[slot]=text;
                    break;
                }
                default: {
                    target[slot]=text;
                    target=S;
                    slot=1;
                    step=0;
                    text="";
                    continue;
                }
            }
            break;
        }
    }
}
