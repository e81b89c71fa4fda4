/** A dense matrix of floats, data[row][column]. */
public class FloatMatrix {
    /**
     * rows and cols must agree with the shape of data, because every loop takes its bounds from
     * them and not from the arrays.
     */
    public int rows;
    public int cols;
    public float[][] data;

    public FloatMatrix(int rows, int cols) {
        this.rows = rows;
        this.cols = cols;
        this.data = new float[rows][cols];
    }

    /**
     * Copies row by row, so the result shares no row arrays with m and can be changed on its own.
     */
    public static FloatMatrix copy(FloatMatrix m) {
        FloatMatrix result = new FloatMatrix(m.rows, m.cols);
        for (int i = 0; i < m.rows; i++) {
            System.arraycopy(m.data[i], 0, result.data[i], 0, m.cols);
        }
        return result;
    }

    /**
     * Needs cols equal to other.rows; a 2x3 times a 3x4 gives a 2x4, each entry summing three
     * products in float.
     */
    public FloatMatrix times(FloatMatrix other) {
        FloatMatrix result = new FloatMatrix(rows, other.cols);
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < other.cols; j++) {
                float sum = 0.0F;
                for (int k = 0; k < cols; k++) {
                    sum += data[i][k] * other.data[k][j];
                }
                result.data[i][j] = sum;
            }
        }
        return result;
    }

    /**
     * Turns rows x cols into cols x rows, moving element (i, j) to (j, i).
     */
    public FloatMatrix transpose() {
        FloatMatrix result = new FloatMatrix(cols, rows);
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                result.data[j][i] = data[i][j];
            }
        }
        return result;
    }

    // the sum of the squares of the elements
    public float normSquared() {
        // Accumulates in float, so a 1x2 matrix holding 3 and 4 gives 25.
        float sum = 0.0F;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                sum += data[i][j] * data[i][j];
            }
        }
        return sum;
    }

    // this + factor * other
    public FloatMatrix plusScaled(FloatMatrix other, float factor) {
        // Needs both matrices to have the same shape and returns a new one with this left
        // unchanged; an entry of 1 plus 0.5 times 4 gives 3.
        FloatMatrix result = new FloatMatrix(rows, cols);
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                result.data[i][j] = data[i][j] + factor * other.data[i][j];
            }
        }
        return result;
    }

    // this - factor * other
    public FloatMatrix minusScaled(FloatMatrix other, float factor) {
        // Negates the factor, so 5 minus 2 times 1 gives 3.
        return plusScaled(other, -factor);
    }
}
