/** A dense matrix of doubles, data[row][column]. */
public class Matrix {
    public int rows;
    public int cols;
    public double[][] data;

    public Matrix(int rows, int cols) {
        this.rows = rows;
        this.cols = cols;
        // Java fills the new array with zeros.
        this.data = new double[rows][cols];
    }

    public static Matrix copy(Matrix m) {
        Matrix result = new Matrix(m.rows, m.cols);
        // Copies row by row into new arrays, so the copy shares no storage with m.
        for (int i = 0; i < m.rows; i++) {
            System.arraycopy(m.data[i], 0, result.data[i], 0, m.cols);
        }
        return result;
    }

    /**
     * The product needs cols equal to other.rows: a 2 by 3 times a 3 by 4 gives a 2 by 4, each
     * entry the sum of cols products of a row and a column.
     */
    public Matrix times(Matrix other) {
        Matrix result = new Matrix(rows, other.cols);
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < other.cols; j++) {
                double sum = 0.0;
                for (int k = 0; k < cols; k++) {
                    sum += data[i][k] * other.data[k][j];
                }
                result.data[i][j] = sum;
            }
        }
        return result;
    }

    public Matrix transpose() {
        Matrix result = new Matrix(cols, rows);
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                result.data[j][i] = data[i][j];
            }
        }
        return result;
    }

    // the sum of the squares of the elements
    public double normSquared() {
        double sum = 0.0;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                sum += data[i][j] * data[i][j];
            }
        }
        return sum;
    }

    // this + factor * other
    public Matrix plusScaled(Matrix other, double factor) {
        // other must have at least this matrix's rows and columns; the result is new and both
        // inputs stay unchanged.
        Matrix result = new Matrix(rows, cols);
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                result.data[i][j] = data[i][j] + factor * other.data[i][j];
            }
        }
        return result;
    }

    // this - factor * other
    public Matrix minusScaled(Matrix other, double factor) {
        return plusScaled(other, -factor);
    }

    // the x with this * x = rhs, by Gaussian elimination with partial pivoting; throws when this is singular
    public Matrix solve(Matrix rhs) throws Exception {
        // Takes n from rows, so this must be n by n and rhs must have n rows; every column of rhs
        // is solved at once.
        int n = rows;
        // Works on copies, so neither this nor rhs changes.
        double[][] a = copy(this).data;
        double[][] b = copy(rhs).data;
        for (int col = 0; col < n; col++) {
            int pivot = col;
            for (int i = col + 1; i < n; i++) {
                if (Math.abs(a[i][col]) > Math.abs(a[pivot][col])) {
                    pivot = i;
                }
            }
            // Pivoting on the largest magnitude at or below the diagonal limits rounding error; a
            // pivot under 1e-300 in magnitude counts as zero.
            if (Math.abs(a[pivot][col]) < 1e-300) {
                throw new Exception("singular matrix");
            }
            // Rows of a and b swap together so each equation keeps its right-hand side.
            double[] swap = a[col];
            a[col] = a[pivot];
            a[pivot] = swap;
            swap = b[col];
            b[col] = b[pivot];
            b[pivot] = swap;
            for (int i = col + 1; i < n; i++) {
                double f = a[i][col] / a[col][col];
                for (int k = col; k < n; k++) {
                    a[i][k] -= f * a[col][k];
                }
                for (int k = 0; k < rhs.cols; k++) {
                    b[i][k] -= f * b[col][k];
                }
            }
        }
        Matrix x = new Matrix(n, rhs.cols);
        // Back substitution from the last row up: for a = [[2,1],[1,3]] and b = [3,4], elimination
        // leaves row 1 as [0,2.5] with 2.5, so x1 = 1 and then x0 = (3 - 1) / 2 = 1.
        for (int k = 0; k < rhs.cols; k++) {
            for (int i = n - 1; i >= 0; i--) {
                double sum = b[i][k];
                for (int j = i + 1; j < n; j++) {
                    sum -= a[i][j] * x.data[j][k];
                }
                x.data[i][k] = sum / a[i][i];
            }
        }
        return x;
    }
}
