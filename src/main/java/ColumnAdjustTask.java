/**
 * Filters a single named column of the renderer's data row by row: a value more than the tolerance
 * away from the layer value at the renderer's position and bandwidth is replaced by -9999. The
 * column is looked up once, on the first evaluateRow call, and recalculate does nothing.
 */
public class ColumnAdjustTask extends BaseRenderer {

    protected float tolerance;
    protected String propertyName;
    /**
     * -9999 means the column is not looked up yet. Any index above 1000 stops evaluateRow, and a
     * missing column is stored as 100000.
     */
    protected int columnIndex = -9999;
    protected ChartBuilder layer;

    /**
     * Instantiates a new column adjust task.
     *
     * @param propertyName the property name
     * @param tolerance    the tolerance
     * @param layer        the layer
     */
    public ColumnAdjustTask(String propertyName, float tolerance, ChartBuilder layer) {
        try {
            this.layer = layer;
            // Tolerances below 5 are raised to 5.
            this.tolerance = Math.max(tolerance, 5);
            this.propertyName = propertyName;
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void recalculate() throws Exception {
    }

    /* (non-Javadoc)
     * @see BaseRenderer#evaluateRow()
     */
    @Override
    public void evaluateRow() throws Exception {
        try {
            if (columnIndex > 1000) return;
            if (columnIndex < 0)
                if (data.hasColumn(propertyName))
                    columnIndex = data.columnIndex(propertyName);
                else columnIndex = 100000;
            // Stops here after a failed lookup, so a missing column makes every later row a no-op.
            if (columnIndex > 1000) return;
            float layerValue = layer.valueAt(posX, posY, (float) bandwidth, true);
            float min = layerValue - tolerance;
            float max = layerValue + tolerance;
            float value = data.getFloat(row, columnIndex);
            // With a layer value of 20 and a tolerance of 5, values from 15 to 25 stay and 26
            // becomes -9999. A NaN fails both comparisons and is kept.
            if (value < min | value > max)
                data.setFloat(row, columnIndex, -9999);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

}
