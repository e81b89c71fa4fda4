public class RunningStats {
	public double x, y;
	/** Means, totals and weights per bin */
	public double totals[], weights[], means[];
	/** Count, and number of hits per bin */
	public int count, hits[];
	public double maxDepth, maxValue;
	public boolean ready;
	final MoveoutTrendTask owner;
	public static boolean skipChecks;

	protected RunningStats(MoveoutTrendTask o) {
		boolean flag = skipChecks;
		owner = o;
		count = 0;
		maxDepth = 0.0;
		maxValue = 0.0;
		ready = false;
		if (AppContext.toggleFlag) {
			skipChecks = !flag;
		}
	}

	public void allocate(int n) {
		means = new double[n];
		totals = new double[n];
		weights = new double[n];
		hits = new int[n];
	}

	/** Computes the mean of every bin with more than 20 hits, never below the previous one */
	public void computeMeans() {
		boolean flag = skipChecks;
		double previousMean = 0.0;
		for (int i=0;i<means.length;++i) {
			if (flag) {
				break;
			}
			if (hits[i] > 20) {
				means[i] = totals[i] / weights[i];
				means[i] = Math.max(means[i], previousMean);
				previousMean = means[i];
			}
		}
	}

	public void reset() {
		boolean flag = skipChecks;
		for (int i=0;i<means.length;++i) {
			hits[i] = 0;
			totals[i] = 0.0;
			weights[i] = 1.0E-40;
			if (flag) {
				break;
			}
		}
	}
}
