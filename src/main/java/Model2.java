import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

/** A tile of a WorkspaceView for its model, filled with its background colour and framed in its accent colour where they are set. */
public class Model2 extends JComponent {
    public Color accent;
    public Color background;
    protected Model model;

    public void setModel(Model model) {
        this.model = model;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        // A null colour skips its step.
        if (background != null) {
            g.setColor(background);
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        if (accent != null) {
            g.setColor(accent);
            // width - 1 and height - 1 keep the right and bottom edges inside the component.
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        }
    }
}
