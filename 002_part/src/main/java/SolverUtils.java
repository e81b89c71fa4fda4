public class SolverUtils
{
    private static final String[] columnNames;

    public static void processAll() {
        try {
            computeValues(AppContext.getInstance().getPrimaryTable());
            computeValues(AppContext.getInstance().getSecondaryTable());
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public static void computeValues(final DataTable dtCount) {
        final int flag = Flags3.controlFlag;
        try {
            final int columnIndex = dtCount.getColumnIndex(ColumnKeys.deltaColumn(1));
            final int columnIndex2 = dtCount.getColumnIndex(ColumnKeys.widthColumn(0));
            final int columnIndex3 = dtCount.getColumnIndex(ColumnKeys.widthColumn(1));
            final int columnIndex4 = dtCount.getColumnIndex(ColumnKeys.baseColumn(1));
            final int columnIndex5 = dtCount.addColumn(SolverUtils.columnNames[0], ValueType.Double);
            final int columnIndex6 = dtCount.addColumn(SolverUtils.columnNames[1], ValueType.Double);
            int rowIndex = 0;
            while (rowIndex < dtCount.getRowCount()) {
                final double n = dtCount.getDouble(rowIndex, columnIndex2);
                final double n2 = dtCount.getDouble(rowIndex, columnIndex3);
                // keep the first width strictly between 10% and 99% of the second one
                final double min = Math.min(n2 * 0.99, Math.max(n2 * 0.1, n));
                final double n3 = dtCount.getDouble(rowIndex, columnIndex4);
                final double n4 = dtCount.getDouble(rowIndex, columnIndex);
                final double tm = 0.001 * Math.max(1.0, n3) * (n2 * min) / Math.sqrt(n2 * n2 - min * min);
                final double max = Math.max(0.001, 0.001 * (Math.max(1.0, n3) + n4));
                final double max2 = Math.max(0.001, 0.001 * (Math.max(1.0, n3) - n4));
                final double n5 = tm * n2 / Math.sqrt(tm * tm + max * max * n2 * n2);
                final double n6 = tm * n2 / Math.sqrt(tm * tm + max2 * max2 * n2 * n2);
                final double max3 = Math.max(n5, n6);
                final double min2 = Math.min(n5, n6);
                dtCount.setDouble(rowIndex, columnIndex5, max3);
                dtCount.setDouble(rowIndex, columnIndex6, min2);
                ++rowIndex;
                if (flag != 0) {
                    return;
                }
            }
            AppContext.getInstance().getTableEvents().columnChanged(dtCount, SolverUtils.columnNames[0]);
            AppContext.getInstance().getTableEvents().columnChanged(dtCount, SolverUtils.columnNames[1]);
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
