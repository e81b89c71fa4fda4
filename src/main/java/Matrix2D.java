/**
 * <p>Class for storing a 2-Dimensional complex signal that can be
 * transformed by 2-D FFT. The input is copied into zero-padded arrays whose
 * size is given by the 1-D transforms when passed to the forward() method.</p>
 * <p>This class also implements a method for computing the polar coordinate
 * counterpart of the padded complex matrix.</p>
 */
public class Matrix2D {

    //// protected data fields

    protected int paddedRows;                 // The effective number of rows
    protected int paddedCols;                 // The effective number of columns

    protected Fft1D rowFft;
    protected Fft1D colFft;

    protected double[][] paddedReal;     // The zero-padded real part of the signal
    protected double[][] paddedImag;     // The zero-padded imaginary part of the signal

    protected double[] bufferReal;        // Internal buffer to permit swapping the rows/columns for FFTs
    protected double[] bufferImag;
    protected double[] rowBufferReal;
    protected double[] rowBufferImag;

    protected double[][] magnitude;      // The composed polar magnitude component
    protected double[][] phase;          // The composed polar phase component

    protected int rows;                 // Unpadded signal row count
    protected int cols;                 // Unpadded signal column count

    protected double[][] inputReal;      // Unpadded real part (rows x cols)
    protected double[][] inputImag;      // Unpadded imaginary part (rows x cols)
    protected double maxMagnitude = 0.0;

    /**
     * getPaddedRows()
     *
     * Return the padded row count.
     */
    public int getPaddedRows() {
        return paddedRows;
    }

    /**
     * getPaddedCols()
     *
     * Return the padded column count.
     */
    public int getPaddedCols() {
        return paddedCols;
    }

    /**
     * getPaddedReal()
     *
     * Return the padded real data.
     */
    public double[][] getPaddedReal() {
        return paddedReal;
    }

    /**
     * getPaddedImag()
     *
     * Return the padded imaginary data.
     */
    public double[][] getPaddedImag() {
        return paddedImag;
    }

    /**
     * getMagnitude()
     *
     * Return the magnitude of the polar representation.
     */
    public double[][] getMagnitude() {
        return magnitude;
    }

    /**
     * getPhase()
     *
     * Return the phase of the polar representation.
     */
    public double[][] getPhase() {
        return phase;
    }

    /**
     * getRows()
     *
     * Return the unpadded row count.
     */
    public int getRows() {
        return rows;
    }

    /**
     * getCols()
     *
     * Return the unpadded column count.
     */
    public int getCols() {
        return cols;
    }

    /**
     * getInputReal()
     *
     * Return the raw (unpadded) real data
     */
    public double[][] getInputReal() {
        return inputReal;
    }

    /**
     * getInputImag()
     *
     * Return the raw (unpadded) imaginary data
     */
    public double[][] getInputImag() {
        return inputImag;
    }

