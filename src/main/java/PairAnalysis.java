/*
 * Builds two node sets from the application context, measures how their nodes pair up and writes
 * one row per matched pair to a dataset on disk. exportResults drives the main path: it takes
 * pairCount from the calibrator model, calls initialize to fill nodesA, nodesB and mesh, then
 * walks the source table, turns each row's two keys into node indices and stores the pair's
 * midpoint, length, angle and zone. shiftNodes and updateNodes work on the node sets that
 * initialize creates, so initialize must have run first. addMeshPoints builds its own grid and
 * only rewrites the caller's height arrays. Column labels and console messages come from a static
 * string table filled once when the class loads.
 */
import java.util.logging.Logger;

public class PairAnalysis
{
    /**
     * Pair loops run from 1 to pairCount inclusive, so pair numbers are 1-based; exportResults
     * sets this from the model's level count before calling initialize.
     */
    public int pairCount;
    public NodeSet  nodesA;
    public NodeSet  nodesB;
    public Dataset  output;
    public String   baseName;
    
    /**
     * Indexed by zone number; only slots 1 to 19 are ever updated, because exportResults keeps a
     * zone only when its index is at least 1 and below the array length.
     */
    public double   minDistance[] = new double[20];
    public double   maxDistance[] = new double[20];
    
    /**
     * These hold column positions in the export table while rows are written, and are then looked
     * up again by name in the reopened dataset.
     */
    public int      distanceColumn;
    public int      indexColumn;
    public int      xColumn;
    public int      yColumn;
    public int      lengthColumn;
    public int      angleColumn;
    public int      valueColumn;
    public int   countColumn;
    
    public int      rowColumn;
    public int      nodeAColumn;
    public int      nodeBColumn;
    /**
     * exportResults replaces this with an array of pairCount + 1 entries; slot 0 keeps -9999 and
     * slots 1 to pairCount hold the per-pair column positions.
     */
    public int      layerColumns[] = new int[10];
            
    /**
     * Must be set before exportResults, which reports progress from its first step.
     */
    public StatusListener progress;
    /**
     * Sizes both node sets by pairCount, picks their spacing and builds the mesh; any exception is
     * logged and rethrown, so a caller can't continue with half-built state.
     */
    protected void initialize() throws Exception
    {
        try
        {
            AppContext app = AppContext.getInstance();

            nodesA = new NodeSet(app.getNodeXsA(), app.getNodeYsA(), pairCount);
            nodesB = new NodeSet(app.getNodeXsB(), app.getNodeYsB(), pairCount);

            // Both sets always share one spacing: 10000 when fixed spacing is on, otherwise 1600.
            if (app.isFixedSpacing())
                nodesA.spacing = nodesB.spacing = 10000.0;
            else
                nodesA.spacing = nodesB.spacing = 1600.0;
            
            AppContext.getInstance();
            Project    root = app.getRoot();
            
            MeshBuilder builder = root.createMesh();
            double delta = AppContext.getCalibrator().getLimit();

            // The mesh bounds are set from the calibrator limit, and build() runs before the same
            // builder is handed to NodeMapper and then to SurfaceGrid.
            builder.setBounds(delta, delta);
            builder.build();

            NodeMapper.configure(builder);
            mesh    = new SurfaceGrid(builder);
        }
        catch (Exception ex)
        {
            ErrorLog.report(ex);
            throw ex;
        }
    }

    /**
     * For each pair it prints half the coordinate gap and, when write is set, passes that value
     * with opposite signs to the two sets; for example, coordinates 10 and 4 give a shift of 3, so
     * nodesA gets -3 and nodesB gets 3. Exceptions are only logged, so the caller can't tell that
     * a call failed.
     */
    public void shiftNodes(boolean write)
    {
        try
        {
            for (int i = 1; i <= pairCount; i++)
            {
                double shift = (nodesA.getCoord(i) - nodesB.getCoord(i)) / 2.0;

                System.out.println(strings[17] + shift);

                if (write)
                {
                    nodesA.setCoord(i, -shift);
                    nodesB.setCoord(i,  shift);
                }
            }
        }
        catch (Exception ex)
        {
            ErrorLog.report(ex);
        }
    }

