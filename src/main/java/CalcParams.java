import java.util.HashMap;

/**
 * A 3-D model grid: nodes over a rotated area (angle in degrees about the origin) and downward from the origin's
 * elevation, with four volumes and three membranes (planes) of float values per node.
 * PlacementOptimizer fits the membranes to the observed times of point-marker pairs: the first membrane holds the
 * slowness (ms/m) along the pair's path, the second the delay time (ms) at each end, the third how many samples
 * reached each node in the last pass. The workers add their residuals into their own copies; the merged sums become
 * changes in adjustStep and enter the model in commit.
 */
public class CalcParams {
    public static int mode;

    protected final int nodeCountX;
    protected final int nodeCountY;
    protected final int nodeCountZ;
    protected final double originX;
    protected final double originY;
    protected final double originZ;
    protected final double nodeSpacingXY;
    protected final double nodeSpacingZ;
    protected final double angle;
    /**
     * Volumes are indexed [volume][x node][y node][depth] and membranes [membrane][x node][y
     * node].
     */
    protected final float[][][][] volumes = new float[4][][][];
    protected final float[][][] membranes = new float[3][][];

    // the position of the node last set by setCell
    public double x;
    public double y;
    public double z;

    // the share of the changes, in percent, taken in an iteration
    public float stepPercent = 100.0F;
    // the per-station results of the last run, keyed by station number
    public ResultList<Candidate> pointResults;
    public ResultList<Candidate> markerResults;

    // the residuals added in a pass: the sums and counts of delay and slowness changes per node
    protected float[][] delaySums;
    protected float[][] delayCounts;
    protected float[][] slownessSums;
    protected float[][] slownessCounts;
    // the changes adjustStep made of them, waiting for commit
    protected float[][] delayChanges;
    protected float[][] slownessChanges;

    protected Report report;
    // the layers loadLayer took, by name: the table and the file it is saved to
    protected final HashMap<String, DataTable> layerTables = new HashMap<>();
    protected final HashMap<String, String> layerPaths = new HashMap<>();

    public CalcParams(int nodeCountX, int nodeCountY, int nodeCountZ, double originX, double originY, double originZ,
            double nodeSpacingXY, double nodeSpacingZ, double angle) {
        this.nodeCountX = nodeCountX;
        this.nodeCountY = nodeCountY;
        this.nodeCountZ = nodeCountZ;
        this.originX = originX;
        this.originY = originY;
        this.originZ = originZ;
        this.nodeSpacingXY = nodeSpacingXY;
        this.nodeSpacingZ = nodeSpacingZ;
        this.angle = angle;
        for (int i = 0; i < volumes.length; i++) {
            volumes[i] = new float[nodeCountX][nodeCountY][nodeCountZ];
        }
        for (int i = 0; i < membranes.length; i++) {
            membranes[i] = new float[nodeCountX][nodeCountY];
        }
        // Clears the residuals, so addResidual can run at once. Changes stay null until
        // adjustStep.
        prepare();
    }

    public int getNodeCountX() {
        return nodeCountX;
    }

    public int getNodeCountY() {
        return nodeCountY;
    }

    public int getNodeCountZ() {
        return nodeCountZ;
    }

    public double getOriginX() {
        return originX;
    }

    public double getOriginY() {
        return originY;
    }

    public double getOriginZ() {
        return originZ;
    }

    public double getNodeSpacingXY() {
        return nodeSpacingXY;
    }

    public double getNodeSpacingZ() {
        return nodeSpacingZ;
    }

    public double getAngle() {
        return angle;
    }

    public float[][][] getFirstVolume() {
        return volumes[0];
    }

    public float[][][] getSecondVolume() {
        return volumes[1];
    }

    public float[][][] getThirdVolume() {
        return volumes[2];
    }

    public float[][][] getFourthVolume() {
        return volumes[3];
    }

    public float[][] getFirstMembrane() {
        return membranes[0];
    }

    public float[][] getSecondMembrane() {
        return membranes[1];
    }

    public float[][] getThirdMembrane() {
        return membranes[2];
    }

    // x, y and z become the position of the node; depth runs down from the origin's elevation
    public void setCell(int row, int column, int depth) {
        // Example: angle 90, spacing 10, row 1, column 0 gives x = originX and y = originY + 10.
        double radians = Math.toRadians(angle);
        double u = row * nodeSpacingXY;
        double v = column * nodeSpacingXY;
        x = originX + u * Math.cos(radians) - v * Math.sin(radians);
        y = originY + u * Math.sin(radians) + v * Math.cos(radians);
        // Depth 3 at spacing 5 below an origin elevation of 100 gives z = 85.
        z = originZ - depth * nodeSpacingZ;
    }

    // the report of the run, made on first use
    public Report getReport() {
        if (report == null) {
            report = AppContext.getInstance().getReports().create();
        }
        return report;
    }

