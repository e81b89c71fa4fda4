/*
 * Pairs a Swing component with its owning container and a grid cell; the constructor clamps both
 * grid coordinates to zero or more.
 */
import java.awt.Container;

import javax.swing.JComponent;

public class ComponentHolder {
    public int index;

    public int gridX = 0;

    public int gridY = 0;

    public JComponent component = null;

    public int width;

    public int height;

    final Container owner;

    public ComponentHolder(Container owner, JComponent comp,
            int gx, int gy) {
        this.owner = owner;
        // Negative coordinates are clamped, e.g. gx = -3 gives gridX = 0 while gx = 4 stays 4.
        gridX = Math.max(gx, 0);
        gridY = Math.max(gy, 0);
        component = comp;

        // While AppContext.toggleFlags is set, each construction flips Flags2.active, so two
        // holders built in a row leave it as it was.
        if (AppContext.toggleFlags) {
            Flags2.active = !Flags2.active;
        }
    }
}