    /**
     * Refreshes the node sets, marks axes as fixed when the calibrator raises or caps its tables,
     * then adjusts both sets with the calibrator's modified state and commits the context. nodesB
     * is refreshed on every call, nodesA only when crop is false.
     */
    public void updateNodes(boolean crop) throws Exception
    {
        try
        {
            AppContext ctx = AppContext.getInstance();
            Calibrator calibrator = AppContext.getCalibrator();

            if (!crop)
                nodesA.refresh(crop);
            nodesB.refresh(crop);

            boolean raised = calibrator.raiseAllTables();

            if (raised)
            {
                nodesA.fixedX = true;
                nodesB.fixedX = true;
            }

            boolean changed = calibrator.capAllTables();

            if (changed) nodesA.fixedY = true;
            if (changed) nodesB.fixedY = true;

            // One entry per pair key, from 1 to pairCount, links nodesB.keys to nodesA.keys.
            if (crop)
            {
               NodeMapper remap = new NodeMapper();

               for (int i = 1; i <= pairCount; i++)
                    remap.add(nodesB.keys, nodesA.keys, ColumnKeys.key(i));
            }

            nodesA.adjust(calibrator.modified, crop);
            nodesB.adjust(calibrator.modified, crop);

            // Committed only after both sets are adjusted; a failure before this point is logged
            // and rethrown without committing.
            ctx.commit();
        }
        catch (Exception ex)
        {
            ErrorLog.report(ex);
            throw ex;
        }
    }
    public SurfaceGrid mesh;
    /**
     * Each x array needs matching y and z arrays of at least the same length; a null x array skips
     * that set. The grid cell size is a tenth of radius, so a radius of 50 gives cells of 5.
     */
    public void addMeshPoints(double radius,
                                      double xpad[], double ypad[], double zpad[],
                                      double xpad2[], double ypad2[], double zpad2[]
                                      ) throws Exception
    {
        try
        {
            AppContext app = AppContext.getInstance();
            SurfaceGrid grid = app.createGrid(0.1 * radius, 0.1 * radius, 0.1 * radius);

            grid.clear();
            grid.finish();

            if (xpad != null || xpad2 != null)
            {
                if (xpad != null)
                {
                    for (int i = 0; i < xpad.length; i++)
                        grid.addPoint(xpad[i], ypad[i], (float) zpad[i], 0f);
                }

                if (xpad2 != null)
                {
                    for (int i = 0; i < xpad2.length; i++)
                        grid.addPoint(xpad2[i], ypad2[i], (float) zpad2[i], 0f);
                }

                // Smoothing runs only when at least one point set was added.
                grid.smooth(10);
            }

            // The z arrays are overwritten in place with heights read back from the grid.
            if (xpad != null)
            {
                for (int i = 0; i < xpad.length; i++)
                    zpad[i] = (double) grid.interpolate(xpad[i], ypad[i]);
            }

            if (xpad2 != null)
            {
                for (int i = 0; i < xpad2.length; i++)
                    zpad2[i] = (double) grid.interpolate(xpad2[i], ypad2[i]);
            }
        }
        catch (Exception ex)
        {
            ErrorLog.report(ex);
            throw ex;
        }
    }
    
