/**
 * Tags rows of a table by evaluating a test column against a threshold and
 * stores the evaluator's results in a computed column.
 */
public class ThresholdColumn extends BaseRenderer {
    protected Config6 evaluator;

    /** The threshold the current value is compared against. */
    protected double threshold;

    /** Name of the computed column. */
    protected String columnName;

    protected int columnIndex;

    public ThresholdColumn(Table table, String testColumn, String columnName,
                           double threshold, double dist, Config6 evaluator) throws Exception {
        super();

        try {
            // First check whether the specified column is a part of the table.
            if (table.hasColumn(testColumn)) {
                columnIndex = table.getColumnIndex(testColumn);
            } else {
                columnIndex = -999;
            }
            this.columnName = columnName;

            this.evaluator = evaluator;
            this.evaluator.clear();

            this.threshold = threshold;
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    public Config6 getEvaluator() {
        return evaluator;
    }

    @Override
    public void recalculate() throws Exception {
        try {
            evaluator.smooth(3);
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    public void computeColumns() throws Exception { try {
        int computedColumnIndex=primaryTable.addColumn(columnName,ValueType.Double);

        for (int i = 0; i<primaryTable.getRowCount();
          i++) {
          double plotPosition = primaryTable.getDouble(i,primaryXColumn);
          double dataPoint = primaryTable.getDouble(i,primaryYColumn);
          float amplitude = evaluator.interpolate(plotPosition,dataPoint);
          primaryTable.setDouble(i,computedColumnIndex,(double)amplitude);
        }

        // Link the column name to its data, in this table.
        AppContext.getInstance().getTableEvents().columnChanged(primaryTable,columnName);

        // Insert the computed column to the second table.
        computedColumnIndex=this.secondaryTable.addColumn(columnName,ValueType.Double);

        for (int i = 0; i<this.secondaryTable.getRowCount();
          i++) { double plotPosition = this.secondaryTable.getDouble(i,secondaryXColumn);

          double dataPoint = this.secondaryTable.getDouble(i,secondaryYColumn);
          float amplitude = evaluator.interpolate(plotPosition,dataPoint);

          this.secondaryTable.setDouble(i,computedColumnIndex,(double)amplitude);
        }

        AppContext.getInstance().getTableEvents().columnChanged(this.secondaryTable,columnName);
        // Broadcast the structure change.
        AppContext.getInstance().refresh(null, false, true);
    } catch (Exception e) {
        ErrorLog.log(e);
        throw e;
    }
    }

    /**
     * Forwards the current row to the evaluator when its test value is non-negative
     * and the current value does not exceed the threshold.
     */
    @Override
    public void evaluateRow() throws Exception {
        try {
            if (columnIndex<0) { // No test column.
              return;

            }
            float testSignal = this.data.getFloat(row,
              columnIndex);

            if (currentValue>threshold||testSignal<0f) {
              return;
            }

            evaluator.addPoint(posX,posY,testSignal,1f);
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    } // evaluateRow()

} // End ThresholdColumn class
