/*
 * Groups a workspace's chart, panel, tile models, stores and a centered label, and fans one model
 * and one visibility state out to them. The constructor makes four tiles and styles odd-indexed
 * ones; setModel pushes a model to every tile, then the panel and two stores; refresh repaints and
 * invalidates tiles and then the panel. BaseData.guard is read at each call, and when nonzero each
 * tile loop stops at the first tile. Errors inside the guarded blocks are logged through ErrorLog,
 * not thrown.
 */
import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JLabel;

public class WorkspaceView {
    public Display previewSlot;
    public ChartPanel chartPanel;
    public WeakScrollBar scrollBar;
    public Viewport viewport;
    public ModelPanel panel;
    public ArrayList<Model2> tiles;
    /**
     * Count of leading tiles setShown may show; starting at 1, only tiles.get(0) appears until
     * this is raised.
     */
    public int visibleLimit;
    public JLabel label;
    public ViewHelper helper;
    public int stateA;
    public int stateB;
    public int stateC;
    public ModelStore storeA;
    public ModelStore storeB;
    public StateStore storeC;
    public ArrayList<Selector> selectors;
    public CellState cellState;
    protected Model model;
    final BaseData baseData;

    public WorkspaceView(BaseData baseData) {
        boolean debug = BaseData.guard != 0;
        this.baseData = baseData;
        this.chartPanel = new ChartPanel();
        this.panel = new ModelPanel();
        this.tiles = new ArrayList<Model2>();
        this.visibleLimit = 1;
        // Alignment 0 is SwingConstants.CENTER; the text is the static field decoded at class
        // load.
        this.label = new JLabel(text, 0);
        this.helper = new ViewHelper();
        this.stateA = 0;
        this.stateB = 0;
        this.stateC = 0;
        this.storeA = new ModelStore();
        this.storeB = new ModelStore();
        this.storeC = new StateStore();
        this.selectors = new ArrayList<Selector>();
        this.cellState = new CellState();
        try {
            // With guard 0, indices 1 and 3 get a red accent and a Color(240, 255, 255)
            // background, while 0 and 2 keep their defaults; with guard nonzero only one tile is
            // added.
            for (int i = 0; i < 4; ++i) {
                Model2 model2 = new Model2();
                this.tiles.add(model2);
                if (debug) {
                    break;
                }
                if (!debug && i % 2 == 1) {
                    model2.accent = Color.RED;
                    model2.background = new Color(240, 255, 255);
                }
                if (!debug) continue;
                break;
            }
        }
        catch (Exception exception) {
            ErrorLog.log(exception);
        }
    }

    public void setModel(Model model) {
        boolean debug = BaseData.guard != 0;
        try {
            // Stored before the tiles are updated, so getModel returns the new model even if a
            // later step throws and is only logged.
            this.model = model;
            int n = 0;
            while (n < this.tiles.size()) {
                this.tiles.get(n).setModel(model);
                ++n;
                if (debug) {
                    return;
                }
                if (!debug) continue;
            }
            // Reached only after the loop finishes; a nonzero guard returns after the first tile,
            // so the panel and stores keep the previous model. storeC is not given the model here.
            this.panel.setModel(model);
            this.storeA.setModel(model);
            this.storeB.setModel(model);
        }
        catch (Exception exception) {
            ErrorLog.log(exception);
        }
    }

    public Model getModel() {
        return this.model;
    }

    public void refresh() {
        boolean debug = BaseData.guard != 0;
        try {
            int n = 0;
            while (n < this.tiles.size()) {
                // Each tile is repainted and then invalidated; the panel follows only once every
                // tile is done.
                this.tiles.get(n).repaint();
                this.tiles.get(n).invalidate();
                ++n;
                if (debug) {
                    return;
                }
                if (!debug) continue;
            }
            this.panel.repaint();
            this.panel.invalidate();
        }
        catch (Exception exception) {
            ErrorLog.log(exception);
        }
    }

    public void setShown(boolean visible) {
        boolean debug = BaseData.guard != 0;
        // previewSlot and scrollBar are not created in the constructor, so both must be assigned
        // before this is called.
        this.previewSlot.setVisible(visible);
        this.label.setVisible(visible);
        // The panel shows only when visible is true and either guard is nonzero or baseData.mode
        // is at least 1; visible false always hides it.
        this.panel.setVisible(visible ? debug | this.baseData.mode >= 1 : false);
        this.scrollBar.setVisible(visible);
        this.chartPanel.setVisible(visible);
        // For each tile the inner loop walks every index; with visibleLimit 1 and visible true,
        // index 0 is shown and every other tile hidden, and a nonzero guard returns before any
        // tile changes.
        for (Model2 model2 : this.tiles) {
            int n = 0;
            while (n < this.tiles.size()) {
                model2 = this.tiles.get(n);
                if (debug) {
                    return;
                }
                model2.setVisible(visible & n < this.visibleLimit);
                ++n;
            }
        }
    }

    private static final String text;

    // XOR-decodes the embedded label text with a repeating five-value key
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        text = new String(chars).intern();
    }
}