    public void exportResults(String baseName, boolean full) throws Exception
    {
        try
        {
            this.baseName = baseName;
            
            progress.setProgress(0.0);
            progress.setMessage(strings[12]);
            
            AppContext app = AppContext.getInstance();
            app.commit();
            
            Calibrator calibrator = AppContext.getCalibrator();

            calibrator.raiseAllTables();
            calibrator.capAllTables();

            Flags3  model   = calibrator.getModel();
            
            // pairCount must be set before initialize, because the node sets and the per-pair
            // columns are sized from it.
            pairCount   = model.getLevelCount();
            
            initialize();

            for (int i = 0; i < minDistance.length; i++)
            {
                minDistance[i] = Double.MAX_VALUE;
                // The running maximum starts at Double.MIN_VALUE, the smallest positive double.
                maxDistance[i] = Double.MIN_VALUE;
            }

            layerColumns = new int[pairCount + 1];
            for (int i = 0; i < layerColumns.length; i++)
                layerColumns[i] = -9999;

            Table  sourceTable  = app.db().getTable();
            DataTable              tableOut     = new DefaultPanel();

            // The order of these addColumn calls fixes the column layout of the written dataset.
            countColumn     = tableOut.addColumn(strings[15], ValueType.Int);
            distanceColumn  = tableOut.addColumn(strings[8], ValueType.Int);
            indexColumn     = tableOut.addColumn(strings[13], ValueType.Int);
            xColumn         = tableOut.addColumn(strings[14], ValueType.Int);
            yColumn         = tableOut.addColumn(strings[1], ValueType.Int);

            nodeAColumn     = tableOut.addColumn(strings[3], ValueType.Int);
            nodeBColumn     = tableOut.addColumn(strings[0], ValueType.Int);

            rowColumn       = tableOut.addColumn(strings[11], ValueType.Int);
            valueColumn     = tableOut.addColumn(strings[16], ValueType.Float);

            for (int i = 1; i <= pairCount; i++)
            {
                String columnName = strings[10] + Integer.toString(i);
                layerColumns[i]   = tableOut.addColumn(columnName, ValueType.Float);
            }
            
            lengthColumn    = tableOut.addColumn(strings[6], ValueType.Float);
            angleColumn     = tableOut.addColumn(strings[4], ValueType.Float);

            String exportPath = FileUtils.combine(baseName, strings[5]);
            output = new Dataset(exportPath, strings[5],
                                         tableOut, 4);

            ZoneMap  flags   = app.getSettings().getFlags();
            // -9999 marks an optional source column that is absent; later checks test for values
            // of 0 or more.
            int indexColumnA = -9999;
            int      valueColIndex = -9999;
            
            boolean hasIndex = sourceTable.hasColumn(strings[15]);
              
            if (hasIndex)
                indexColumnA = sourceTable.columnIndex(strings[15]);
            
            if (sourceTable.hasColumn(strings[16]))
                valueColIndex = sourceTable.columnIndex(strings[16]);
            
            int keyColumnA = sourceTable.columnIndex(strings[7]);
            int keyColumnB = sourceTable.columnIndex(strings[9]);
            
            int unmatchedCount = 0;
        
            for (int i = 0; i < sourceTable.rowCount(); i++)
            {
                int key1 = sourceTable.getInt(i, keyColumnA);
                int key2 = sourceTable.getInt(i, keyColumnB);

                // A row counts only when both keys are in their node indexes; any other row adds
                // to unmatchedCount and writes nothing.
                boolean hasKeys = nodesA.index.contains(key1) && nodesB.index.contains(key2);

                if (!hasKeys)
                    unmatchedCount++;

                if (hasKeys)
                {
                    int  nodeIndexA = nodesA.index.get(key1);
                    int  nodeIndexB = nodesB.index.get(key2);

                    boolean activeA = !nodesA.blocked[nodeIndexA];
                    boolean activeB = !nodesB.blocked[nodeIndexB];
                    boolean blockMid = false;

                    if (indexColumnA >= 0)
                        blockMid = sourceTable.getInt(i, indexColumnA) != 0;

                    // Ranges from 0 to 3: one each for an unblocked A node, an unblocked B node
                    // and a nonzero value in the optional index column.
                    int localCount = 0;

                    if (activeA) localCount++;
                    if (activeB) localCount++;
                    if (blockMid) localCount++;

                    double xA  = nodesB.xs[nodeIndexB];
                    double yA  = nodesB.ys[nodeIndexB];
                    double xB  = nodesA.xs[nodeIndexA];
                    double  yB   = nodesA.ys[nodeIndexA];

                    double x = 0.5 * (xA + xB);
                    double y = 0.5 * (yA + yB);

                    // Coordinates are swapped on purpose, so dx and dy point from the nodesA node
                    // to the nodesB node.
                    double dx  = xA - xB;
                    double dy  = yA - yB;

                    // The tiny term keeps the square root positive; nodes that coincide give about
                    // 1e-10, below the 1e-5 threshold, so their angle stays 0. For dx 3 and dy 4
                    // the distance is 5 and the angle is about 0.927 radians.
                    double  distance   = Math.sqrt(dx * dx + dy * dy + 1e-20);
                    double  angle      = 0.0;

                    if (distance > 1e-5)
                       angle   = Math.atan2(dy, dx);
                    
                    // The zone index comes from position and length; only indices 1 to 19 count as
                    // a zone and update that zone's length range.
                    int   index     = flags.lookupIndex(x, y, distance);
                    boolean      hasZone    = false;
                    
                    if (index >= 1 && index < minDistance.length)
                    {
                        hasZone = true;

                        minDistance[index] = Math.min(minDistance[index], distance);
                        maxDistance[index] = Math.max(maxDistance[index], distance);
                    }
                    
                    boolean hasValue = true;
                    
                    if (valueColIndex >= 0)
                    {
                        float value = sourceTable.getInt(i, valueColIndex);
                        
                        // A source value of -200 or less marks the row as having no usable value.
                        hasValue = value > -200f;
                    }

                    // without the full flag only pairs inside a zone with a valid value are kept
                    boolean save  = full;

                    if (!save)
                        save = hasZone && hasValue;

                    if (save)
                    {
                        int outRow = tableOut.addRow();

                        tableOut.setInt(outRow, rowColumn, i);
                        tableOut.setInt(outRow, countColumn, localCount);
                        tableOut.setInt(outRow, distanceColumn, index);

                        // -9999 is stored first so rows from a source without the value column
                        // still get a defined value.
                        tableOut.setFloat(outRow, valueColumn, -9999f);
                        
                        if (valueColIndex >= 0)
                        {
                            float  value = sourceTable.getFloat((long) i, valueColIndex);

                            tableOut.setFloat(outRow, valueColumn, value);
                        }
                        
                        tableOut.setFloat(outRow, lengthColumn,
                                  (float) distance);

                        tableOut.setFloat(outRow, angleColumn,
                                  (float) angle);

                        tableOut.setInt(outRow, nodeAColumn, nodeIndexA);
                        tableOut.setInt(outRow, nodeBColumn, nodeIndexB);

                        // The midpoint is cast to int, which drops the fraction toward zero.
                        tableOut.setInt(outRow, xColumn, (int) x);
                        tableOut.setInt(outRow, yColumn, (int) y);

                        // Past 50000 rows the table is written and progress is reported as the
                        // share of source rows read, so row 25000 of 100000 reports 25.
                        if (tableOut.rowCount() >  50000)
                        {
                            output.write(tableOut);
                            tableOut.setModified(false);

                            double percent = 100.0 * i / sourceTable.rowCount();
                            progress.setProgress(percent);
                        }
                    }
                }
            }
            
            System.out.println(strings[2] + unmatchedCount);
            
            // Writes whatever rows remain after the loop.
            if (tableOut.rowCount() > 0)
            {
                output.write(tableOut);
                tableOut.setModified(false);
            }

            // reopen the written dataset and look the columns up again
            output.save((Logger) null);
            output     = null;
              
            output     = new Dataset(exportPath, strings[5]);
              
            // Only the columns listed here are looked up again; countColumn, rowColumn and
            // valueColumn keep their positions from the export table.
            distanceColumn  = output.getColumnIndex(strings[8]);
            indexColumn     = output.getColumnIndex(strings[13]);
            xColumn         = output.getColumnIndex(strings[14]);
            yColumn         = output.getColumnIndex(strings[1]);

            nodeAColumn     = output.getColumnIndex(strings[3]);
            nodeBColumn     = output.getColumnIndex(strings[0]);

            for (int i = 1; i <= pairCount; i++)
            {
                String columnName = strings[10] + Integer.toString(i);
                layerColumns[i]   = output.getColumnIndex(columnName);
            }
            
            lengthColumn    = output.getColumnIndex(strings[6]);
            angleColumn     = output.getColumnIndex(strings[4]);
            
            // Progress is reset to 0 once the export finishes.
            progress.setProgress(0.0);
        }
        catch (Exception ex)
        {
            ErrorLog.report(ex);
            throw ex;
        }
    }
 
  /**
   * Filled once by the static initializer below and shared by every instance; each index is used
   * as a column name or a console message.
   */
  private static final String strings[];
  
  // the strings are stored masked with a repeating five-value XOR key
  static
  {
   String encoded[] = { "", "", "", "", "", "", "", "", "",
                        "", "", "", "", "", "", "", "", "" };
   String decoded[] = new String[encoded.length];

   // Each character is XORed with one of five keys chosen by its position modulo 5, so characters
   // 0, 5 and 10 share a key; the result is interned.
   for (int index = 0; index < encoded.length; index++)
   {
    char chars[] = encoded[index].toCharArray();

    for (int i = 0; i < chars.length; i++)
    {
     int key;

     switch (i % 5)
      {
       case  0 : key =  0x2A; break;
       case  1 : key =  0x0F; break;
       case  2 : key =  0x56; break;
       case  3 : key =  0x30; break;
       default : key =  0x39;
      }

     chars[i] = (char)(chars[i] ^ key);
    }

    decoded[index] = new String(chars).intern();
   }
   // The field is assigned only after every entry is decoded.
   strings = decoded;
  }
}
