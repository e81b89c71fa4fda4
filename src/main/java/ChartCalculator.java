/**
 * Writes a derived column into the shared AppContext: the primary table for the low curve and the
 * secondary table for the high curve. Its name, description, unit and column names come from the
 * static labels table. Each apply method first ensures the target column exists and reads a
 * percentage factor. It then walks every node and writes offset plus base times factor into the
 * node's row. Each written value is also recorded in the results.
 */
public class ChartCalculator extends DebugFlags implements Labeled {
	private static final String[] labels;

	// decodes the XOR-masked string table
	static {
		String[] values = new String[8];
		int index = 0;
		String[] target = values;
		int step = -1;
		String encoded = "";
		char[] separator;

		while (true) {
			separator = encoded.toCharArray();
			int len = separator.length;

			for (int sepIndex = 0; len > sepIndex; ++sepIndex) {
				char sepChar = separator[sepIndex];
				char key;

				switch (sepIndex % 5) {
					case 0:
						key = 24;
						break;
					case 1:
						key = 18;
						break;
					case 2:
						key = 64;
						break;
					case 3:
						key = 52;
						break;
					default:
						key = 104;
				}

				separator[sepIndex] = (char) (sepChar ^ key);
			}
			String text = new String(separator);

			text = text.intern();

			// Starting from step -1, the default branch fills slot 0, and each later step fills
			// the next slot, up to slot 7 at step 6, where the table is published.
			switch (step) {
				case 0:
					target[index] = text;

					step = 1;
					index = 2;
					encoded = "";
					continue;
				case 1:
					target[index] = text;

					step = 2;
					index = 3;
					encoded = "";
					continue;
				case 2:
					target[index] = text;

					step = 3;
					index = 4;
					encoded = "";
					continue;
				case 3:
					target[index] = text;

					step = 4;
					index = 5;
					encoded = "";
					continue;
				case 4:
					target[index] = text;

					step = 5;
					index = 6;
					encoded = "";
					continue;
				case 5:
					target[index] = text;

					step = 6;
					index = 7;
					encoded = "";
					continue;
				case 6:
					target[index] = text;
					labels = values;
					break;
				default:
					target[index] = text;
					step = 0;
					index = 1;
					encoded = "";
					continue;
			}
			break;
		}

	}

	@Override
	public String getName() {
		return labels[3];
	}

	@Override
	public String getDescription() {
		return labels[0];
	}

	@Override
	public String getUnit() {
		return labels[2];
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	public ChartCalculator() {
		super(3000);

		try {
			AppContext context = AppContext.getInstance();

			// Creates the output column with default 0.0, so it exists before any curve is
			// applied.
			context.addColumn(labels[1], 0.0D);
		} catch (Exception e) {
			ErrorLog.log(e);
		}

	}

	@Override
	public void applyLowCurve() {
		int mode = Config3.mode;

		try {
			// With no nodes, nothing is written and the column is not created here.
			if (this.nodes.getNodeCount() < 1) {
				return;
			}

			AppContext context = AppContext.getInstance();

			// addColumn is called again before the column index is looked up, so columnIndex can
			// find the column.
			context.addColumn(labels[1], 0.0D);
			// The base and offset column positions come from the node schema, not from the output
			// table.
			int baseColumn = this.nodes.getSchema().indexOf(labels[6], labels[5]);
			int offsetColumn = this.nodes.getSchema().indexOf(labels[7], labels[1]);
			// The index map turns a node id into its row in the primary table.
			IndexMap rows = context.getPrimaryIndexMap();
			DataTable table = context.getPrimaryTable();
			int column = table.columnIndex(labels[1]);
			// The parameter is read within bounds 5 and 100, with 50 as the fallback, then scaled
			// to a fraction, so 40 becomes 0.4.
			double factor = UiUtils.parseDoubleFieldClamped(parameter, 50.0D, 5.0D, 100.0D);
			factor *= 0.01D;
			int nodeIndex = 0;

			while (nodeIndex < this.nodes.getNodeCount()) {
				Node node = this.nodes.getNode(nodeIndex);
				int row = rows.get(node.id);
				double base = node.getRow().getDouble(baseColumn);
				double offset = node.getRow().getDouble(offsetColumn);

				if (mode != 0) {
					return;
				}

				// only base values inside (-3000, 3000) are written
				if (base > -3000.0D && base < 3000.0D) {
					// For example, with offset 10, base 200 and factor 0.4, the value is 10 + 80 =
					// 90.
					double value = offset + base * factor;

					table.setValue(row, column, value);
					// Each written value is recorded under the same column pair, so results track
					// the table.
					this.getResults().record(labels[7], labels[1], node.id, value);
				}
				++nodeIndex;
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}

	}

	@Override
	public void applyHighCurve() {
		int mode = Config3.mode;

		try {
			if (this.nodes.getNodeCount() < 1) {
				return;
			}

			AppContext context = AppContext.getInstance();

			context.addColumn(labels[1], 0.0D);
			int baseColumn = this.nodes.getSchema().indexOf(labels[6], labels[5]);
			// This differs from the low curve only in the offset column name and in the table it
			// targets.
			int offsetColumn = this.nodes.getSchema().indexOf(labels[4], labels[1]);
			// The secondary index map and table receive the high-curve values.
			IndexMap rows = context.getSecondaryIndexMap();
			DataTable table = context.getSecondaryTable();
			int column = table.columnIndex(labels[1]);
			double factor = UiUtils.parseDoubleFieldClamped(parameter, 50.0D, 5.0D, 100.0D);
			factor *= 0.01D;
			int nodeIndex = 0;

			while (nodeIndex < this.nodes.getNodeCount()) {
				Node node = this.nodes.getNode(nodeIndex);
				int row = rows.get(node.id);
				double base = node.getRow().getDouble(baseColumn);
				double offset = node.getRow().getDouble(offsetColumn);

				if (mode != 0) {
					return;
				}

				// only base values inside (-3000, 3000) are written
				if (base > -3000.0D && base < 3000.0D) {
					double value = offset + base * factor;

					table.setValue(row, column, value);
					this.getResults().record(labels[4], labels[1], node.id, value);
				}
				++nodeIndex;
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}

	}
}
