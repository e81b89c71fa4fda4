import java.util.ArrayList;
import org.w3c.dom.Element;

/**
 * A control point of the scatter interpolator: its place (x, y), where it was last drawn,
 * and a function given by picks (field, value), read between the picks by straight lines.
 */
public class Sample2 {
    public double x;
    public double y;
    public int screenX;
    public int screenY;
    protected final ArrayList<double[]> picks = new ArrayList<>();
    protected float[] values = new float[0];

    public int count() {
        return picks.size();
    }

    // the value at field, held at the first and last pick beyond them
    public double getValue(double field) {
        // Throws when there are no picks. The search assumes the picks are sorted by ascending
        // field.
        double[] first = picks.get(0);
        if (field <= first[0]) {
            return first[1];
        }
        for (int i = 1; i < picks.size(); i++) {
            double[] a = picks.get(i - 1);
            double[] b = picks.get(i);
            if (field <= b[0]) {
                // Picks (0, 10) and (4, 30) give 15 at field 1. Equal fields in adjacent picks
                // never reach here, because the field then lies beyond both.
                return a[1] + (b[1] - a[1]) * (field - a[0]) / (b[0] - a[0]);
            }
        }
        return picks.get(picks.size() - 1)[1];
    }

    // samples the function at offset, offset + step, ... (count values)
    public void update(float offset, float step, int count) {
        // A new array each time, so an array returned earlier by getValues keeps its old values.
        values = new float[count];
        for (int i = 0; i < count; i++) {
            values[i] = (float) getValue(offset + i * step);
        }
    }

    public float[] getValues() {
        return values;
    }

    // the element holds x and y as attributes and the picks as "field value" pairs in its text
    public void save(Element parent) {
        Element element = parent.getOwnerDocument().createElement("sample");
        element.setAttribute("x", Double.toString(x));
        element.setAttribute("y", Double.toString(y));
        StringBuilder text = new StringBuilder();
        for (double[] pick : picks) {
            // Double.toString keeps full precision, so load reads back the same numbers.
            text.append(pick[0]).append(' ').append(pick[1]).append(' ');
        }
        element.setTextContent(text.toString().trim());
        parent.appendChild(element);
    }

    public void load(Element element) {
        x = Double.parseDouble(element.getAttribute("x"));
        y = Double.parseDouble(element.getAttribute("y"));
        picks.clear();
        String text = element.getTextContent().trim();
        if (text.isEmpty()) {
            return;
        }
        String[] parts = text.split("\\s+");
        // An odd trailing token has no partner and is dropped.
        for (int i = 0; i + 1 < parts.length; i += 2) {
            picks.add(new double[] { Double.parseDouble(parts[i]), Double.parseDouble(parts[i + 1]) });
        }
    }
}
