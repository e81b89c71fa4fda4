import java.lang.ref.WeakReference;

/**
 * Calibrator adjusting the channel values of the data tables.
 */
public class Calibrator {

    /**
     * Name of the calibrator.
     */
    protected String name;

    /**
     * Current model (loaded from file).
     */
    protected Flags3 model;

    /**
     * Name of the model file.
     */
    protected String modelFile;

    /**
     * Limit value (100 by default, 300 in the high limit mode).
     */
    protected double limit = 300;

    /**
     * Per-mode sums of the accumulated values.
     */
    protected double[] sums = new double[20];

    /**
     * Per-mode counts of the accumulated values.
     */
    protected double[] counts = new double[20];

    /**
     * Reference to the application context
     */
    protected WeakReference<AppContext> ownerRef;

    /**
     * Output filename
     */
    protected String outputName;

    /**
     * Output writer
     */
    protected Report writer;

    /**
     * Current model modified flag.
     */
    public boolean modified;

    /**
     * All strings used in this module.
     */
    private final static String[] lookupNames = decode(new String[] {
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
    });

    /**
     * Decodes the stored strings.
     */
    private static String[] decode(String[] encoded) {
        String[] decoded = new String[encoded.length];
        for (int idx = 0; idx < encoded.length; idx++) {
            char[] chars = encoded[idx].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 111;
                        break;
                    case 1:
                        key = 65;
                        break;
                    case 2:
                        key = 14;
                        break;
                    case 3:
                        key = 2;
                        break;
                    default:
                        key = 46;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            decoded[idx] = new String(chars).intern();
        }
        return decoded;
    }