    /**
     * allocate()
     *
     * Prepare for a signal of the specified size.
     *
     * @param rows
     *            The number of rows in the input signal (at least 1).
     * @param cols
     *            The number of columns in the input signal (at least 1).
     */
    public void allocate(int rows, int cols) {

        try {
            this.rows = Math.max(1, rows);
            this.cols = Math.max(1, cols);

            inputReal = new double[this.rows][this.cols];
            inputImag = new double[this.rows][this.cols];

            colFft = new Fft1D(this.rows);
            paddedRows = colFft.getSize();
            rowFft = new Fft1D(this.cols);
            paddedCols = rowFft.getSize();

            paddedReal = new double[paddedRows][paddedCols];
            paddedImag = new double[paddedRows][paddedCols];

            magnitude = new double[paddedRows][paddedCols];
            phase = new double[paddedRows][paddedCols];

            bufferReal = new double[paddedRows];
            bufferImag = new double[paddedRows];
            rowBufferReal = new double[paddedCols];
            rowBufferImag = new double[paddedCols];

            fillInput(0.0, 0.0);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * fillInput()
     *
     * Set all elements of the input array to the specified real and imaginary
     * values.
     *
     * @param real
     *            The real value to fill (gets copied across the whole array).
     * @param imag
     *            The imaginary value to fill.
     */
    public void fillInput(double real, double imag) throws Exception {
        boolean abort = Flags.abort;

        try {
            for (int r = 0; r < rows && !abort; r++)
                for (int c = 0; c < cols && !abort; c++) {
                    inputReal[r][c] = real;
                    inputImag[r][c] = imag;
                }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * fillPadded()
     *
     * Set all elements of the padded array to the specified real and imaginary
     * values.
     *
     * @param real
     *            The real value to fill (gets copied across the whole array).
     * @param imag
     *            The imaginary value to fill.
     */
    public void fillPadded(double real, double imag) throws Exception {
        boolean abort = Flags.abort;

        try {
            for (int r = 0; r < paddedRows && !abort; r++)
                for (int c = 0; c < paddedCols && !abort; c++) {
                    paddedReal[r][c] = real;
                    paddedImag[r][c] = imag;
                }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * getMaxMagnitude()
     *
     * Return the computed maximum magnitude.
     *
     * @return The magnitude
     */
    public double getMaxMagnitude() {
        return maxMagnitude;
    }

    /**
     * computePolar()
     *
     * Convert the complex 2-D signal into polar coordinate form.
     */
    public void computePolar() {
        double re;
        double im;
        double mag2;
        boolean abort = Flags.abort;

        try {
            maxMagnitude = 0.0;

            for (int r = 0; r < paddedRows && !abort; r++)
                for (int c = 0; c < paddedCols && !abort; c++) {
                    re = paddedReal[r][c];
                    im = paddedImag[r][c];
                    mag2 = re * re + im * im;

                    if (mag2 > 0.0) {
                        magnitude[r][c] = Math.sqrt(mag2);
                        phase[r][c] = Math.atan2(im, re);

                        maxMagnitude = Math.max(maxMagnitude,
                                magnitude[r][c]);
                    } else {
                        magnitude[r][c] = 0.0;
                        phase[r][c] = 0.0;
                    }

                }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * setInputColumn()
     *
     * Input the specified column.
     *
     * @param index
     *            The column to input.
     * @param array
     *            The real input values. The imaginary side is filled with
     *            zeros.
     */
    public void setInputColumn(int index, float[] array) throws Exception {
        boolean abort = Flags.abort;

        try {
            final int max = Math.min(rows, array.length);

            for (int r = 0; r < max && !abort; r++) {
                inputReal[r][index] = array[r];
                inputImag[r][index] = 0.0;
            }

            for (int r = max; r < rows && !abort; r++) {
                inputReal[r][index] = 0.0;
                inputImag[r][index] = 0.0;
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    /**
     * setInputColumn()
     *
     * Set the specified column. Note that this method expects that the
     * array contains real values. The imaginary values are filled with
     * zeros.
     *
     * @param index
     *            The column to set.
     * @param array
     *            The real input values. It may contain fewer values than
     *            specified by the row count.
     */
    public void setInputColumn(int index, double[] array) throws Exception {
        boolean abort = Flags.abort;

        try {
            final int max = Math.min(rows, array.length);

            for (int r = 0; r < max && !abort; r++) {
                inputReal[r][index] = array[r];
                inputImag[r][index] = 0.0;
            }

            for (int r = max; r < rows && !abort; r++) {
                inputReal[r][index] = 0.0;
                inputImag[r][index] = 0.0;
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    /**
     * getInputColumn()
     *
     * Get the specified column.
     *
     * @param output
     *            The array buffer to store the unpadded column values. Note
     *            that no zeros are returned. The array size should
     *            be based upon the row count, not the padded value.
     * @param index
     *            The column to return.
     */
    public void getInputColumn(int index, float[] output) throws Exception {
        boolean abort = Flags.abort;

        try {
            final int max = Math.min(rows, output.length);

            for (int r = 0; r < max && !abort; r++)
                output[r] = (float) inputReal[r][index];
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    /**
     * getInputColumn()
     *
     * Get the specified column.
     *
     * @param output
     *            The array buffer to store the unpadded column values. Note
     *            that no zeros are returned. The array size should
     *            be based upon the row count, not the padded value.
     * @param index
     *            The column to return.
     */
    public void getInputColumn(int index, double[] output) throws Exception {
        boolean abort = Flags.abort;

        try {
            final int max = Math.min(rows, output.length);

            for (int r = 0; r < max && !abort; r++)
                output[r] = inputReal[r][index];
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    /**
     * forward()
     *
     * Compute the 2-D forward FFT.
     */
    public void forward() throws Exception {
        boolean abort = Flags.abort;

        try {

            // Initialize the input row columns
            for (int r = 0; r < paddedRows && !abort; r++)
                for (int c = 0; c < paddedCols && !abort; c++)
                    if (r < rows && c < cols) {
                        paddedReal[r][c] = inputReal[r][c];
                        paddedImag[r][c] = inputImag[r][c];
                    } else {
                        paddedReal[r][c] = 0;
                        paddedImag[r][c] = 0;
                    }

            // Perform the forward Columns FFTs
            for (int c = 0; c < paddedCols && !abort; c++) {
                for (int r = 0; r < paddedRows; r++) {
                    bufferReal[r] = paddedReal[r][c];
                    bufferImag[r] = paddedImag[r][c];
                }
                colFft.forward(bufferReal, bufferImag);
                for (int r = 0; r < paddedRows; r++) {
                    paddedReal[r][c] = colFft.getReal()[r];
                    paddedImag[r][c] = colFft.getImag()[r];
                }
            }

            // Now perform the forward Row FFTs
            for (int r = 0; r < paddedRows && !abort; r++) {
                for (int c = 0; c < paddedCols; c++) {
                    rowBufferReal[c] = paddedReal[r][c];
                    rowBufferImag[c] = paddedImag[r][c];
                }
                rowFft.forward(rowBufferReal, rowBufferImag);
                for (int c = 0; c < paddedCols; c++) {
                    paddedReal[r][c] = rowFft.getReal()[c];
                    paddedImag[r][c] = rowFft.getImag()[c];
                }
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    /**
     * inverse()
     *
     * Compute the 2-D inverse FFT.
     */
    public void inverse() throws Exception {
        boolean abort = Flags.abort;

        try {

            // Perform inverse row transforms
            for (int r = 0; r < paddedRows && !abort; r++) {
                for (int c = 0; c < paddedCols && !abort; c++) {
                    rowFft.getReal()[c] = paddedReal[r][c];
                    rowFft.getImag()[c] = paddedImag[r][c];
                }
                rowFft.inverse(rowBufferReal, rowBufferImag);
                for (int c = 0; c < paddedCols && !abort; c++) {
                    paddedReal[r][c] = rowBufferReal[c];
                    paddedImag[r][c] = rowBufferImag[c];
                }
            }

            // Perform inverse column transforms
            for (int c = 0; c < paddedCols && !abort; c++) {
                for (int r = 0; r < paddedRows && !abort; r++) {
                    colFft.getReal()[r] = paddedReal[r][c];
                    colFft.getImag()[r] = paddedImag[r][c];
                }
                colFft.inverse(bufferReal, bufferImag);
                for (int r = 0; r < paddedRows && !abort; r++) {
                    paddedReal[r][c] = bufferReal[r];
                    paddedImag[r][c] = bufferImag[r];
                }
            }

            // Move the result into the unpadded input arrays
            for (int r = 0; r < rows && !abort; r++)
                for (int c = 0; c < cols && !abort; c++) {
                    inputReal[r][c] = paddedReal[r][c];
                    inputImag[r][c] = paddedImag[r][c];
                }
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

}
