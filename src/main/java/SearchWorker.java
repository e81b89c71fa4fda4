/**
 * One thread's share of a PlacementOptimizer run: its samples (observed time, point row, marker row, trace row),
 * fitted in each pass through its own copy of the model. A pass models every sample as the delays at its two ends
 * plus the time along its path, adds the residuals into the copy and sums each station's delays and residuals.
 * The stations stand at the positions of their rows in the node sets.
 */
public class SearchWorker {
    final PlacementOptimizer owner;
    protected final int index;
    public CalcParams params;

    // the samples: observed value, point and marker rows, trace row; values holds the modelled value of the last pass
    public float[] sampleBuffer;
    protected int[] pointRows;
    protected int[] markerRows;
    public long[] rows;
    public float[] values;
    public int sampleCount;

    public int iteration;
    public int iterationCount;
    // the samples done over all passes
    public long progress;
    // the root mean square residual of the last pass
    public double score;
    // the last pass ended in an error
    public boolean failed;
    public ResultList<Candidate> pointCandidates = new ResultList<Candidate>();
    public ResultList<Candidate> markerCandidates = new ResultList<Candidate>();

    public SearchWorker(PlacementOptimizer owner, int index, CalcParams params, int capacity) {
        this.owner = owner;
        this.index = index;
        // Copied so that this thread's addResidual calls change only its own model.
        this.params = params.copy();
        sampleBuffer = new float[capacity];
        pointRows = new int[capacity];
        markerRows = new int[capacity];
        rows = new long[capacity];
        values = new float[capacity];
    }

    /**
     * At most capacity samples fit; one more overruns the arrays.
     */
    public void addSample(float value, int pointRow, int markerRow, long row) {
        sampleBuffer[sampleCount] = value;
        pointRows[sampleCount] = pointRow;
        markerRows[sampleCount] = markerRow;
        rows[sampleCount] = row;
        sampleCount++;
    }

    public void execute() {
        AppContext context = AppContext.getInstance();
        double[] pointXs = context.getNodeXsA();
        double[] pointYs = context.getNodeYsA();
        double[] markerXs = context.getNodeXsB();
        double[] markerYs = context.getNodeYsB();
        // Cleared each pass, so the candidates hold only this pass's sums.
        pointCandidates.clear();
        markerCandidates.clear();
        double sum = 0.0;
        // Stops early once the owner is marked modified.
        for (int k = 0; k < sampleCount && !owner.modified; k++) {
            double px = pointXs[pointRows[k]];
            double py = pointYs[pointRows[k]];
            double mx = markerXs[markerRows[k]];
            double my = markerYs[markerRows[k]];
            float pointDelay = params.delayAt(px, py);
            float markerDelay = params.delayAt(mx, my);
            double modelled = pointDelay + markerDelay + params.pathTime(px, py, mx, my);
            double residual = sampleBuffer[k] - modelled;
            values[k] = (float) modelled;
            sum += residual * residual;
            // The residual goes into the copy before the next sample is modelled.
            params.addResidual(px, py, mx, my, residual);
            // Both end stations get the sample's delay, its residual and a count of 1.
            addTo(pointCandidates, pointRows[k], pointDelay, residual, 1);
            addTo(markerCandidates, markerRows[k], markerDelay, residual, 1);
            // progress runs on across passes and is never reset here.
            progress++;
        }
        // Root mean square of the residuals; 0 with no samples.
        score = sampleCount > 0 ? Math.sqrt(sum / sampleCount) : 0.0;
    }

    protected void addTo(ResultList<Candidate> target, int row, double value, double total, int count) {
        Candidate candidate = target.get(row);
        // One candidate per row, made on first use.
        if (candidate == null) {
            candidate = new Candidate(row);
            target.put(candidate, row);
        }
        candidate.value += value;
        candidate.total += total;
        candidate.count += count;
    }

    // adds the sums of the candidates to those of the target
    public void collect(ResultList<Candidate> target, ResultList<Candidate> candidates) {
        // Merges another list into target by row, so the sums of several threads can be combined.
        for (Candidate candidate : candidates.toList()) {
            addTo(target, candidate.row, candidate.value, candidate.total, candidate.count);
        }
    }
}
