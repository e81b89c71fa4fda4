import java.awt.Color;

/** A palette of colours, blue through red, spread over a range of values. */
public class ColorMap {
    protected Color[] colors;
    protected double min = 0;
    protected double max = 1;

    public ColorMap(int count) {
        // At least two colours, so colors.length - 1 is never zero.
        colors = new Color[Math.max(2, count)];
        for (int i = 0; i < colors.length; i++) {
            // Hue runs from 0.66 (blue) at index 0 to 0 (red) at the last. For example, 3 colours
            // give 0.66, 0.33 and 0.
            float hue = 0.66f * (1f - i / (float) (colors.length - 1));
            colors[i] = Color.getHSBColor(hue, 1f, 1f);
        }
        // One count bin per colour, sized with the palette.
        counts = new int[colors.length];
    }

    public void setRange(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public boolean inRange(double value) {
        return value >= min && value <= max;
    }

    // the colour of a value; values outside the range take the end colours
    public Color getColor(double value) {
        return colors[bin(value)];
    }

    // the value counts once in the bin of its colour
    public void count(double value) {
        counts[bin(value)]++;
    }

    private int bin(double value) {
        // When max <= min every value lands in bin 0.
        double t = max > min ? (value - min) / (max - min) : 0;
        // Rounds to the nearest colour: range 0..10, 5 colours and value 6 give 0.6 * 4 = 2.4, so
        // bin 2.
        int index = (int) Math.round(t * (colors.length - 1));
        return Math.max(0, Math.min(colors.length - 1, index));
    }

    // the count of values in each colour's bin, for a histogram over the range
    protected int[] counts;

    public int size() {
        return colors.length;
    }

    public Color colorAt(int index) {
        return colors[index];
    }

    public int valueAt(int index) {
        return counts[index];
    }

    // the largest bin count
    public int peakValue() {
        // 0 when no value has been counted.
        int peak = 0;
        for (int count : counts) {
            peak = Math.max(peak, count);
        }
        return peak;
    }

    public double minValue() {
        return min;
    }

    public double maxValue() {
        return max;
    }

    public void setColor(int index, Color color) {
        colors[index] = color;
    }

    // the colours between the two entries run evenly from the first entry's colour to the second's
    public void interpolate(int from, int to) {
        Color a = colors[from];
        Color b = colors[to];
        // Both end entries stay as they are; if to <= from + 1 nothing changes. For example, from
        // 0 to 4 uses t = 0.25, 0.5, 0.75.
        for (int i = from + 1; i < to; i++) {
            float t = (i - from) / (float) (to - from);
            colors[i] = new Color(Math.round(a.getRed() + t * (b.getRed() - a.getRed())),
                    Math.round(a.getGreen() + t * (b.getGreen() - a.getGreen())),
                    Math.round(a.getBlue() + t * (b.getBlue() - a.getBlue())));
        }
    }
}