    // the table becomes the layer of that name, saved to the path by saveLayers
    public void loadLayer(String name, DataTable table, String inputPath, String outputPath, String path) {
        layerTables.put(name, table);
        layerPaths.put(name, path);
    }

    public void saveLayers(String... names) throws Exception {
        for (String name : names) {
            if (layerTables.containsKey(name)) {
                // Names with no layer loaded are skipped.
                layerTables.get(name).saveAs(layerPaths.get(name));
            }
        }
    }

    // clears the residuals added so far
    public void prepare() {
        // Call before each pass. adjustStep and commit leave the sums in place, so without this
        // the next pass adds onto the last.
        delaySums = new float[nodeCountX][nodeCountY];
        delayCounts = new float[nodeCountX][nodeCountY];
        slownessSums = new float[nodeCountX][nodeCountY];
        slownessCounts = new float[nodeCountX][nodeCountY];
    }

    // the model's values and step become those of the other
    public void copyFrom(CalcParams other) {
        for (int v = 0; v < volumes.length; v++) {
            for (int i = 0; i < nodeCountX; i++) {
                for (int j = 0; j < nodeCountY; j++) {
                    // Copies into the existing arrays, so other must have the same node counts or
                    // arraycopy throws. Residuals and pending changes are not copied.
                    System.arraycopy(other.volumes[v][i][j], 0, volumes[v][i][j], 0, nodeCountZ);
                }
            }
        }
        for (int m = 0; m < membranes.length; m++) {
            for (int i = 0; i < nodeCountX; i++) {
                System.arraycopy(other.membranes[m][i], 0, membranes[m][i], 0, nodeCountY);
            }
        }
        stepPercent = other.stepPercent;
    }

    public CalcParams copy() {
        CalcParams result = new CalcParams(nodeCountX, nodeCountY, nodeCountZ, originX, originY, originZ, nodeSpacingXY,
                nodeSpacingZ, angle);
        // The copy starts with cleared residuals and no pending changes, so a worker can add into
        // it and merge with apply.
        result.copyFrom(this);
        return result;
    }

    // adds the residuals added here to those of the target
    public void apply(CalcParams target) {
        // Both models need the same node counts. Only the sums and counts are added.
        for (int i = 0; i < nodeCountX; i++) {
            for (int j = 0; j < nodeCountY; j++) {
                target.delaySums[i][j] += delaySums[i][j];
                target.delayCounts[i][j] += delayCounts[i][j];
                target.slownessSums[i][j] += slownessSums[i][j];
                target.slownessCounts[i][j] += slownessCounts[i][j];
            }
        }
    }

    // the node nearest the position, kept on the grid
    protected int[] nodeAt(double px, double py) {
        double radians = Math.toRadians(angle);
        double dx = px - originX;
        double dy = py - originY;
        // Undoes the rotation of setCell, rounds to the nearest node and clamps to the grid.
        // Example: angle 0, spacing 10, dx 26 gives node 3, and dx -7 gives node 0.
        double u = dx * Math.cos(radians) + dy * Math.sin(radians);
        double v = -dx * Math.sin(radians) + dy * Math.cos(radians);
        int i = (int) Math.round(u / nodeSpacingXY);
        int j = (int) Math.round(v / nodeSpacingXY);
        return new int[] { Math.max(0, Math.min(nodeCountX - 1, i)), Math.max(0, Math.min(nodeCountY - 1, j)) };
    }

    public float delayAt(double px, double py) {
        int[] node = nodeAt(px, py);
        return membranes[1][node[0]][node[1]];
    }

    // the time along the straight path from the point to the marker, a sample at every node spacing
    public double pathTime(double px, double py, double mx, double my) {
        double distance = Math.hypot(mx - px, my - py);
        // There is at least one sample, taken at segment midpoints. Example: distance 25 at
        // spacing 10 gives 3 samples at fractions 1/6, 1/2 and 5/6, each weighted 25/3.
        int steps = Math.max(1, (int) Math.ceil(distance / nodeSpacingXY));
        double time = 0.0;
        for (int s = 0; s < steps; s++) {
            double f = (s + 0.5) / steps;
            int[] node = nodeAt(px + f * (mx - px), py + f * (my - py));
            // Slowness in ms/m times metres gives ms. A zero-length pair returns 0.
            time += membranes[0][node[0]][node[1]] * distance / steps;
        }
        return time;
    }

