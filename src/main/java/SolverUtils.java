/**
 * Derives two new double columns for every row of a data table from its width, base and delta
 * columns, then announces both columns through the table events. processAll runs computeValues on
 * the primary table and then on the secondary one. computeValues catches and logs its own
 * exceptions, so a failure on the primary table does not stop the secondary run. A failure partway
 * through leaves the earlier rows already written and fires no change events.
 */
public class SolverUtils
{
    /**
     * Names of the two output columns, maximum first, assigned by the static initializer.
     */
    private static final String[] columnNames;

    public static void processAll() {
        try {
            computeValues(AppContext.getInstance().getPrimaryTable());
            computeValues(AppContext.getInstance().getSecondaryTable());
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public static void computeValues(final DataTable table) {
        final int flag = Flags3.controlFlag;
        try {
            final int deltaColumn = table.getColumnIndex(ColumnKeys.deltaColumn(1));
            final int firstWidthColumn = table.getColumnIndex(ColumnKeys.widthColumn(0));
            final int secondWidthColumn = table.getColumnIndex(ColumnKeys.widthColumn(1));
            final int baseColumn = table.getColumnIndex(ColumnKeys.baseColumn(1));
            final int maxColumn = table.addColumn(SolverUtils.columnNames[0], ValueType.Double);
            final int minColumn = table.addColumn(SolverUtils.columnNames[1], ValueType.Double);
            int rowIndex = 0;
            while (rowIndex < table.getRowCount()) {
                final double firstWidth = table.getDouble(rowIndex, firstWidthColumn);
                final double secondWidth = table.getDouble(rowIndex, secondWidthColumn);
                // keep the first width strictly between 10% and 99% of the second one
                final double width = Math.min(secondWidth * 0.99, Math.max(secondWidth * 0.1, firstWidth));
                final double base = table.getDouble(rowIndex, baseColumn);
                final double delta = table.getDouble(rowIndex, deltaColumn);
                // Worked example: W=10, w=6, base 1 gives sqrt(100-36)=8, so tm = 0.001*60/8 =
                // 0.0075.
                final double tm = 0.001 * Math.max(1.0, base) * (secondWidth * width) / Math.sqrt(secondWidth * secondWidth - width * width);
                // The 0.001 floor keeps both factors positive even when delta exceeds base, e.g.
                // base 1000, delta 200 gives upper 1.2 and lower 0.8.
                final double upper = Math.max(0.001, 0.001 * (Math.max(1.0, base) + delta));
                final double lower = Math.max(0.001, 0.001 * (Math.max(1.0, base) - delta));
                // Each value is tm*W/sqrt(tm^2 + c^2*W^2). With delta 0 and base at least 1, this
                // reduces to the clamped width: tm=0.0075, W=10, c=0.001 gives 0.075/0.0125 = 6.
                final double upperValue = tm * secondWidth / Math.sqrt(tm * tm + upper * upper * secondWidth * secondWidth);
                final double lowerValue = tm * secondWidth / Math.sqrt(tm * tm + lower * lower * secondWidth * secondWidth);
                // A larger factor yields a smaller value, so max and min sort the two results
                // whatever the sign of delta.
                final double maxValue = Math.max(upperValue, lowerValue);
                final double minValue = Math.min(upperValue, lowerValue);
                table.setDouble(rowIndex, maxColumn, maxValue);
                table.setDouble(rowIndex, minColumn, minValue);
                ++rowIndex;
                if (flag != 0) {
                    return;
                }
            }
            // Listeners are notified only after every row is filled.
            AppContext.getInstance().getTableEvents().columnChanged(table, SolverUtils.columnNames[0]);
            AppContext.getInstance().getTableEvents().columnChanged(table, SolverUtils.columnNames[1]);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    // decodes the string table
    static {
        final String[] table = new String[2];
        int n = 0;
        String s = "";
        int n2 = -1;
        while (true) {
            final int n3 = n2;
            final char[] array = s.toCharArray();
            for (int n4 = 0; n4 < array.length; n4++) {
                final int key;
                switch (n4 % 5) {
                    case 0: {
                        key = 71;
                        break;
                    }
                    case 1: {
                        key = 102;
                        break;
                    }
                    case 2: {
                        key = 111;
                        break;
                    }
                    case 3: {
                        key = 43;
                        break;
                    }
                    default: {
                        key = 89;
                        break;
                    }
                }
                array[n4] = (char)(array[n4] ^ key);
            }
            final String intern = new String(array).intern();
            table[n] = intern;
            if (n3 == 0) {
                columnNames = table;
                break;
            }
            n = 1;
            s = "";
            n2 = 0;
        }
    }
}
