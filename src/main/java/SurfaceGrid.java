/**
 * A surface gridded on a mesh: points add their values to the cells near them, each cell's value is the mean of the
 * values it took, and values between the cell centres are interpolated.
 */
public class SurfaceGrid {
    protected final double minX;
    protected final double minY;
    protected final double cellWidth;
    protected final double cellHeight;
    protected final float[][] sums;
    protected final float[][] counts;
    // the cells' values, set by finish() or smooth(); NaN in a cell no point reached
    protected final float[][] values;

    public SurfaceGrid(MeshBuilder mesh) {
        minX = mesh.minX;
        minY = mesh.minY;
        cellWidth = mesh.cellWidth;
        cellHeight = mesh.cellHeight;
        // All three arrays are indexed [column][row], that is x first and then y.
        sums = new float[mesh.columns][mesh.rows];
        counts = new float[mesh.columns][mesh.rows];
        values = new float[mesh.columns][mesh.rows];
    }

    /**
     * This resets values to 0, not NaN, until finish() or smooth() runs again.
     */
    public void clear() {
        for (int i = 0; i < sums.length; i++) {
            for (int j = 0; j < sums[i].length; j++) {
                sums[i][j] = 0f;
                counts[i][j] = 0f;
                values[i][j] = 0f;
            }
        }
    }

    // the point's value goes to the cell holding it and to every cell whose centre lies within the radius; cells off
    // the mesh are left out
    public void addPoint(double x, double y, float value, float radius) {
        // floor rather than an int cast, so a point just left of minX maps to cell -1 and is
        // dropped instead of landing in cell 0.
        int ci = (int) Math.floor((x - minX) / cellWidth);
        int cj = (int) Math.floor((y - minY) / cellHeight);
        // This is the scan reach on each side. A radius of 2.5 with a cell width of 1 scans 3
        // cells each way.
        int di = (int) Math.ceil(radius / cellWidth);
        int dj = (int) Math.ceil(radius / cellHeight);
        for (int i = ci - di; i <= ci + di; i++) {
            for (int j = cj - dj; j <= cj + dj; j++) {
                double dx = minX + (i + 0.5) * cellWidth - x;
                double dy = minY + (j + 0.5) * cellHeight - y;
                // The cell holding the point always counts, even when the radius is 0 or smaller
                // than half a cell.
                boolean near = (i == ci && j == cj) || dx * dx + dy * dy <= (double) radius * radius;
                if (near && i >= 0 && i < sums.length && j >= 0 && j < sums[i].length) {
                    sums[i][j] += value;
                    counts[i][j]++;
                }
            }
        }
    }

    // each cell's value becomes the mean of the values it took
    public void finish() {
        divide(sums, counts);
    }

    // each cell's value becomes the mean of the values taken by the cells within the given number of cells of it
    public void smooth(int cells) {
        // Smoothing works on copies, so sums and counts are left unchanged by this call, whatever
        // the smoother does to its input.
        float[][] smoothSums = copy(sums);
        float[][] smoothCounts = copy(counts);
        MatrixSmoother smoother = new MatrixSmoother();
        smoother.smooth(smoothSums, cells);
        smoother.smooth(smoothCounts, cells);
        // Sums and counts are smoothed separately and then divided, which gives a count-weighted
        // mean rather than a mean of cell means.
        divide(smoothSums, smoothCounts);
    }

    // bilinear between the four cell centres around the point; beyond the outer centres the edge cells stand in
    public float interpolate(double x, double y) {
        // The -0.5 moves to centre coordinates. A point at minX + 2.25 cell widths gives u 1.75, i
        // 1 and fu 0.75. Clamping keeps i and i1 valid, and the mesh needs at least one column. A
        // NaN in any of the four cells makes the result NaN, even when its weight is 0.
        double u = clamp((x - minX) / cellWidth - 0.5, values.length - 1);
        double v = clamp((y - minY) / cellHeight - 0.5, values[0].length - 1);
        int i = (int) u;
        int j = (int) v;
        // At the last centre i1 equals i and fu is 0, so the edge value is returned.
        int i1 = Math.min(i + 1, values.length - 1);
        int j1 = Math.min(j + 1, values[0].length - 1);
        double fu = u - i;
        double fv = v - j;
        double low = values[i][j] * (1 - fu) + values[i1][j] * fu;
        double high = values[i][j1] * (1 - fu) + values[i1][j1] * fu;
        return (float) (low * (1 - fv) + high * fv);
    }

    private static double clamp(double value, int max) {
        return Math.max(0.0, Math.min(max, value));
    }

    private void divide(float[][] top, float[][] bottom) {
        for (int i = 0; i < values.length; i++) {
            for (int j = 0; j < values[i].length; j++) {
                values[i][j] = bottom[i][j] > 0f ? top[i][j] / bottom[i][j] : Float.NaN;
            }
        }
    }

    private static float[][] copy(float[][] cells) {
        float[][] result = new float[cells.length][];
        for (int i = 0; i < cells.length; i++) {
            result[i] = cells[i].clone();
        }
        return result;
    }
}
