/**
 * Selects up to maxCount rows of a files table whose paired bed and water points have a midpoint
 * strictly inside a circle, keeping the rows whose two points lie closest together. Each files row
 * holds two keys that index maps turn into rows of the primary and secondary tables; a row is
 * dropped if either side is flagged by the skip column. Survivors go into a fixed-size buffer, and
 * once it is full each new one replaces the widest stored entry only if it is narrower. The chosen
 * rows are then selected in the model and the application is refreshed. Column names come from a
 * string array built at class load. Any exception is reported and the method returns without
 * rethrowing.
 */
public class NearestSearch {

    public static void findNearest(Model model, double searchX, double searchY, double searchR, int maxCount) {

	try {
	    model.clear(false);

	    AppContext app = AppContext.getInstance();
	    // Comparing squared values avoids a square root; searchR 3 gives 9, and a point at exactly
	    // distance 3 is excluded by the strict test.
	    double radiusSquared = searchR * searchR;

	    int n = 0;
	    // With maxCount 0 nothing is ever stored and the method returns early; a negative count
	    // throws here and is reported.
	    long[] selectedRows = new long[maxCount];
	    double[] selectedR = new double[maxCount];

	    long i;
	    Table filesTable = app.db().getTable();
	    int bedKeyColumn = filesTable.columnIndex(strings[1]);
	    int waterKeyColumn = filesTable.columnIndex(strings[4]);

	    DataTable bedTable = app.getPrimaryTable();
	    IndexMap bedMap = app.getPrimaryIndexMap();
	    int bedSkipColumn = bedTable.columnIndex(strings[3]);
	    int bedXColumn = bedTable.columnIndex(strings[2]);
	    int bedYColumn = bedTable.columnIndex(strings[0]);

	    DataTable waterTable = app.getSecondaryTable();
	    IndexMap waterMap = app.getSecondaryIndexMap();
	    int waterSkipColumn = waterTable.columnIndex(strings[3]);
	    int waterXColumn = waterTable.columnIndex(strings[2]);
	    int waterYColumn = waterTable.columnIndex(strings[0]);

	    for (i = 0; i < filesTable.rowCount(); i++) {

		int bedRow = bedMap.get(filesTable.getInt(i, bedKeyColumn));
		int waterRow = waterMap.get(filesTable.getInt(i, waterKeyColumn));

		if (bedTable.getBoolean(bedRow, bedSkipColumn) || waterTable.getBoolean(waterRow, waterSkipColumn)) {

		    continue;
		}

		double bedX = bedTable.getDouble(bedRow, bedXColumn);
		double bedY = bedTable.getDouble(bedRow, bedYColumn);
		double waterX = waterTable.getDouble(waterRow, waterXColumn);
		double waterY = waterTable.getDouble(waterRow, waterYColumn);

		// Offset from the search point to the bed/water midpoint: bed (0,0) and water (4,2) give
		// midpoint (2,1), so a search at (1,1) gives x 1, y 0 and a squared distance of 1.
		double x = (0.5 * (bedX + waterX)) - searchX;
		double y = (0.5 * (bedY + waterY)) - searchY;
		double distanceSquared = x * x + y * y;

		if (!(distanceSquared < radiusSquared)) {

		    continue;
		}
		// Bed-to-water separation used for ranking; the example pair gives sqrt(16+4), about 4.47.
		double r = Math.sqrt((waterX - bedX) * (waterX - bedX) +
			(waterY - bedY) * (waterY - bedY));
		int largestIndex = 0;

		// Fill phase: the first maxCount matches are kept whatever their separation.
		if (n < maxCount) {

		    selectedRows[n] = i;
		    selectedR[n] = r;
		    n++;
		    continue;
		}

		// Full: replace the largest stored value if this one is smaller.
		double largest = 0.0;
		// Linear scan on every later match; since every r is at least 0, if all stored values are
		// 0 then largest stays 0 and nothing is replaced.
		for (int k = 0; k < maxCount; k++) {

		    if (selectedR[k] > largest) {

			largest = selectedR[k];
			largestIndex = k;
		    }
		}

		// Equal separations do not replace, so the earlier row wins ties.
		if (r < largest) {

		    selectedR[largestIndex] = r;
		    selectedRows[largestIndex] = i;
		}
	    }

	    if (n < 1) {

		return;
	    }

	    IndexList2 selection = new IndexList2();

	    // Selection order is buffer order, not sorted by separation.
	    for (i=0; i<n; i++) {

		selection.set((int) i, selectedRows[(int) i]);
	    }
	    filesTable.select(model, selection, n);
	    // Two refreshes run in this order with different flag pairs.
	    app.refresh(model, true, true);
	    app.refresh(model, false, false);
	}
	catch (Exception e) {

	    ErrorLog.report(e);
	}
    }

    /**
     * Column names: index 0 is the Y column, 2 the X column and 3 the skip flag in both data
     * tables, while 1 and 4 are the key columns in the files table.
     */
    private static final String[] strings;

    static {
        String[] table = new String[5];
        String[] target = table;
        int index = 0;
        String source = "";
        int step = -1;
        // One string is decoded per pass; the step chain fills index 0 first, then 1 to 4, and
        // step 3 ends the loop.
        while (true) {
            char[] chars = source.toCharArray();
            for (int i = 0; chars.length > i; i++) {
                char ch = chars[i];
                int key;
                switch (i % 5) {
                    case 0:
                        key = 117;
                        break;
                    case 1:
                        key = 40;
                        break;
                    case 2:
                        key = 100;
                        break;
                    case 3:
                        key = 61;
                        break;
                    default:
                        key = 46;
                }
                chars[i] = (char) (ch ^ key);
            }
            String decoded = (new String(chars)).intern();
            switch (step) {
                case 0:
                    target[index] = decoded;
                    target = table;
                    index = 2;
                    source = "";
                    step = 1;
                    continue;
                case 1:
                    target[index] = decoded;
                    target = table;
                    index = 3;
                    source = "";
                    step = 2;
                    continue;
                case 2:
                    target[index] = decoded;
                    target = table;
                    index = 4;
                    source = "";
                    step = 3;
                    continue;
                case 3:
                    target[index] = decoded;
                    break;
                default:
                    target[index] = decoded;
                    target = table;
                    index = 1;
                    source = "";
                    step = 0;
                    continue;
            }
            break;
        }
        strings = table;
    }
}
