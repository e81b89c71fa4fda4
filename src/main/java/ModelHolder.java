import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A preview layer of the rows a query gave: each row with values in its first two columns is drawn at (first, second)
 * as a marker of the style, size and colour, while the layer is active. It keeps the option and panel texts the
 * query was made with.
 */
public class ModelHolder implements Selector {
    public boolean active;
    public int size = 3;
    public MarkerShape style = MarkerShape.FilledOval;
    public Color color = Color.BLACK;
    protected DataTable table;
    protected String optionText = "";
    protected String panelText = "";

    public void setTable(DataTable table) {
        this.table = table;
    }

    public void setOptionText(String optionText) {
        this.optionText = optionText;
    }

    public void setPanelText(String panelText) {
        this.panelText = panelText;
    }

    // the table has an x and a y column
    private boolean hasPoints() {
        // Needs at least two columns: the first is x, the second is y.
        return table != null && table.getColumnCount() >= 2;
    }

    @Override
    public void applyStyle(PaintContext ctx, int index) {
        try {
            // Draws only on layer 0.
            if (!active || !hasPoints() || ctx.layer != 0) {
                return;
            }
            Viewport vp = ctx.viewport;
            Graphics2D g = ctx.graphics;
            g.setColor(color);
            // Integer half: a size of 3 gives 1, so a marker spans x-1 to x+2.
            int half = size / 2;
            for (int row = 0; row < table.getRowCount(); row++) {
                // Rows missing either value are skipped here and in mergeRange.
                if (table.isNull(row, 0) || table.isNull(row, 1)) {
                    continue;
                }
                // The cast truncates toward zero.
                int x = (int) (vp.getScaleX() * table.getDouble(row, 0) + vp.getOffsetX());
                int y = (int) (vp.getScaleY() * table.getDouble(row, 1) + vp.getOffsetY());
                if (style == MarkerShape.X) {
                    g.drawLine(x - half, y - half, x + half, y + half);
                    g.drawLine(x - half, y + half, x + half, y - half);
                } else if (style == MarkerShape.HollowOval) {
                    g.drawOval(x - half, y - half, size, size);
                } else {
                    // Any other style falls back to a filled oval.
                    g.fillOval(x - half, y - half, size, size);
                }
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void mergeRange(ChangeEvent2 xRange, ChangeEvent2 yRange, int index) {
        try {
            if (!active || !hasPoints()) {
                return;
            }
            for (int row = 0; row < table.getRowCount(); row++) {
                if (table.isNull(row, 0) || table.isNull(row, 1)) {
                    continue;
                }
                xRange.include(table.getDouble(row, 0));
                yRange.include(table.getDouble(row, 1));
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void applyRange(ChangeEvent2 range, int index) {
    }

    @Override
    public int indexOfItem(int index) {
        // The whole layer counts as item 0.
        return 0;
    }

    @Override
    public boolean isEnabled(int index) {
        return active;
    }
}
