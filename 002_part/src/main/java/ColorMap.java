import java.awt.Color;

/** A palette of colours, blue through red, spread over a range of values. */
public class ColorMap {
    protected Color[] colors;
    protected double min = 0;
    protected double max = 1;

    public ColorMap(int count) {
        colors = new Color[Math.max(2, count)];
        for (int i = 0; i < colors.length; i++) {
            float hue = 0.66f * (1f - i / (float) (colors.length - 1));
            colors[i] = Color.getHSBColor(hue, 1f, 1f);
        }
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
        double t = max > min ? (value - min) / (max - min) : 0;
        int index = (int) Math.round(t * (colors.length - 1));
        return colors[Math.max(0, Math.min(colors.length - 1, index))];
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
}
