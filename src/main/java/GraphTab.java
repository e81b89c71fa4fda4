/*
 * Keeps a private model filled with every trace the given buffer holds, and rereads it whenever
 * the buffer tells its listener. The constructor passes the messages to the buffer, registers the
 * listener and reads once. Each read empties the model first. Painting scans every sample for the
 * largest magnitude, then draws each trace in its own column.
 */
import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/** The traces of a Buffer drawn side by side as wiggles, time downwards, all on one amplitude scale. */
public class GraphTab extends JPanel {
    protected final Model model = new Model();
    protected final Buffer buffer;
    // kept here: the buffer holds its listeners weakly
    protected final ValueListener loaded = (source, path) -> read();

    public GraphTab(Buffer buffer, Messages messages) throws Exception {
        this.buffer = buffer;
        buffer.setParams(messages);
        buffer.addListener(loaded);
        read();
    }

    // the traces the buffer holds now, in place of those read before
    protected void read() {
        try {
            model.clear(false);
            if (buffer.getTraceCount() > 0) {
                buffer.read(model, 0, buffer.getTraceCount(), true, false);
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        int count = model.getNodeCount();
        if (count == 0) {
            return;
        }
        // The small floor keeps the divisor above zero when every sample is 0.
        float max = 1.0E-10f;
        for (int i = 0; i < count; i++) {
            SampleList samples = model.getNode(i).getValues();
            for (int j = 0; j < samples.size(); j++) {
                max = Math.max(max, (float) Math.abs(samples.get(j)));
            }
        }
        // Each trace gets an equal column: at 400 pixels and 4 traces, the centres fall at 50,
        // 150, 250 and 350.
        double width = (double) getWidth() / count;
        g.setColor(Color.black);
        for (int i = 0; i < count; i++) {
            SampleList samples = model.getNode(i).getValues();
            double centre = (i + 0.5) * width;
            // The first sample sits at the top and the last at the bottom, so 301 samples on 600
            // pixels step 2 pixels; a single sample draws nothing.
            double height = samples.size() > 1 ? (double) getHeight() / (samples.size() - 1) : 0.0;
            for (int j = 1; j < samples.size(); j++) {
                g.drawLine((int) (centre + 0.5 * width * samples.get(j - 1) / max), (int) ((j - 1) * height),
                        (int) (centre + 0.5 * width * samples.get(j) / max), (int) (j * height));
            }
        }
    }
}
