/**
 * Box-blurs a float matrix indexed [x][y] in place, averaging each cell over a (2d+1)-wide square
 * window clipped at the borders. Values are first copied into buffer, reallocated only when the
 * matrix size changes, so every average reads original values rather than ones already smoothed in
 * this pass.
 */
public class MatrixSmoother {
    protected float[][] buffer = new float[3][3];

    // Box blur with radius d, applied in place
    public void smooth(float[][] matrix, int d) {
        try {
            int width = matrix.length;
            int height = matrix[0].length;

            boolean resize = width != buffer.length || height != buffer[0].length;

            if (resize) {
                buffer = new float[width][height];
            }

            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    buffer[x][y] = matrix[x][y];
                }
            }

            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    int xMin = Math.max(x - d, 0);
                    int xMax = Math.min(x + d, width - 1);
                    int yMin = Math.max(y - d, 0);
                    int yMax = Math.min(y + d, height - 1);

                    float finalValue = 0;
                    int totalElements = 0;
                    for (int xi = xMin; xi <= xMax; xi++) {
                        for (int yi = yMin; yi <= yMax; yi++) {
                            finalValue += buffer[xi][yi];
                            totalElements++;
                        }
                    }

                    // Edge cells average fewer inputs: in a 3x3 matrix of zeros with 9 at the
                    // centre and d = 1, corner (0,0) sums 4 cells to 2.25, while the centre sums 9
                    // cells to 1.
                    finalValue /= totalElements;
                    matrix[x][y] = finalValue;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
