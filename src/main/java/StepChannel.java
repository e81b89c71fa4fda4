/**
 * Derives a value from two row columns of each node and stores it in the channel's column.
 * applyLowCurve and applyHighCurve run the same steps. Each reads factor from the parameter field
 * and looks up columns k and l in the node schema. Then, for each node whose z lies strictly
 * between -300 and 300, it writes max(zt + factor*z, 0) to the table and the results. The low
 * curve uses the primary map and table under labels[0]; the high curve uses the secondary ones
 * under labels[9].
 */
public class StepChannel extends DebugFlags implements Labeled {
	private static final String[] labels = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
	};

	// Restores a string stored in encoded form
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for(int i = 0;i < cs.length;i++) {
			int key;
			switch(i % 5) {
			case 0: key = 59; break;
			case 1: key = 127; break;
			case 2: key = 59; break;
			case 3: key = 96; break;
			default: key = 24; break;
			}
			cs[i] = (char)(cs[i] ^ key);
		}
		return new String(cs).intern();
	}

	@Override public String getName() {return labels[7];}
	@Override public String getDescription() {return labels[8];}
	@Override public String getUnit() {return labels[6];}
	@Override public boolean isVisible() {return true;}

	public StepChannel() {
		super(1000);
	}

	@Override
	public void applyLowCurve() {
		try {
			// With no nodes, the method returns before AppContext or any table is touched.
			if(nodes.getNodeCount() < 1) {
				return;
			}
			AppContext app = AppContext.getInstance();
			String st = ColumnKeys.keyFor(channel);
			nodes.getSchema().indexOf(labels[0],labels[4]);
			// k and l are schema column indexes, read below as z and zt from each node's row.
			int k = nodes.getSchema().indexOf(labels[1],labels[3]);
			int l = nodes.getSchema().indexOf(labels[0],labels[2]);
			IndexMap indexMap = app.getPrimaryIndexMap();
			DataTable table = app.getPrimaryTable();

			double value;

			double factor;
			// Factor read as a percentage between 10 and 100
			factor = 0.01 * UiUtils.parseDoubleFieldClamped(parameter,50,10,100);

			int col = table.columnIndex(st);
			Node node;
			int idx;
			double z,zt;
			for(int j = 0;j < nodes.getNodeCount();j++) {
				node = nodes.getNode(j);
				// The index map turns a node id into that node's row in the table.
				idx = indexMap.get(node.id);
				z = node.getRow().getDouble(k);
				zt = node.getRow().getDouble(l);
				// Nodes whose z falls outside this window are neither written nor recorded.
				if(z > -300 && z < 300) {
					// Negative sums clamp to 0: zt 2, z -10 and factor 0.5 give -3, which is
					// stored as 0.
					value = Math.max(zt + factor * z,0);
					System.out.println(String.format(labels[5],node.id,zt,z,value));

					// Save the processed results
					table.setValue(idx,col,value);
					getResults().record(labels[0],st,node.id,value);
				}
			}
		}
		catch(Exception ex) {
			// An exception ends the loop, and rows already written stay in the table.
			ErrorLog.report(ex);
		}
	}

	@Override
	public void applyHighCurve() {
		try {
			if(nodes.getNodeCount() < 1) {
				return;
			}
			AppContext app = AppContext.getInstance();
			String st = ColumnKeys.keyFor(channel);
			nodes.getSchema().indexOf(labels[9],labels[4]);
			int k = nodes.getSchema().indexOf(labels[1],labels[3]);
			int l = nodes.getSchema().indexOf(labels[9],labels[2]);
			double factor;
			// Factor read as a percentage between 10 and 100
			factor = 0.01 * UiUtils.parseDoubleFieldClamped(parameter,50,10,100);

			// Same steps as applyLowCurve, but against the secondary index map and table, and
			// recorded under labels[9].
			IndexMap indexMap = app.getSecondaryIndexMap();
			DataTable table = app.getSecondaryTable();
			double value;
			int col = table.columnIndex(st);
			Node node;
			int idx;
			double z,zt;
			for(int j = 0;j < nodes.getNodeCount();j++) {
				node = nodes.getNode(j);
				idx = indexMap.get(node.id);
				z = node.getRow().getDouble(k);
				zt = node.getRow().getDouble(l);
				if(z > -300 && z < 300) {
					value = Math.max(zt + factor * z,0);
					System.out.println(String.format(labels[5],node.id,zt,z,value));

					// Save the processed results
					table.setValue(idx,col,value);
					getResults().record(labels[9],st,node.id,value);
				}
			}
		}
		catch(Exception ex) {
			ErrorLog.report(ex);
		}
	}
}
