/*
 * Holds a grid of columns cells at each sample step of a straight segment, and draws it as a
 * coloured map. setSegment samples the segment every spacing units into pathX and pathY, and calls
 * allocate to regrow every buffer when more than capacity steps are needed. propagate then resets
 * arrival times and sweeps rows in order, each row reading the one before it, through onRowStart,
 * onCellFixed and onCellUpdate, whose bodies are empty here. As a Selector it reports value ranges
 * and paints arrival times, phases or inverse speeds, a dot per grid node and the profileY line. A
 * nonzero GlobalState.loopGuard makes each loop stop after its first iteration.
 */
import java.awt.Color;
import java.awt.Graphics2D;

public class TravelTimeGrid implements Selector {

    public float spacing;
    public float ratio;
    /**
     * Cell spacing times the square root of two, the length of a cell's diagonal.
     */
    public float diagonal;
    public float infinity;
    public double originY;
    public double[] pathX;
    public double[] pathY;
    public double pathLength;
    public int columns;
    public int capacity;
    /**
     * Highest path step in use; loops over steps include it, so lastIndex + 1 steps are live.
     */
    public int lastIndex;
    /**
     * Indexed as [path step][column] and sized [capacity][columns] by allocate.
     */
    public float[][] arrivalTimes;
    public float[][] scratch;
    public float[][] speeds;
    public float[] profileX;
    public float[] profileY;
    public float[][] phases;
    public float currentValue;
    public int[] stackA;
    public int[] stackB;
    public int counter;
    public int[] indexA;
    public int[] indexB;
    public int[] indexC;
    public int[] indexD;
    public float[] scaleBuf;
    public float[] offsetBuf;
    public float[] rateBuf;
    public float[] limitBuf;
    public boolean[] visited;
    public boolean[] locked;
    public boolean[] marked;
    public boolean[] pinned;
    public float offset;
    /**
     * Per-column flags for the row currently being swept; sweepRow clears them at the start of
     * each row.
     */
    protected boolean[] fixed;

    /**
     * These three codes pick which array applyStyle colours and applyRange scans; any other code
     * paints every cell white and adds nothing to the range.
     */
    public static final int MODE_TIME = 1000;
    public static final int MODE_ARRIVAL = 1001;
    public static final int MODE_PHASE = 1002;

    public TravelTimeGrid(double spacing, double originY, int columns) {
        counter = 0;
        ratio = (float) Math.sqrt(2.0);
        infinity = 3.4028235E37F;
        pathLength = 0.0;
        offset = 0.0F;
        try {
            this.columns = columns;
            this.originY = originY;
            this.spacing = (float) spacing;
            diagonal = this.spacing * ratio;
            // Room for 200 path steps until setSegment asks for more.
            capacity = 200;
            allocate();
        } catch (Exception e) {
            // A failure is logged and not rethrown, so construction still completes.
            ErrorLog.log(e);
        }
    }

    public void emitPoint(float p1, float p2) throws Exception {
    }

    public void propagate(float seedTime) throws Exception {
        int guard = GlobalState.loopGuard;
        try {
            currentValue = seedTime;
            counter = 0;
            for (int i = 0; i <= lastIndex; i++) {
                for (int j = 0; j < columns; j++) {
                    // Float.MAX_VALUE marks a cell that no sweep has reached yet.
                    arrivalTimes[i][j] = Float.MAX_VALUE;
                    if (guard != 0) break;
                }
                if (guard != 0) break;
            }
            // Rows up to 3 are left to onRowStart; sweeping starts at row 4 because sweepRow reads
            // row - 1.
            onRowStart(seedTime, 3);

            for (int i = 4; i <= lastIndex; i++) {
                sweepRow(i);
                if (guard != 0) break;
            }

        } catch (Exception e) {
            ErrorLog.log(e);
            // Logged here and also passed on to the caller.
            throw e;
        }
    }