    /**
     * Constructor initializes new calibrator for specified name.
     * @throws Exception when the model for given name does not exists
     */
    public Calibrator(String name, AppContext context) throws Exception {
        try {
            this.ownerRef = new WeakReference<>(context);

            if (!FileUtils.exists(name)) {
                throw new Exception(lookupNames[13]);
            }

            this.name = name;
            // default limitation
            this.limit = 100;
            // high limit mode
            if (this.ownerRef.get().usesHighLimit()) {
                this.limit = 300;
            }

            this.model = new Flags3();
            this.modelFile = this.name + "" + lookupNames[11];
            this.model.load(this.modelFile);

            extendRange();

            initColumns();

            this.outputName = this.name + "" + lookupNames[12];
            this.writer = new Report(this.outputName);
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    /**
     * Constructor initializes a calibrator without a model file: its model has no levels.
     */
    public Calibrator(AppContext context) {
        this.ownerRef = new WeakReference<>(context);
        this.model = new Flags3();
    }

    /**
     * Lets the user choose the project to open.
     */
    public void select() {
        this.ownerRef.get().openFile();
    }

    /**
     * Returns the reference to the writer.
     * @return output writer
     */
    public Report getWriter() {
        return this.writer;
    }

    /**
     * Capping all data tables.
     * @return true if any of the datatables was capped
     */
    public boolean capAllTables() {
        try {
            this.modified = false;

            DataTable absTable = AppContext.getInstance().getPrimaryTable();
            DataTable calibrateTable = AppContext.getInstance().getSecondaryTable();
            boolean capped = capValues(absTable);
            boolean capcal = capValues(calibrateTable);

            return capped || capcal;
        } catch (Exception ex) {
            ErrorLog.log(ex);
            return false;
        }
    }

    /**
     * Capping data tables.
     * @param table the table capping
     * @return true if table has been capped
     */
    public boolean capValues(DataTable table) {
        try {
            boolean capped = false;

            int flevel = model.getLevelCount();

            // at least one level required
            if (flevel < 1) return capped;

            double val, expl, k;
            int row, idx, colVal1, colVal2;
            
            String firstKey = ColumnKeys.baselineColumn(0);
            String secondKey = ColumnKeys.baselineColumn(1);

            if (table.hasColumn(secondKey) && table.hasColumn(firstKey)) {

                colVal1 = table.columnIndex(firstKey);
                colVal2 = table.columnIndex(secondKey);

                for (row=0; row<table.rowCount(); row++) {

                    k = table.getDouble(row, colVal1);
                    val = table.getDouble(row, colVal2);

                    // cap at 80% of the first level value
                    if (k > 0.8 * val ) {
                        k = 0.8 * val;

                        this.modified = true;
                        capped = true;

                        table.setDouble(row, colVal1, k);
                    }
                }
            }

            // repeat for all channels

            for (idx=2; idx<=flevel; idx++) {

                // Accessing columns
                String prevKey = ColumnKeys.baselineColumn(idx-1);
                String curKey = ColumnKeys.baselineColumn(idx);
                if (!table.hasColumn(curKey)) continue;
                if (!table.hasColumn(prevKey)) continue;
                colVal1 = table.columnIndex(prevKey);
                colVal2 = table.columnIndex(curKey);

                // All events
                for (row=0; row<table.rowCount(); row++) {

                    // final effect -- capping
                    val = table.getDouble(row, colVal1);
                    expl = table.getDouble(row, colVal2);

                    if (expl < val + 1.0) {
                        this.modified = true;
                        capped = true;

                        table.setDouble(row, colVal2, val + 1.0);
                    }
                }
            }

            return capped;
        } catch (Exception ex) {
            ErrorLog.log(ex);
            return false;
        }
    }

    /**
     * Raising all data tables.
     * @return true if any of the datatables was raised
     */
    public boolean raiseAllTables() {
        try {
            DataTable absTable = AppContext.getInstance().getPrimaryTable();
            DataTable calibrateTable = AppContext.getInstance().getSecondaryTable();
            boolean capped = raiseValues(absTable);
            boolean capcal = raiseValues(calibrateTable);

            return capped || capcal;
        } catch (Exception ex) {
            ErrorLog.log(ex);
            return false;
        }
    }

    /**
     * Raising each channel at least slightly above the previous one.
     * @param table data table to process
     * @return true if there was any change to channels
     */
    public boolean raiseValues(DataTable table) {
        try {
            int row, idx, colVal1, colVal2, flevel;
            double delta, baseline, input;
            boolean capped = false;
            delta = 0.1;

            flevel = model.getLevelCount();

            // Start from the channel 2
            for (idx=2; idx<=flevel; idx++) {

                // Accessing columns
                String prevKey = ColumnKeys.sourceColumn(idx-1);
                String curKey = ColumnKeys.sourceColumn(idx);

                if (!table.hasColumn(curKey)) continue;
                if (!table.hasColumn(prevKey)) continue;

                colVal1 = table.columnIndex(prevKey);
                colVal2 = table.columnIndex(curKey);

                // All events
                for (row=0; row<table.rowCount(); row++) {

                    baseline = table.getDouble(row, colVal1) + delta;
                    input = table.getDouble(row, colVal2);

                    if (input < baseline) {
                        capped = true;

                        table.setDouble(row, colVal2, baseline);
                    }
                }
            }

            return capped;
        } catch (Exception ex) {
            ErrorLog.log(ex);
            return false;
        }

    }

    /**
     * Accumulates the per-mode averages and stores them to the mode columns.
     * @param m model to process
     */
    public void accumulateStats(Model m) {
        try {
            int row, start, stop, idx, col, minmode, maxmode;

            if (!m.getSchema().contains(lookupNames[4], lookupNames[3]))
                return;
            int srcCol = m.getSchema().indexOf(lookupNames[4], lookupNames[3]);


            // get the columns
            DataPreparer.getInstance().prepare(m);

            // get column indice
            int evcol = m.getSchema().indexOf(lookupNames[0], lookupNames[5]);

            DataFinalizer.getInstance().apply(m);

            int time = m.getSchema().indexOf(lookupNames[4], lookupNames[9]);
            minmode = 1;
            maxmode = getModel().getLevelCount();

            // reset sums and counts
            for (idx=minmode; idx<=maxmode; idx++) {

                this.sums[idx] = 0;
                this.counts[idx] = 1.0E-50;
            }

            getModel().apply(m, lookupNames[8]);

            m.reindex();

            int mode = m.getSchema().indexOf(lookupNames[4], lookupNames[8]);
            int level = m.getSchema().indexOf(lookupNames[4], lookupNames[2]);

            // Cumulate all rows
            for (row=0; row<m.getNodeCount(); row++) {

                Node node = m.getNode(row);
                Row mr = node.getRow();

                int currentMode = mr.getInt(mode);

                // no event available
                if (currentMode < 1)
                    continue;
                // get source level
                float maxLevel = ((float) mr.getDouble(m.upperColumns[currentMode]));
                float minLevel = ((float) mr.getDouble(m.lowerColumns[currentMode]));
                float val = 1.0E3F * ((float) mr.getDouble(level)) / (0.5F * (maxLevel + minLevel));

                double casc = mr.getDouble(m.cascadeColumns[currentMode]);

                double source = mr.getDouble(evcol);

                double leveled = mr.getDouble(time);

                double resulting = mr.getDouble(srcCol) + source + leveled - val - casc;

                // put the values to temp array
                this.sums[currentMode] += Math.max(resulting, 0.0);

                this.counts[currentMode] += 1.0;
            }


            // for all mode columns put the averages
            start = minmode;
            stop = maxmode;

            for (idx=start; idx<=stop; idx++) {
                double temp = this.sums[idx] / this.counts[idx];

                col = m.meanColumns[idx];

                for (row=0; row<m.getNodeCount(); row++) {

                    Node node = m.getNode(row);
                    Row mr = node.getRow();
                    mr.getDouble(col);
                    mr.setDouble(col, temp);
                }
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Returns the limit value.
     * @return the limit
     */
    public double getLimit() {
        return limit;
    }

    /**
     * Computes the normalized series column for every level.
     * @param m model to process
     */
    public void computeSeries(Model m) {
        int row, level, col, idx;
        try {

            m.reindex();

            level = m.getSchema().indexOf(lookupNames[4], lookupNames[2]);

            for (idx=1; idx<=getModel().getLevelCount(); idx++) {

                String numcol = lookupNames[10] + Integer.toString(idx);
                col = m.getSchema().addColumn(lookupNames[4], numcol, ValueType.Double);

                for (row=0; row<m.getNodeCount(); row++) {
                    Node node = m.getNode(row);
                    Row mr = node.getRow();
                    float val = 1.0E3F * mr.getFloat(level)
                            / (0.5F * (mr.getFloat(m.upperColumns[idx]) + mr.getFloat(m.lowerColumns[idx])));
                    mr.setFloat(col, val);
                }
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Apply adjustments.
     * @param m model
     * @param applyCasc apply cascade component
     * @param applyScale apply scale factor
     * @param applyHis apply history constant
     * @param applyAutocorr apply periodic components
     * @throws Exception when an error occurs
     */
    public void applyAdjustments(Model m, boolean applyCasc, boolean applyScale, boolean applyHis, boolean applyAutocorr) throws Exception {
          applyAdjustmentsFull(m, applyCasc, applyScale, applyHis, applyAutocorr, true);
      }

    /**
     * Apply adjustments (with time control).
     * @param m model
     * @param applyCasc apply cascade component
     * @param applyScale apply scale factor
     * @param applyHis apply history constant
     * @param applyAutocorr apply periodic components
     * @param applyTime apply time compensation
     * @throws Exception when an error occurs
     */
    public void applyAdjustmentsFull(Model m, boolean applyCasc, boolean applyScale, boolean applyHis, boolean applyAutocorr, boolean applyTime) throws Exception {
        try {
            int row, start, stop, flevel, level, mode, maxlevel, minlevel, time, col;
            Node lastCorrect;

            flevel = model.getLevelCount();

            // if below 1 available - skip
            if (flevel < 1) return;

            // simple adjustment
            if (flevel == 1) {
                applyAdjustmentsSimple(m, applyCasc, applyScale, applyHis, applyAutocorr, applyTime);

                return;
            }

            // get the columns
            int evcol = -9999;
            if (applyHis) {
                DataPreparer.getInstance().prepare(m);

                // get column indice
                evcol = m.getSchema().indexOf(lookupNames[0], lookupNames[5]);
            }

            time = -9999;
            if (applyTime) {
                DataFinalizer.getInstance().apply(m);

                time = m.getSchema().indexOf(lookupNames[4], lookupNames[9]);
            }

            if (!model.hasLevel(1)) return;

            // relink
            Linker.link(m);

            // get the modeled output
            if (!m.getSchema().contains(lookupNames[4], lookupNames[8])) return;


            mode = m.getSchema().indexOf(lookupNames[4], lookupNames[8]);
            level = m.getSchema().indexOf(lookupNames[4], lookupNames[2]);

            maxlevel = m.getSchema().indexOf(lookupNames[4], lookupNames[6]);
            minlevel = m.getSchema().indexOf(lookupNames[4], lookupNames[3]);

            // difference column
            col = m.getSchema().addColumn(lookupNames[4], lookupNames[7], ValueType.Float);

            m.reindex();

            start = Integer.MAX_VALUE;
            stop = 0;

            for (row=0; row<m.getNodeCount(); row++) {

                Node node = m.getNode(row);
                node.hasSignal = false;
                Row mr = node.getRow();

                mr.setFloat(col, 0.0F);

                int currentMode = mr.getInt(mode);
                float levelValue = mr.getFloat(level);
                float angle = mr.getFloat(maxlevel);

                // no event available
                if (currentMode < 1)
                    continue;

                node.hasSignal = true;

                start = Math.min(row, start);
                stop = row;

                // obtain original values
                float value = mr.getFloat(minlevel);

                float oldmode = 0.0F;

                if (evcol >= 0) {
                    oldmode = mr.getFloat(evcol);
                }

                float adjusted = mr.getFloat(m.adjustedColumns[currentMode]);
                float val = mr.getFloat(m.meanColumns[currentMode]);
                float casc = mr.getFloat(m.cascadeColumns[currentMode]);
                float phase = mr.getFloat(m.phaseColumns[currentMode]);
                float wave = mr.getFloat(m.amplitudeColumns[currentMode]) * (float) Math.cos(2.0F * (angle - phase));
                float secondPhase = mr.getFloat(m.secondPhaseColumns[currentMode]);
                float secondWave = mr.getFloat(m.secondAmplitudeColumns[currentMode]) * (float) Math.cos(2.0F * (angle - secondPhase));

                float result = adjusted + casc + val + secondWave + wave - oldmode;

                // record for the tuning
                if (applyTime) {
                    node.getCorrection().add(mr.getFloat(time));
                }

                if (applyHis) {
                    node.history = oldmode;
                    node.getCorrection().add(oldmode);
                }

                if (applyScale) {
                    node.scaleBase = adjusted;
                    node.getCorrection().add(-node.scaleBase);
                    node.scale = 1.0E3F * levelValue / node.scaleBase;
                }

                if (applyCasc) {
                    node.cascade = val + casc;
                    node.getCorrection().add(-node.cascade);
                }

                if (applyAutocorr) {
                    node.getCorrection().add(-wave);
                    node.getCorrection().add(-secondWave);
                }

                // add residual
                float res = value - result;

                if (Math.abs(res) < 400.0F) {
                    mr.setFloat(col, res);
                }
            }

            // no signal
            if (start > stop)
                return;

            // first node with signal
            lastCorrect = m.getNode(start);


            // going backwards - extrapolate from the first signal
            for (row=0; row<start; row++) {
                Node node = m.getNode(row);

                // level
                if (applyHis)
                  node.getCorrection().add(lastCorrect.history);
                // start scale
                if (applyScale) {
                    float value2 = 1.0E3F * node.getRow().getFloat(level) / lastCorrect.scale;
                    node.getCorrection().add(-value2);
                }
                // start casc
                if (applyCasc) {
                    node.getCorrection().add(-lastCorrect.cascade);
                }
            }

            // last node with signal
            lastCorrect = m.getNode(stop);

            // going forward - extrapolate from the last signal
            for (row=stop+1; row<m.getNodeCount(); row++) {
                Node node = m.getNode(row);

                // level
                if (applyHis)
                  node.getCorrection().add(lastCorrect.history);
                // start scale
                if (applyScale) {
                    float value2 = 1.0E3F * node.getRow().getFloat(level) / lastCorrect.scale;
                    node.getCorrection().add(-value2);
                }
                // start casc
                if (applyCasc) {
                    node.getCorrection().add(-lastCorrect.cascade);
                }
            }

            // interpolate data inside
            for (row=start+1; row<stop; row++) {
                Node node = m.getNode(row);

                if (node.hasSignal) {
                    continue;
                }

                // find previous signal
                int f = row-1;
                Node n1 = m.getNode(f);

                while (!n1.hasSignal) { n1 = m.getNode(--f); }

                // find next signal
                int r = row+1;
                Node n2 = m.getNode(r);
                while (!n2.hasSignal) { n2 = m.getNode(++r); }

                float disp = (float)(row - f) / (float)(r - f);
                float disin = 1.0F - disp;

                // scale
                if (applyScale) {
                    float test = disin * n1.scale + disp * n2.scale;
                    float value2 = 1.0E3F * node.getRow().getFloat(level) / test;
                    node.getCorrection().add(-value2);
                }
                // level
                if (applyHis) {
                    float test = disin * n1.history + disp * n2.history;
                    node.getCorrection().add(test);
                }
                // casc
                if (applyCasc) {
                    float test = disin * n1.cascade + disp * n2.cascade;
                    node.getCorrection().add(-test);
                }
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    /**
     * Simple adjustment for a single level, using mode 1 for all rows.
     * @param m model
     * @throws Exception when an error occurs
     */
    protected void applyAdjustmentsSimple(Model m, boolean applyCasc, boolean applyScale, boolean applyHis, boolean applyAutocorr, boolean applyTime) throws Exception {
        try {
            int row, start, stop, level, mode, maxlevel, minlevel, time, col;

            // get the columns
            int evcol = -9999;
            if (applyHis) {
                DataPreparer.getInstance().prepare(m);

                // get column indice
                evcol = m.getSchema().indexOf(lookupNames[0], lookupNames[5]);
            }

            time = -9999;
            if (applyTime) {
                DataFinalizer.getInstance().apply(m);

                time = m.getSchema().indexOf(lookupNames[4], lookupNames[9]);
            }

            if (!model.hasLevel(1)) return;

            // relink
            Linker.link(m);

            // get the modeled output
            if (!m.getSchema().contains(lookupNames[4], lookupNames[8])) return;


            mode = m.getSchema().indexOf(lookupNames[4], lookupNames[8]);
            level = m.getSchema().indexOf(lookupNames[4], lookupNames[2]);

            maxlevel = m.getSchema().indexOf(lookupNames[4], lookupNames[6]);
            minlevel = m.getSchema().indexOf(lookupNames[4], lookupNames[3]);

            // difference column
            col = m.getSchema().addColumn(lookupNames[4], lookupNames[7], ValueType.Float);

            m.reindex();

            start = Integer.MAX_VALUE;
            stop = 0;

            for (row=0; row<m.getNodeCount(); row++) {

                Node node = m.getNode(row);
                node.hasSignal = false;
                Row mr = node.getRow();

                mr.setFloat(col, 0.0F);

                int currentMode = 1;
                float levelValue = mr.getFloat(level);
                float angle = mr.getFloat(maxlevel);

                // no event available
                if (currentMode < 1)
                    continue;

                node.hasSignal = true;

                start = Math.min(row, start);
                stop = row;

                // obtain original values
                float value = mr.getFloat(minlevel);

                float oldmode = 0.0F;

                if (evcol >= 0) {
                    oldmode = mr.getFloat(evcol);
                }

                float adjusted = mr.getFloat(m.adjustedColumns[currentMode]);
                float val = mr.getFloat(m.meanColumns[currentMode]);
                float casc = mr.getFloat(m.cascadeColumns[currentMode]);
                float phase = mr.getFloat(m.phaseColumns[currentMode]);
                float wave = mr.getFloat(m.amplitudeColumns[currentMode]) * (float) Math.cos(2.0F * (angle - phase));
                float secondPhase = mr.getFloat(m.secondPhaseColumns[currentMode]);
                float secondWave = mr.getFloat(m.secondAmplitudeColumns[currentMode]) * (float) Math.cos(2.0F * (angle - secondPhase));

                float result = adjusted + casc + val + secondWave + wave - oldmode;

                // record for the tuning
                if (applyTime) {
                    node.getCorrection().add(mr.getFloat(time));
                }

                if (applyHis) {
                    node.history = oldmode;
                    node.getCorrection().add(oldmode);
                }

                if (applyScale) {
                    node.scaleBase = adjusted;
                    node.getCorrection().add(-node.scaleBase);
                    node.scale = 1.0E3F * levelValue / node.scaleBase;
                }

                if (applyCasc) {
                    node.cascade = val + casc;
                    node.getCorrection().add(-node.cascade);
                }

                if (applyAutocorr) {
                    node.getCorrection().add(-wave);
                    node.getCorrection().add(-secondWave);
                }

                // add residual
                float res = value - result;

                if (Math.abs(res) < 400.0F) {
                    mr.setFloat(col, res);
                }
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    /**
     * Returns the name of the calibrator.
     * @return calibrator name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Recomputes the source and baseline columns of a channel from the model.
     * @param table datatable processed
     * @param channel channel to compute the values for
     */
    public void capValuesTo(DataTable table, int channel) {
        try {
            if (!model.compute(channel, 0.0, 0.0)) {
                return;
            }

            String targetSourceKey = ColumnKeys.targetSourceColumn(channel);
            String targetBaselineKey = ColumnKeys.targetBaselineColumn(channel);
            // original source
            String sourceKey = ColumnKeys.sourceColumn(channel);
            // original baseline
            String baselineKey = ColumnKeys.baselineColumn(channel);

            int colSrc = table.addColumn(sourceKey, ValueType.Double);
            int colBaseline = table.addColumn(baselineKey, ValueType.Double);
            int colTargetBaseline = table.addColumn(targetBaselineKey, ValueType.Double);
            int colTargetSource = table.addColumn(targetSourceKey, ValueType.Double);
            int xcol = table.columnIndex(lookupNames[14]);
            int ycol = table.columnIndex(lookupNames[16]);

            // All events
            for (int i=0; i<table.rowCount(); i++) {
                double lon = table.getDouble(i, xcol);
                double lat = table.getDouble(i, ycol);

                this.model.compute(channel, lon, lat);

                // remap the source
                table.setDouble(i, colSrc, this.model.sourceValue);
                table.setDouble(i, colBaseline, this.model.baselineValue);

                // erase the values
                table.setDouble(i, colTargetBaseline, 0.0);
                table.setDouble(i, colTargetSource, 0.0);
            }

            Database db = ownerRef.get().getDatabase();
            // add corresponding columns
            db.addDataType(table.getName(), sourceKey, ValueType.Double);
            db.addDataType(table.getName(), baselineKey, ValueType.Double);
            db.addDataType(table.getName(), targetSourceKey, ValueType.Double);
            db.addDataType(table.getName(), targetBaselineKey, ValueType.Double);

            db.saveColumn(table, sourceKey);
            db.saveColumn(table, baselineKey);

            db.executeUpdate(String.format(lookupNames[15], table.getName(), targetSourceKey), getClass().getName());
            db.executeUpdate(String.format(lookupNames[15], table.getName(), targetBaselineKey), getClass().getName());
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Recomputes the channels whose columns are missing in any of the tables.
     */
    public void fixTables() {
        try {
            int flevel = model.getLevelCount();

            DataTable calibrateTable = ownerRef.get().getSecondaryTable();
            DataTable absTable = ownerRef.get().getPrimaryTable();

            // for all channels
            for (int idx=1; idx<=flevel; idx++) {
                String sourceKey = ColumnKeys.sourceColumn(idx);
                String baselineKey = ColumnKeys.baselineColumn(idx);

                // nothing to do when both tables have both columns
                if (calibrateTable.hasColumn(sourceKey) && calibrateTable.hasColumn(baselineKey)
                        && absTable.hasColumn(sourceKey) && absTable.hasColumn(baselineKey)) {
                    continue;
                }

                capValuesTo(calibrateTable, idx);

                capValuesTo(absTable, idx);
            }

            ownerRef.get().refresh(null, false, true);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Resets the range and recomputes all channels in both tables.
     */
    public void processAll() {
        try {
            // initialize computation range
            initRange();

            int flevel = model.getLevelCount();

            DataTable calibrateTable = ownerRef.get().getSecondaryTable();
            DataTable absTable = ownerRef.get().getPrimaryTable();

            // for all channels
            for (int idx=1; idx<=flevel; idx++) {
                capValuesTo(calibrateTable, idx);

                capValuesTo(absTable, idx);
            }

            ownerRef.get().refresh(null, false, true);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Initialize missing columns.
     */
    public void initColumns() {
        try {
             int flevel = model.getLevelCount();

             ownerRef.get().getDatabase();

             for (int idx=1; idx<=flevel; idx++) {

                 String thresholdKey = ColumnKeys.thresholdColumn(idx);
                 String periodKey = ColumnKeys.periodColumn(idx);

                 ownerRef.get().addColumn(periodKey, 0.0);
                 ownerRef.get().addColumn(thresholdKey, 0.0);

                 ownerRef.get().fillColumn(periodKey, 0.0);
                 ownerRef.get().fillColumn(thresholdKey, 0.0);
             }
         } catch (Exception ex) {
             ErrorLog.log(ex);
         }
    }
    
       /**
     * Initialize columns and reset them.
     */
    public void resetColumns() {
        try {
            initColumns();
            int flevel = model.getLevelCount();

            Database db = ownerRef.get().getDatabase();

            DataTable absTable = ownerRef.get().getPrimaryTable();
            DataTable calibrateTable = ownerRef.get().getSecondaryTable();

            for (int idx=1; idx<=flevel; idx++) {
                String thresholdKey = ColumnKeys.thresholdColumn(idx);
                String periodKey = ColumnKeys.periodColumn(idx);

                absTable.fillColumn(absTable.columnIndex(periodKey), 0.0);
                absTable.fillColumn(absTable.columnIndex(thresholdKey), 0.0);
                calibrateTable.fillColumn(calibrateTable.columnIndex(periodKey), 0.0);
                calibrateTable.fillColumn(calibrateTable.columnIndex(thresholdKey), 0.0);

                db.saveColumn(calibrateTable, thresholdKey);
                db.saveColumn(calibrateTable, periodKey);
                db.saveColumn(absTable, thresholdKey);
                db.saveColumn(absTable, periodKey);
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Resets the columns of all channels.
     */
    public void initRange() {
        try {
            setupRange(1);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Resets the columns of the channels above the current level count.
     */
    public void extendRange() {
        try {
            setupRange(model.getLevelCount()+1);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Resets the columns of the channels from the given one up to 6.
     * @param start first channel to reset
     */
    public void setupRange(int start) {
        try {
            model.getLevelCount();

            Database db = ownerRef.get().getDatabase();

            for (int idx=start; idx<=6; idx++) {

                String sourceKey = ColumnKeys.sourceColumn(idx);
                String baselineKey = ColumnKeys.baselineColumn(idx);

                String targetSourceKey = ColumnKeys.targetSourceColumn(idx);
                String targetBaselineKey = ColumnKeys.targetBaselineColumn(idx);

                String seriesKey = ColumnKeys.seriesColumn(idx);

                String thresholdKey = ColumnKeys.thresholdColumn(idx);
                String periodKey = ColumnKeys.periodColumn(idx);

                db.resetColumn(lookupNames[0], thresholdKey);
                db.resetColumn(lookupNames[1], thresholdKey);
                db.resetColumn(lookupNames[0], periodKey);
                db.resetColumn(lookupNames[1], periodKey);

                db.resetColumn(lookupNames[0], seriesKey);
                db.resetColumn(lookupNames[1], seriesKey);

                db.resetColumn(lookupNames[0], targetBaselineKey);
                db.resetColumn(lookupNames[1], targetBaselineKey);

                db.resetColumn(lookupNames[0], targetSourceKey);
                db.resetColumn(lookupNames[1], targetSourceKey);

                db.resetColumn(lookupNames[0], sourceKey);
                db.resetColumn(lookupNames[1], sourceKey);

                db.resetColumn(lookupNames[0], baselineKey);
                db.resetColumn(lookupNames[1], baselineKey);
            }

            for (int idx=start-1; idx<=6; idx++) {
                if (idx < 0) continue;
                String rangeKey = ColumnKeys.rangeColumn(idx);
                db.resetColumn(lookupNames[0], rangeKey);
                db.resetColumn(lookupNames[1], rangeKey);
            }

            ownerRef.get().refresh(null, false, true);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Returns the model file name.
     * @return the model file name
     */
    public String getModelFile() {
        return this.modelFile;
    }

    /**
     * Returns current model.
     * @return current model data
     */
    public Flags3 getModel() {
        return this.model;
    }

    /**
     * Sets the model. If it is equal to null, skips the processing.
     * @param m new model
     */
    public void setModel(Flags3 m) throws Exception {
        try {
            if (m == null) return;

            this.model = m;

            saveModel();

            this.model.setWriter(this.writer);
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    /**
     * Save the current model to file. The model file name is derived from the calibrator name.
     */
    public void saveModel() throws Exception {
        try {
            this.model.save(this.modelFile);
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }
}
