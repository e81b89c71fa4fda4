public class NearestSearch {

    public static void findNearest(Model m, double searchX, double searchY, double searchR, int maxCount) {

	try {
	    m.clear(false);

	    AppContext app = AppContext.getInstance();
	    double sourceR2 = searchR * searchR;

	    int n = 0;
	    long[] selectedRows = new long[maxCount];
	    double[] selectedR2 = new double[maxCount];

	    long i;
	    Table filesTable = app.db().getTable();
	    int j = filesTable.columnIndex(strings[1]);
	    int j2 = filesTable.columnIndex(strings[4]);

	    DataTable bedTable = app.getPrimaryTable();
	    IndexMap bedMap = app.getPrimaryIndexMap();
	    int bk1 = bedTable.columnIndex(strings[3]);
	    int bk2 = bedTable.columnIndex(strings[2]);
	    int bk4 = bedTable.columnIndex(strings[0]);

	    DataTable waterTable = app.getSecondaryTable();
	    IndexMap waterMap = app.getSecondaryIndexMap();
	    int wk1 = waterTable.columnIndex(strings[3]);
	    int wk2 = waterTable.columnIndex(strings[2]);
	    int wk4 = waterTable.columnIndex(strings[0]);

	    for (i = 0; i < filesTable.rowCount(); i++) {

		int bi = bedMap.get(filesTable.getInt(i, j));
		int wi = waterMap.get(filesTable.getInt(i, j2));

		if (bedTable.getBoolean(bi, bk1) || waterTable.getBoolean(wi, wk1)) {

		    continue;
		}

		double bedWidth = bedTable.getDouble(bi, bk2);
		double bedLength = bedTable.getDouble(bi, bk4);
		double waterWidth = waterTable.getDouble(wi, wk2);
		double waterLength = waterTable.getDouble(wi, wk4);

		double x = (0.5 * (bedWidth + waterWidth)) - searchX;
		double y = (0.5 * (bedLength + waterLength)) - searchY;
		double z = x * x + y * y;

		if (!(z < sourceR2)) {

		    continue;
		}
		double r = Math.sqrt((waterWidth - bedWidth) * (waterWidth - bedWidth) +
			(waterLength - bedLength) * (waterLength - bedLength));
		int s = 0;

		if (n < maxCount) {

		    selectedRows[n] = i;
		    selectedR2[n] = r;
		    n++;
		    continue;
		}

		// Full: replace the largest stored value if this one is smaller.
		double largest = 0.0;
		for (int k = 0; k < maxCount; k++) {

		    if (selectedR2[k] > largest) {

			largest = selectedR2[k];
			s = k;
		    }
		}

		if (r < largest) {

		    selectedR2[s] = r;
		    selectedRows[s] = i;
		}
	    }

	    if (n < 1) {

		return;
	    }

	    IndexList2 s = new IndexList2();

	    for (i=0; i<n; i++) {

		s.set((int) i, selectedRows[(int) i]);
	    }
	    filesTable.select(m, s, n);
	    app.refresh(m, true, true);
	    app.refresh(m, false, false);
	}
	catch (Exception e) {

	    ErrorLog.report(e);
	}
    }

    private static final String[] strings;

    static {
        String[] table = new String[5];
        String[] target = table;
        int index = 0;
        String source = "";
        int step = -1;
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