    // the residual of a pair: a quarter goes to the delay at each end, half to the slowness along the path
    public void addResidual(double px, double py, double mx, double my, double residual) {
        int[] point = nodeAt(px, py);
        int[] marker = nodeAt(mx, my);
        // When both ends fall on one node, that node gets half the residual and two counts.
        delaySums[point[0]][point[1]] += (float) (0.25 * residual);
        delayCounts[point[0]][point[1]]++;
        delaySums[marker[0]][marker[1]] += (float) (0.25 * residual);
        delayCounts[marker[0]][marker[1]]++;
        double distance = Math.hypot(mx - px, my - py);
        int steps = Math.max(1, (int) Math.ceil(distance / nodeSpacingXY));
        for (int s = 0; s < steps; s++) {
            double f = (s + 0.5) / steps;
            int[] node = nodeAt(px + f * (mx - px), py + f * (my - py));
            // The distance is floored at 1 m so very short pairs do not inflate the change.
            // Example: 4 ms over 200 m adds 0.01 ms/m per sample.
            slownessSums[node[0]][node[1]] += (float) (0.5 * residual / Math.max(distance, 1.0));
            slownessCounts[node[0]][node[1]]++;
        }
    }

    /**
     * Turns the residuals added into changes, taking stepPercent of their means: the slowness changes are smoothed
     * over edgeCount nodes each way and keep each slowness within unitFactor..unitSize times its value; the delay
     * changes are scaled by resSize, smoothed the same way while refineFlag is set, and kept within innerEdge ms.
     */
    public void adjustStep(int edgeCount, int refineFlag, float unitSize, float unitFactor, float resSize,
            int iterationCount, int iteration, float innerEdge) {
        // Example: stepPercent 50 halves every change.
        float share = stepPercent / 100.0F;
        float[][] slowness = smooth(slownessSums, slownessCounts, edgeCount);
        // With refineFlag 0 the delay mean uses only the node's own sums.
        float[][] delay = smooth(delaySums, delayCounts, refineFlag != 0 ? edgeCount : 0);
        // New arrays on each call, so uncommitted changes are replaced, not added to.
        delayChanges = new float[nodeCountX][nodeCountY];
        slownessChanges = new float[nodeCountX][nodeCountY];
        for (int i = 0; i < nodeCountX; i++) {
            for (int j = 0; j < nodeCountY; j++) {
                float s = membranes[0][i][j];
                float change = share * slowness[i][j];
                // Clamped only where slowness is positive. Example: s 2, unitFactor 0.5, unitSize
                // 1.5 keeps the result in 1..3, so a raw +3 becomes +1.
                if (s > 0.0F) {
                    change = Math.max(s * unitFactor, Math.min(s * unitSize, s + change)) - s;
                }
                slownessChanges[i][j] = change;
                // Example: share 1, resSize 2 and mean 4 give 8, which innerEdge 5 cuts to 5.
                delayChanges[i][j] = Math.max(-innerEdge, Math.min(innerEdge, share * resSize * delay[i][j]));
            }
        }
    }

    // the mean of the sums over the counts within the given number of nodes each way
    protected float[][] smooth(float[][] sums, float[][] counts, int reach) {
        float[][] result = new float[nodeCountX][nodeCountY];
        for (int i = 0; i < nodeCountX; i++) {
            for (int j = 0; j < nodeCountY; j++) {
                float sum = 0.0F;
                float count = 0.0F;
                // The window is cut at the grid's edges, and reach 0 is the node alone. All sums
                // are divided by all counts, so nodes with more samples weigh more.
                for (int a = Math.max(0, i - reach); a <= Math.min(nodeCountX - 1, i + reach); a++) {
                    for (int b = Math.max(0, j - reach); b <= Math.min(nodeCountY - 1, j + reach); b++) {
                        sum += sums[a][b];
                        count += counts[a][b];
                    }
                }
                // A window with no samples gives no change.
                result[i][j] = count > 0.0F ? sum / count : 0.0F;
            }
        }
        return result;
    }

    // multiplies the changes waiting for commit
    public void scale(float factor) {
        if (slownessChanges == null) {
            // Nothing waits before adjustStep or after commit.
            return;
        }
        for (int i = 0; i < nodeCountX; i++) {
            for (int j = 0; j < nodeCountY; j++) {
                slownessChanges[i][j] *= factor;
                delayChanges[i][j] *= factor;
            }
        }
    }

    // the changes waiting enter the model
    public void commit() {
        if (slownessChanges == null) {
            return;
        }
        for (int i = 0; i < nodeCountX; i++) {
            for (int j = 0; j < nodeCountY; j++) {
                membranes[0][i][j] += slownessChanges[i][j];
                membranes[1][i][j] += delayChanges[i][j];
            }
        }
        // Cleared so that a second commit adds nothing.
        slownessChanges = null;
        delayChanges = null;
    }

    // the third membrane keeps how many samples reached each node in the last pass merged
    public void finish() {
        for (int i = 0; i < nodeCountX; i++) {
            for (int j = 0; j < nodeCountY; j++) {
                // Only slowness counts are copied, so a node that one path crosses twice counts
                // twice.
                membranes[2][i][j] = slownessCounts[i][j];
            }
        }
    }

    // the windows show the model's results
    public void rebuild() {
        AppContext.getInstance().refresh(null, false, true);
    }
}
