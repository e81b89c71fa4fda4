public class ColumnAdjustTask extends BaseRenderer {

    protected float tolerance;
    protected String propertyName;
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
            this.tolerance = Math.max(tolerance, 5);
            this.propertyName = propertyName;
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void cleanup() throws Exception {
    }

    /* (non-Javadoc)
     * @see BaseRenderer#execute()
     */
    @Override
    public void execute() throws Exception {
        try {
            if (columnIndex > 1000) return;
            if (columnIndex < 0)
                if (properties.hasColumn(propertyName))
                    columnIndex = properties.columnIndex(propertyName);
                else columnIndex = 100000;
            if (columnIndex > 1000) return;
            float mv = layer.valueAt(orientation, itemState, (float) bandwidth, true);
            float min = mv - tolerance;
            float max = mv + tolerance;
            float value = properties.getFloat(valueColumn, columnIndex);
            if (value < min | value > max)
                properties.setFloat(valueColumn, columnIndex, -9999);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

}
