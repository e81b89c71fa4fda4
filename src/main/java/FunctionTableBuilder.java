/**
 * Fills the 3D value table of a CalcParams grid from per-curve values.
 */

public class FunctionTableBuilder
{
    // ------------------------------------------------------------
    // SYSTEM BRIDGE FUNCTIONS
    // ------------------------------------------------------------

    public static void
    computeTable(CalcParams params)
    {
        // Read once; every loop and branch below also requires it to be 0, so with any other mode
        // no grid is loaded and no cell is written.
        final int Cb = CalcParams.mode;

        try
        {
            double spacing = params.getNodeSpacingXY();
            // getLastIndex gives the highest curve index, so curveCount is one more: a last index
            // of 3 gives 4 curves, numbered 0 to 3.
            int maxCurves = AppContext.getInstance().getRoot().getSeries().getLastIndex();
            int curveCount = maxCurves + 1;

            // Slot [0] of each curve holds its elevation grid and slot [1] its interval velocity
            // grid, both loaded at the node spacing in X and Y.
            Config6[][] curves = new Config6[curveCount][2];
            // These fixed 20-entry buffers are refilled for every column, so curveCount must not
            // exceed 20.
            double[] elevations = new double[20];
            double[] velocities = new double[20];

            int k = 0;
            while (Cb == 0 && (k <= maxCurves))
            {
                curves[k][0] = Config8.loadGrid(spacing, spacing, ColumnKeys.elevationKey(k), false);
                curves[k][1] = Config8.loadGrid(spacing, spacing, ColumnKeys.intervalVelocityKey(k), false);

                k++;
            }

            int rowCount = params.getNodeCountX();
            int colCount = params.getNodeCountY();
            int depthCount = params.getNodeCountZ();
            float[][][] data = params.getFirstVolume();

            int row = 0;
            while (Cb == 0 && (row < rowCount))
            {
                int col = 0;
                while (Cb == 0 && (col < colCount))
                {
                    // The cell is selected before interpolating, because the curve grids are
                    // sampled at params.x and params.y.
                    params.setCell(row, col, 0);
                    int ii = 0;
                    while (Cb == 0 && (ii < curveCount))
                    {
                        velocities[ii] = curves[ii][1].interpolate(params.x, params.y);
                        ii++;
                    }

                    int jj = 0;
                    while (Cb == 0 && (jj < curveCount))
                    {
                        elevations[jj] = curves[jj][0].interpolate(params.x, params.y);
                        jj++;
                    }

                    int di = 0;
                    while (Cb == 0 && (di < depthCount))
                    {
                        boolean out = false;
                        params.setCell(row, col, di);
                        // At or below the last curve's elevation the cell gets that curve's
                        // slowness, 1000 divided by velocity: a velocity of 2000 gives 0.5.
                        if ((Cb == 0) && (params.z <= elevations[curveCount - 1]))
                        {
                            data[row][col][di] = (float)(1e3 / velocities[curveCount - 1]);
                            out = true;
                        }

                        // This test runs after the one above, so if z satisfies both, the first
                        // curve's value wins; a velocity of 2500 gives 0.9 × 0.4 = 0.36.
                        if ((Cb == 0) && (params.z >= elevations[0]))
                        {
                            data[row][col][di] = 0.9F * (float)(1e3 / velocities[0]);
                            out = true;
                        }

                        if (Cb == 0 && !out)
                        {
                            int ij = 0;
                            // Looks for neighbouring curves with elevations[ij + 1] ≤ z ≤
                            // elevations[ij] and writes the upper curve's slowness; when z lies
                            // exactly on a shared boundary, the later pair overwrites the earlier
                            // one.
                            while (Cb == 0 && (ij < curveCount - 1))
                            {
                                if (params.z >= elevations[ij + 1])
                                {
                                    if (params.z <= elevations[ij])
                                    {
                                        data[row][col][di] = (float)(1e3 / velocities[ij]);
                                        out = true;
                                    }
                                }

                                ij++;
                            }
                        }

                        // If no pair brackets z, for example when elevations do not decrease with
                        // the curve index, the last curve's slowness is used.
                        if (Cb == 0 && !out)
                            data[row][col][di] = (float)(1e3 / velocities[curveCount - 1]);

                        di++;
                    }

                    col++;
                }

                row++;
            }
        }
        catch (Exception ex) { ex.printStackTrace(); }
    }
}