    protected void sweepRow(int row) throws Exception {
        int guard = GlobalState.loopGuard;
        try {
            // prev is the previous row itself, not a copy, so the tie-break below edits it in
            // place.
            float[] prev = arrivalTimes[row - 1];
            for (int i = 0; i < columns; i++) {
                fixed[i] = false;
                if (guard != 0) break;
            }
            // separate nearly equal neighbours so the row has a strict ordering
            for (int i = 0; i < columns - 1; i++) {
                float diff = Math.abs(prev[i + 1] - prev[i]);
                if (diff < 0.0001F) {
                    // Example: 5.0 followed by 5.00005 differ by under 0.0001, so the second
                    // becomes 4.9999; the change moves right, so a run of equal values turns into
                    // a falling staircase.
                    prev[i + 1] = prev[i] - 0.0001F;
                }
                if (guard != 0) break;
            }
            // local minima of the previous row are fixed
            for (int i = 1; i < columns - 1; i++) {
                if (prev[i] <= prev[i + 1] && prev[i] <= prev[i - 1]) {
                    fixed[i] = true;
                    onCellFixed(row, i);
                }
                if (guard != 0) break;
            }
            // The end columns have a single neighbour to compare with; this needs at least two
            // columns.
            if (prev[0] <= prev[1]) {
                fixed[0] = true;
                onCellFixed(row, 0);
            }
            if (prev[columns - 1] <= prev[columns - 2]) {
                fixed[columns - 1] = true;
                onCellFixed(row, columns - 1);
            }
            // Two passes, each going left to right with dir -1 from column 1, then right to left
            // with dir 1 down to column 0, so each direction skips the column that has no earlier
            // neighbour; fixed cells are never updated.
            for (int pass = 1; pass <= 2; pass++) {
                if (guard != 0) break;
                for (int i = 1; i < columns; i++) {
                    if (!fixed[i]) {
                        onCellUpdate(row, i, -1);
                    }
                    if (guard != 0) break;
                }
                for (int i = columns - 2; i >= 0; i--) {
                    if (!fixed[i]) {
                        onCellUpdate(row, i, 1);
                    }
                    if (guard != 0) break;
                }
            }
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    protected void onCellFixed(int row, int col) throws Exception {
    }

    protected void onCellUpdate(int row, int col, int dir) throws Exception {
    }

    protected void onRowStart(float seedTime, int rowIndex) throws Exception {
    }

    /**
     * Replaces every buffer with a new zeroed array, so earlier grid contents are dropped;
     * per-cell arrays are [capacity][columns], per-step arrays hold capacity entries and the two
     * stacks twice that.
     */
    public void allocate() {
        try {
            pathX = new double[capacity];
            pathY = new double[capacity];
            arrivalTimes = new float[capacity][columns];
            scratch = new float[capacity][columns];
            speeds = new float[capacity][columns];
            phases = new float[capacity][columns];
            profileX = new float[capacity];
            profileY = new float[capacity];
            fixed = new boolean[columns];
            visited = new boolean[capacity];
            locked = new boolean[capacity];
            marked = new boolean[capacity];
            pinned = new boolean[capacity];
            scaleBuf = new float[capacity];
            offsetBuf = new float[capacity];
            rateBuf = new float[capacity];
            limitBuf = new float[capacity];
            indexA = new int[capacity];
            indexB = new int[capacity];
            indexC = new int[capacity];
            indexD = new int[capacity];
            stackA = new int[2 * capacity];
            stackB = new int[2 * capacity];
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public void setSegment(double x1, double y1, double x2, double y2) {
        int guard = GlobalState.loopGuard;
        try {
            counter = 0;
            lastIndex = 0;
            double dx = x2 - x1;
            double dy = y2 - y1;
            // The 1.0E-5 keeps the length above zero, so the division by pathLength below cannot
            // divide by zero.
            pathLength = Math.sqrt(1.0E-5 + dx * dx + dy * dy);
            // Segments shorter than 5 units return with lastIndex 0, keeping a single step.
            if (pathLength < 5.0 && guard == 0) return;
            int segments;
            if (pathLength > 2000.0) {
                segments = 1;
            }
            // Example: length 100 and spacing 10 give 12 segments and lastIndex 13, so steps 0 to
            // 13 reach 130 units along the direction, past the end point.
            segments = 2 + (int) (pathLength / spacing);
            lastIndex = segments + 1;
            // Grows with 50 steps of headroom; allocate wipes all grid data, so this runs before
            // any values are written.
            if (lastIndex >= capacity) {
                capacity = lastIndex + 50;
                allocate();
            }
            // Unit direction of the segment, scaled by spacing times the step index below.
            double nx = dx / pathLength;
            double ny = dy / pathLength;
            for (int i = 0; i <= lastIndex; i++) {
                pathX[i] = x1 + nx * spacing * i;
                pathY[i] = y1 + ny * spacing * i;
                if (guard != 0) break;
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public boolean isEnabled(int selectorIndex) {
        // Every selector index reports as disabled.
        return false;
    }

    @Override
    public int indexOfItem(int selectorIndex) {
        return 0;
    }

    @Override
    public void applyStyle(PaintContext paintContext, int styleIndex) {
        int guard = GlobalState.loopGuard;
        try {
            // Draws only on layer 0, unless the loop guard is set.
            if (guard != 0 || paintContext.layer == 0) {
                ColorMap colorMap = paintContext.colorMap;
                Viewport viewport = paintContext.viewport;
                Graphics2D g2d = paintContext.graphics;
                g2d.setStroke(StrokeStyles.hairlineStroke);
                double scaleX = viewport.getScaleX();
                double offsetX = viewport.getOffsetX();
                double scaleY = viewport.getScaleY();
                double offsetY = viewport.getOffsetY();
                // At least one pixel; the height takes the absolute value because scaleY may be
                // negative.
                int cellWidth = 1 + (int) (scaleX * (double) spacing);
                int cellHeight = 1 + Math.abs((int) (scaleY * (double) spacing));

                for (int i = 0; i <= lastIndex; i++) {
                    // Shifted half a spacing back, so cell i is centred on path step i
                    // horizontally.
                    int col = (int) (scaleX * (spacing * i - 0.5 * (double) spacing) + offsetX);

                    for (int j = 0; j < columns; j++) {
                        int row = (int) (scaleY * (originY + (double) (spacing * j) + 0.5 * (double) spacing) + offsetY);
                        Color cellColor = Color.WHITE;
                        if (styleIndex == MODE_TIME) {
                            // Speeds of 0.001 or less leave the cell white; otherwise the colour
                            // is 1000 / speed, so speed 2 maps to 500.
                            if (speeds[i][j] > 0.001F) {
                                cellColor = colorMap.getColor(1000.0 / speeds[i][j]);
                            }
                        } else if (styleIndex == MODE_ARRIVAL) {
                            cellColor = colorMap.getColor(arrivalTimes[i][j]);
                        } else if (styleIndex == MODE_PHASE) {
                            cellColor = colorMap.getColor(phases[i][j]);
                        }

                        g2d.setColor(cellColor);
                        g2d.fillRect(col, row, cellWidth, cellHeight);

                        if (guard != 0) break;
                    }
                    if (guard != 0) break;
                }

                g2d.setColor(Color.BLACK);

                // One-pixel dot at each grid node, drawn over the cells.
                for (int i = 0; i <= lastIndex; i++) {
                    for (int j = 0; j < columns; j++) {
                        int x = (int) (scaleX * (i * spacing) + offsetX);
                        int y = (int) (scaleY * (originY + (double) (spacing * j)) + offsetY);
                        g2d.fillRect(x, y, 1, 1);
                        if (guard != 0) break;
                    }
                    if (guard != 0) break;
                }

                g2d.setColor(Color.BLACK);
                g2d.setStroke(StrokeStyles.mediumStroke);

                // Polyline of profileY against path step, one segment from each step to the next.
                for (int i = 1; i <= lastIndex; i++) {
                    int x0 = (int) (scaleX * (double) ((i - 1) * spacing) + offsetX);
                    int x1 = (int) (scaleX * (double) (i * spacing) + offsetX);
                    int y0 = (int) (scaleY * profileY[i - 1] + offsetY);
                    int y1 = (int) (scaleY * profileY[i] + offsetY);
                    g2d.drawLine(x0, y0, x1, y1);
                    if (guard != 0) break;
                }

                g2d.setColor(Color.BLACK);
                g2d.setStroke(StrokeStyles.thinStroke);
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void mergeRange(ChangeEvent2 xRange, ChangeEvent2 yRange, int styleIndex) {
        try {
            // Pads by one spacing on every side: spacing 10 and lastIndex 13 give x from -10 to
            // 140, and y runs from originY - 10 to originY + 10 × columns.
            xRange.include(-spacing);
            xRange.include(spacing + spacing * (float) lastIndex);
            yRange.include(originY - (double) spacing);
            yRange.include(originY + columns * spacing);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void applyRange(ChangeEvent2 range, int styleIndex) {
        int guard = GlobalState.loopGuard;
        try {
            for (int i = 0; i <= lastIndex; i++) {
                for (int j = 0; j < columns; j++) {
                    // Uses the same selection as applyStyle, so the range covers exactly the
                    // values that get coloured.
                    if (styleIndex == MODE_ARRIVAL) {
                        range.include(arrivalTimes[i][j]);
                    }
                    if (styleIndex == MODE_PHASE) {
                        range.include(phases[i][j]);
                    }
                    if (styleIndex == MODE_TIME) {
                        // The same threshold as in applyStyle keeps unpainted cells out of the
                        // range.
                        if (speeds[i][j] > 0.001F) {
                            range.include(1000.0 / speeds[i][j]);
                        }
                    }
                    if (guard != 0) break;
                }
                if (guard != 0) break;
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
