/**
 * Holds the settings for a layered calculation, turns them into text, and runs the calculation
 * over the two tables the model supplies. The constructor fills two small summary tables with each
 * layer's elevation and velocity ranges. computeProfile drives the work: it fills the level column
 * named by strings[3] according to elevationMode, then writes a scaled distance-over-velocity time
 * into the column named by label. It then adds a correction that depends on depthMode, and finally
 * either subtracts the mean or ties the result to another column. loadColumns caches one table's
 * column indexes in protected fields, and loadLayerValues reads one row into per-layer arrays.
 * Each per-row method calls both for its current table before it uses the arrays.
 */
public class SurfaceProfile {
   /**
    * Name of the result column: zeroColumn adds it, and loadColumns resolves it as offsetColumn,
    * the column all time and offset writes go to.
    */
   public String label = "";
   public SmoothingMode smoothing = SmoothingMode.Normal;
   /**
    * Summary tables owned by this object and filled only by the constructor; computeProfile works
    * on the tables returned by model.getProfileTable() and model.getOutputTable() instead.
    */
   public DataTable profileTable = new DefaultPanel();
   public DataTable outputTable = new DefaultPanel();
   public ElevationMode elevationMode = ElevationMode.FixedElevation;
   public double fixedElevation = 0.0;
   public double fixedDepth = 0.0;
   public int layerCount = 0;
   public boolean layerFlag = false;
   /**
    * maxElevation and upperOffset are read only by adjustUpper; upperLimit and lowerLimit are read
    * only by adjustLower and shown by describeElevation.
    */
   public double maxElevation = 2000.0;
   public double upperOffset = 0.0;
   public double upperLimit = 2000.0;
   public double lowerLimit = 1000.0;
   public DepthMode depthMode = DepthMode.FixedElevation;
   /**
    * Written unchanged into every row's strings[4] column when depthMode is FixedElevation.
    */
   public double fixedDepthValue = 0.0;
   /**
    * Subtracted from each row's surface elevation in writeLevelDifferences to form that row's
    * strings[4] value.
    */
   public double baseLevel = 0.0;
   public double thickness = 0.0;
   /**
    * Divisor of the per-row correction in printSummary: with 1000 here, a 2-unit gap between the
    * fixed and level values adds 2.0 to the result.
    */
   public double referenceLength = 1000.0;
   public ZeroMode zeroMode = ZeroMode.None;
   public String anchorName = "";
   /**
    * weightedSum and weightTotal sum the corrected values and the count of unmasked rows across
    * both tables; meanShift is their ratio.
    */
   public double weightedSum = 0.0;
   /**
    * Starts tiny but nonzero, so that with no unmasked rows meanShift is 0 divided by a tiny
    * number, which gives 0 rather than NaN.
    */
   public double weightTotal = 1.0E-20;
   public double meanShift = 0.0;
   /**
    * Column indexes per layer, refreshed by loadColumns; sized for 20 layers and indexed from 0 to
    * getLayerCount()-1.
    */
   protected int[] elevationColumns = new int[20];
   protected int[] velocityColumns = new int[20];
   /**
    * surfaceColumn and depthColumn hold -9999 when their optional column is absent;
    * loadLayerValues reads them only when they are zero or more.
    */
   protected int surfaceColumn;
   protected int depthColumn;
   protected int offsetColumn;
   protected int levelColumn;
   protected int fixedColumn;
   /**
    * Per-row values loaded by loadLayerValues: elevations[k] is the top of layer k, with index 0
    * the surface, and velocities[k] is that layer's velocity.
    */
   protected double[] elevations = new double[20];
   protected double[] velocities = new double[20];
   protected double upperShift;
   protected double lowerShift;
   /**
    * Read from AppContext at the start of computeProfile and used as the velocity for the shallow
    * band above elevations[0] minus lowerShift.
    */
   protected double scaleFactor;
   /**
    * Starting level for the current row: the surface elevation minus the clamped upper shift.
    */
   protected double currentLevel;
   /**
    * baseValue is the row's level column (strings[3]) and fixedValue its strings[4] column, both
    * set by loadLayerValues.
    */
   protected double baseValue;
   protected double fixedValue;
   protected int pendingIndex;
   protected int pendingCount;
   Config9 model;
   private static final String[] strings;

   /**
    * With flag zero: FixedElevation and FixedDepth append strings[12] and their number to the mode
    * description, and LayerSurface uses the longer strings[15] form only when layerFlag is set.
    * Surface uses strings[13] with both limits, and any other mode returns the bare description.
    * On any exception it logs and returns strings[11].
    */
   public String describeElevation() {
      int flag = Config9.flag;

      try {
         String description = this.elevationMode.Description;
         ElevationMode expected = ElevationMode.Surface;

         if (flag == 0) {
            if (this.elevationMode == ElevationMode.FixedElevation) {
               return description + strings[12] + Double.toString(this.fixedElevation);
            }

            if (this.elevationMode == ElevationMode.FixedDepth) {
               return description + strings[12] + Double.toString(this.fixedDepth);
            }

            if (this.elevationMode == ElevationMode.LayerSurface) {
               if (this.layerFlag) {
                  return String.format(strings[15], this.elevationMode.Description, this.layerCount, (float)this.maxElevation, (float)this.upperOffset);
               }

               return String.format(strings[14], this.elevationMode.Description, this.layerCount);
            }
         } else {
            expected = ElevationMode.FixedElevation;
         }

         if (this.elevationMode != expected) {
            return description;
         }

         return String.format(strings[13], this.elevationMode.Description, (float)this.upperLimit, (float)this.lowerLimit);
      } catch (Exception e) {
         ErrorLog.log(e);
         return strings[11];
      }
   }

   /**
    * Formats referenceLength as a float into strings[21], falling back to strings[20] after
    * logging if formatting fails.
    */
   public String describeReference() {
      try {
         return String.format(strings[21], (float)this.referenceLength);
      } catch (Exception e) {
         ErrorLog.log(e);
         return strings[20];
      }
   }

   /**
    * With flag zero, FixedElevation shows fixedDepthValue and FixedDepth shows baseLevel, adding
    * the thickness only when it is 5 or more; other modes return the bare description.
    */
   public String describeDepth() {
      int flag = Config9.flag;

      try {
         String description = this.depthMode.Description;
         DepthMode expected = DepthMode.FixedDepth;

         if (flag == 0) {
            if (this.depthMode == DepthMode.FixedElevation) {
               return description + strings[12] + Double.toString(this.fixedDepthValue);
            }
         } else {
            expected = DepthMode.FixedElevation;
         }

         if (this.depthMode != expected) {
            return description;
         }

         // Thickness below 5.0 uses the short strings[17] suffix. computeProfile separately
         // applies its range limit only when thickness is above 3.0, so values between 3 and 5 are
         // limited but not shown.
         return this.thickness < 5.0
            ? description + strings[12] + Double.toString(this.baseLevel) + strings[17]
            : description + strings[12] + Double.toString(this.baseLevel) + strings[18] + Double.toString(this.thickness);
      } catch (Exception e) {
         ErrorLog.log(e);
         return strings[16];
      }
   }

   /**
    * Both tables get a text name column and two double columns before they are filled. An
    * exception is logged rather than rethrown, so the object can come out with partly filled
    * tables.
    */
   public SurfaceProfile(Config9 model) {
      try {
         this.model = model;
         this.profileTable.addColumn(strings[8], ValueType.Text);
         this.profileTable.addColumn(strings[10], ValueType.Double);
         this.profileTable.addColumn(strings[9], ValueType.Double);
         this.outputTable.addColumn(strings[0], ValueType.Text);
         this.outputTable.addColumn(strings[2], ValueType.Double);
         this.outputTable.addColumn(strings[1], ValueType.Double);
         this.fillProfileTable();
         this.fillOutputTable();
      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }

   public Config9 getModel() {
      return this.model;
   }

   /**
    * One row per model layer, holding that layer's name and the min and max of its Velocity
    * values.
    */
   public void fillOutputTable() {
      int flag = Config9.flag;

      try {
         int layerTotal = this.model.getLayerCount();
         int nameColumn = this.outputTable.columnIndex(strings[0]);
         int firstColumn = this.outputTable.columnIndex(strings[2]);
         int secondColumn = this.outputTable.columnIndex(strings[1]);
         this.outputTable.setEditing(true);

         for(int layer = 0; layer < layerTotal; ++layer) {
            int row = this.outputTable.addRow();
            ListEntry entry = this.model.getEntry(layer);
            String name = entry.getName();
            this.outputTable.setValue(row, nameColumn, name);
            ChangeEvent2 change = entry.getValue(Key.Velocity).collectValues();
            if (flag != 0) {
               break;
            }

            // When the collected values are not valid, the two numeric cells of that row are left
            // unset, while the name is already written.
            if (change.isValid()) {
               this.outputTable.setValue(row, firstColumn, change.getMin());
               this.outputTable.setValue(row, secondColumn, change.getMax());
            }
         }
      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }

   /**
    * Writes layerTotal rows in all: the surface row, then entries 0 to layerTotal-2, so the last
    * entry gets no elevation row. Unlike fillOutputTable, the ranges are written without an
    * isValid check.
    */
   public void fillProfileTable() {
      int flag = Config9.flag;

      try {
         int layerTotal = this.model.getLayerCount();
         int nameColumn = this.profileTable.columnIndex(strings[8]);
         int firstColumn = this.profileTable.columnIndex(strings[10]);
         int secondColumn = this.profileTable.columnIndex(strings[9]);
         this.profileTable.setEditing(true);

         // Row -1 describes the surface, the following rows the layers
         for(int layer = -1; layer < layerTotal - 1; ++layer) {
            int row = this.profileTable.addRow();
            if (flag != 0) {
               break;
            }

            ChangeEvent2 change;
            if (layer == -1) {
               this.profileTable.setValue(row, nameColumn, strings[19]);
               change = this.model.getSurfaceChange();
            } else {
               ListEntry entry = this.model.getEntry(layer);
               String name = entry.getName();
               this.profileTable.setValue(row, nameColumn, name);
               change = entry.getValue(Key.Elevation).collectValues();
            }

            this.profileTable.setValue(row, firstColumn, change.getMin());
            this.profileTable.setValue(row, secondColumn, change.getMax());
         }
      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }

   /**
    * Order matters. The level column must be filled before writeTravelTimes reads it as baseValue,
    * and strings[4] must be filled before printSummary reads it as fixedValue. The sums are reset
    * before both printSummary calls so that meanShift covers the rows of both tables. Exceptions
    * are logged and rethrown.
    */
   public void computeProfile() throws Exception {
      int flag = Config9.flag;

      try {
         AppContext context = AppContext.getInstance();
         this.scaleFactor = context.getScale();
         // Both named model values get a -999999 placeholder before the mode branches below set
         // strings[3] and possibly strings[4].
         this.model.setValue(strings[4], -999999.0);
         this.model.setValue(strings[3], -999999.0);
         // Adds the label column to each table with every row set to 0.0, so later reads of
         // offsetColumn find a value.
         this.zeroColumn(this.model.getOutputTable());
         this.zeroColumn(this.model.getProfileTable());

         if (flag != 0) {
            if (this.elevationMode == ElevationMode.FixedDepth) {
               this.adjustUpper();
            }

            this.model.setValue(strings[3], this.fixedElevation);
         } else if (this.elevationMode == ElevationMode.FixedDepth) {
            // FixedDepth: level is the ColumnKeys.key(0) column minus fixedDepth, row by row.
            this.writeRelativeLevels(this.model.getOutputTable());
            this.writeRelativeLevels(this.model.getProfileTable());
         } else if (this.elevationMode == ElevationMode.Surface) {
            // Surface: level is copied from the strings[5] column, limited to max(upperLimit, 1),
            // then lowered by lowerLimit.
            this.adjustLower();
         } else if (this.elevationMode == ElevationMode.LayerSurface) {
            if (!this.layerFlag) {
               // LayerSurface without layerFlag copies the bottom layer's elevation into the level
               // column; with layerFlag, adjustUpper does that copy and also applies the limit and
               // offset.
               this.setBottomLevel(this.model.getOutputTable());
               this.setBottomLevel(this.model.getProfileTable());
            } else {
               this.adjustUpper();
            }
         } else {
            // Any remaining mode, such as FixedElevation, sets one constant level value.
            this.model.setValue(strings[3], this.fixedElevation);
         }

         this.model.getHelper().columnChanged(this.model.getProfileTable(), strings[3]);
         this.model.getHelper().columnChanged(this.model.getOutputTable(), strings[3]);
         // Each row's time goes into the label column, replacing the zeros written above.
         this.writeTravelTimes(this.model.getProfileTable());
         this.writeTravelTimes(this.model.getOutputTable());
         this.weightedSum = 0.0;
         // A fresh run starts from a tiny nonzero weight for the same divide-by-zero reason as the
         // field's initial value.
         this.weightTotal = 1.0E-40;

         if (flag == 0) {
            if (this.depthMode == DepthMode.FixedElevation) {
               this.writeFixedValues(this.model.getOutputTable());
               this.writeFixedValues(this.model.getProfileTable());
            } else {
               this.writeLevelDifferences(this.model.getOutputTable());
               this.writeLevelDifferences(this.model.getProfileTable());
               if (this.thickness > 3.0) {
                  // The strings[4] range is capped at thickness only when it exceeds 3.0, and the
                  // lower bound stays at -9.9999999E7.
                  this.model.setRange(strings[4], -9.9999999E7, this.thickness, BoundsRegion.NotUsed);
               }
            }

            this.model.getHelper().columnChanged(this.model.getProfileTable(), strings[4]);
            this.model.getHelper().columnChanged(this.model.getOutputTable(), strings[4]);
            // Both calls add to the same weightedSum and weightTotal, so the mean computed next is
            // over the unmasked rows of both tables together.
            this.printSummary(this.model.getOutputTable());
            this.printSummary(this.model.getProfileTable());
            this.meanShift = this.weightedSum / this.weightTotal;

            if (this.zeroMode == ZeroMode.ZeroMean) {
               // ZeroMean subtracts the same meanShift from every row of both tables, so the
               // unmasked rows then average about zero.
               this.subtractOffset(this.model.getOutputTable());
               this.subtractOffset(this.model.getProfileTable());
            }

            if (this.zeroMode == ZeroMode.TieToAnother && this.model.getProfileTable().hasColumn(this.anchorName)) {
               // Shift equals the anchor column's model value minus meanShift; for example, with
               // an anchor of 12 and a mean of 10, every row gains 2. The anchor must exist in the
               // profile table, otherwise no shift is applied.
               double shift = this.model.getValue(this.anchorName, -1.0E20, 1.0E20) - this.meanShift;
               this.addOffset(this.model.getProfileTable(), (float)shift);
               this.addOffset(this.model.getOutputTable(), (float)shift);
            }

            this.model.getHelper().columnChanged(this.model.getOutputTable(), this.label);
         } else if (this.zeroMode != ZeroMode.ZeroMean) {
            this.model.getHelper().columnChanged(this.model.getOutputTable(), this.label);
         }

         this.model.getHelper().columnChanged(this.model.getProfileTable(), this.label);
      } catch (Exception e) {
         ErrorLog.log(e);
         throw e;
      }
   }

   /**
    * Sets every row's strings[4] cell to fixedDepthValue; loadColumns is called only to resolve
    * fixedColumn.
    */
   public void writeFixedValues(DataTable table) throws Exception {
      int flag = Config9.flag;

      try {
         this.loadColumns(table);
         int row = 0;

         while(row < table.rowCount()) {
            table.setValue(row, this.fixedColumn, this.fixedDepthValue);
            ++row;
            if (flag != 0) {
               break;
            }
         }

      } catch (Exception e) {
         ErrorLog.log(e);
         throw e;
      }
   }

   /**
    * For each row, strings[4] becomes the surface elevation (elevationColumns[0]) minus baseLevel;
    * for example, 120 with a baseLevel of 100 gives 20.
    */
   public void writeLevelDifferences(DataTable table) throws Exception {
      int flag = Config9.flag;

      try {
         this.loadColumns(table);
         int row = 0;

         while(row < table.rowCount()) {
            this.loadLayerValues(table, row);
            double topElevation = table.getDouble(row, this.elevationColumns[0]);
            this.fixedValue = topElevation - this.baseLevel;
            table.setValue(row, this.fixedColumn, this.fixedValue);
            ++row;
            if (flag != 0) {
               break;
            }
         }

      } catch (Exception e) {
         ErrorLog.log(e);
         throw e;
      }
   }

   /**
    * Adds 1000*(fixedValue-baseValue)/referenceLength to each row's label value and writes the
    * result back. Only rows whose strings[7] flag is false feed the sums, the min and max, and the
    * count.
    */
   public void printSummary(DataTable table) throws Exception {
      int flag = Config9.flag;

      try {
         this.loadColumns(table);
         // Start values that any real value replaces; with every row masked, the printed summary
         // shows these bounds and a count of 0.
         float low = 1000000.0F;
         float high = -1000000.0F;
         int count = 0;
         int maskColumn = table.columnIndex(strings[7]);
         int row = 0;

         while(row < table.rowCount()) {
            this.loadLayerValues(table, row);
            // With fixedValue 120, baseValue 100 and referenceLength 1000, the correction is
            // 1000*20/1000 = 20.
            double correction = 1000.0 * (this.fixedValue - this.baseValue) / this.referenceLength;
            float value = table.getFloat(row, this.offsetColumn) + (float)correction;
            int column = this.offsetColumn;

            if (flag != 0) {
               column = maskColumn;
            } else if (!table.getBoolean(row, maskColumn)) {
               this.weightedSum += (double)value;
               this.weightTotal += 1.0;
               low = Math.min(low, value);
               high = Math.max(high, value);
               ++count;
            }

            table.setValue(row, column, value);
            ++row;
            if (flag != 0) {
               break;
            }
         }

         // strings[6] receives the high, then the low, then the count of unmasked rows, and the
         // text is printed to standard output.
         String summary = String.format(strings[6], high, low, count);
         System.out.println(summary);
      } catch (Exception e) {
         ErrorLog.log(e);
         throw e;
      }
   }

   /**
    * Adds offset to every row of the label column; it is a float, so the caller's double shift is
    * rounded first.
    */
   public void addOffset(DataTable table, float offset) throws Exception {
      int flag = Config9.flag;

      try {
         this.loadColumns(table);
         int row = 0;

         while(row < table.rowCount()) {
            float value = table.getFloat(row, this.offsetColumn) + offset;
            table.setValue(row, this.offsetColumn, value);
            ++row;
            if (flag != 0) {
               break;
            }
         }

      } catch (Exception e) {
         ErrorLog.log(e);
         throw e;
      }
   }

   /**
    * Removes meanShift from every row of the label column; computeProfile calls this only after
    * meanShift has been recomputed.
    */
   public void subtractOffset(DataTable table) throws Exception {
      int flag = Config9.flag;

      try {
         this.loadColumns(table);
         int row = 0;

         while(row < table.rowCount()) {
            float value = table.getFloat(row, this.offsetColumn) - (float)this.meanShift;
            table.setValue(row, this.offsetColumn, value);
            ++row;
            if (flag != 0) {
               break;
            }
         }

      } catch (Exception e) {
         ErrorLog.log(e);
         throw e;
      }
   }

   /**
    * Copies the bottom layer's elevation into the level column of both tables, limits the
    * strings[3] range to at most max(maxElevation, 1), then shifts it down by upperOffset.
    */
   public void adjustUpper() throws Exception {
      try {
         AppContext.getInstance();
         this.setBottomLevel(this.model.getOutputTable());
         this.setBottomLevel(this.model.getProfileTable());
         // The floor of 1 keeps the upper limit positive even when maxElevation is zero or
         // negative.
         double limit = Math.max(this.maxElevation, 1.0);
         this.model.setRange(strings[3], -9.9999999E7, limit, BoundsRegion.NotUsed);
         double offset = this.upperOffset;
         this.model.addValue(strings[3], -offset);
      } catch (Exception e) {
         ErrorLog.log(e);
         throw e;
      }
   }

   /**
    * Same steps as adjustUpper, but the level comes from the strings[5] column and the limit and
    * offset come from upperLimit and lowerLimit.
    */
   public void adjustLower() throws Exception {
      try {
         AppContext.getInstance();
         this.copyValuesToLevel(this.model.getOutputTable());
         this.copyValuesToLevel(this.model.getProfileTable());
         double limit = Math.max(this.upperLimit, 1.0);
         this.model.setRange(strings[3], -9.9999999E7, limit, BoundsRegion.NotUsed);
         double offset = this.lowerLimit;
         this.model.addValue(strings[3], -offset);
      } catch (Exception e) {
         ErrorLog.log(e);
         throw e;
      }
   }

   /**
    * Overwrites each row's strings[3] cell with that row's strings[5] value, without touching the
    * cached column fields.
    */
   public void copyValuesToLevel(DataTable table) throws Exception {
      int flag = Config9.flag;

      try {
         int levelIndex = table.columnIndex(strings[3]);
         int sourceIndex = table.columnIndex(strings[5]);
         int row = 0;

         while(row < table.rowCount()) {
            double value = table.getDouble(row, sourceIndex);
            table.setValue(row, levelIndex, value);
            ++row;
            if (flag != 0) {
               break;
            }
         }

      } catch (Exception e) {
         ErrorLog.log(e);
         throw e;
      }
   }

   /**
    * The bottom layer is layerCount-1 from this object's setting, not the model's layer count, so
    * the two must agree for the column lookup to find that layer's Elevation column.
    */
   public void setBottomLevel(DataTable table) throws Exception {
      int flag = Config9.flag;

      try {
         int levelIndex = table.columnIndex(strings[3]);
         int bottomLayer = this.layerCount - 1;
         int sourceIndex = table.columnIndex(this.model.getColumnName(bottomLayer, Key.Elevation));
         int row = 0;

         while(row < table.rowCount()) {
            double value = table.getDouble(row, sourceIndex);
            table.setValue(row, levelIndex, value);
            ++row;
            if (flag != 0) {
               break;
            }
         }

      } catch (Exception e) {
         ErrorLog.log(e);
         throw e;
      }
   }

   /**
    * Each row's result is computeTravelTime of that row's level value, which loadLayerValues reads
    * from strings[3].
    */
   public void writeTravelTimes(DataTable table) throws Exception {
      int flag = Config9.flag;

      try {
         this.loadColumns(table);
         int row = 0;

         while(row < table.rowCount()) {
            this.loadLayerValues(table, row);
            float time = this.computeTravelTime(this.baseValue);
            table.setValue(row, this.offsetColumn, time);
            ++row;
            if (flag != 0) {
               break;
            }
         }

      } catch (Exception e) {
         ErrorLog.log(e);
         throw e;
      }
   }

   /**
    * Level is the ColumnKeys.key(0) value minus fixedDepth; for example, 150 with a fixedDepth of
    * 30 gives 120.
    */
   public void writeRelativeLevels(DataTable table) throws Exception {
      int flag = Config9.flag;

      try {
         this.loadColumns(table);
         int levelIndex = table.columnIndex(strings[3]);
         int sourceIndex = table.columnIndex(ColumnKeys.key(0));
         int row = 0;

         while(row < table.rowCount()) {
            double value = table.getDouble(row, sourceIndex) - this.fixedDepth;
            table.setValue(row, levelIndex, value);
            ++row;
            if (flag != 0) {
               break;
            }
         }

      } catch (Exception e) {
         ErrorLog.log(e);
         throw e;
      }
   }

   /**
    * Relies on addColumn returning the new column's index, which is then used to zero every row.
    */
   protected void zeroColumn(DataTable table) throws Exception {
      int flag = Config9.flag;

      try {
         int column = table.addColumn(this.label, ValueType.Float);
         int row = 0;

         while(row < table.rowCount()) {
            table.setValue(row, column, 0.0F);
            ++row;
            if (flag != 0) {
               break;
            }
         }

      } catch (Exception e) {
         ErrorLog.log(e);
         throw e;
      }
   }

   /**
    * Must run for a table before loadLayerValues reads rows from it, because all column indexes
    * are cached in shared fields and are overwritten on each call.
    */
   protected void loadColumns(DataTable table) throws Exception {
      try {
         int layerTotal = this.model.getLayerCount();
         this.offsetColumn = table.columnIndex(this.label);
         this.levelColumn = table.columnIndex(strings[3]);
         this.fixedColumn = table.columnIndex(strings[4]);
         this.depthColumn = -9999;
         if (table.hasColumn(strings[24])) {
            this.depthColumn = table.columnIndex(strings[24]);
         }

         this.depthColumn = -9999;
         if (table.hasColumn(strings[24])) {
            this.depthColumn = table.columnIndex(strings[24]);
         }

         this.surfaceColumn = -9999;
         if (table.hasColumn(strings[23])) {
            this.surfaceColumn = table.columnIndex(strings[23]);
         }

         for(int layer = 0; layer < layerTotal; ++layer) {
            // Layer 0's top is the strings[5] column, and layer k's top is the Elevation column of
            // model layer k-1, so elevations shift by one relative to velocities.
            String elevationName = layer == 0 ? strings[5] : this.model.getColumnName(layer - 1, Key.Elevation);
            String velocityName = this.model.getColumnName(layer, Key.Velocity);
            this.elevationColumns[layer] = table.columnIndex(elevationName);
            this.velocityColumns[layer] = table.columnIndex(velocityName);
         }

         // The AnisotropicFast and AnisotropicSlow modes swap only the first layer's velocity
         // column, and only when the alternate column exists; otherwise the model's column stays.
         if (this.smoothing == SmoothingMode.AnisotropicFast) {
            if (table.hasColumn(strings[25])) {
               this.velocityColumns[0] = table.columnIndex(strings[25]);
            }
         } else if (this.smoothing == SmoothingMode.AnisotropicSlow && table.hasColumn(strings[22])) {
            this.velocityColumns[0] = table.columnIndex(strings[22]);
         }
      } catch (Exception e) {
         ErrorLog.log(e);
         throw e;
      }
   }

   /**
    * Fills the shared arrays and scalars for one row. The values are valid only until the next
    * call, and only for the table last passed to loadColumns.
    */
   protected void loadLayerValues(DataTable table, int row) throws Exception {
      int flag = Config9.flag;

      try {
         int layerTotal = this.model.getLayerCount();

         for(int layer = 0; layer < layerTotal; ++layer) {
            this.elevations[layer] = table.getDouble(row, this.elevationColumns[layer]);
            this.velocities[layer] = table.getDouble(row, this.velocityColumns[layer]);
            if (flag != 0) {
               break;
            }
         }

         this.baseValue = table.getDouble(row, this.levelColumn);
         this.fixedValue = table.getDouble(row, this.fixedColumn);
         this.lowerShift = 0.0;
         if (this.depthColumn >= 0) {
            this.lowerShift = table.getDouble(row, this.depthColumn);
         }

         // Negative shifts are clamped to zero, so a shift of -2 behaves like no shift.
         this.lowerShift = Math.max(this.lowerShift, 0.0);
         this.upperShift = 0.0;
         if (this.surfaceColumn >= 0) {
            this.upperShift = table.getDouble(row, this.surfaceColumn);
         }

         this.upperShift = Math.max(this.upperShift, 0.0);
         this.lowerShift = 0.0;
         if (this.depthColumn >= 0) {
            this.lowerShift = table.getDouble(row, this.depthColumn);
         }

         this.lowerShift = Math.max(this.lowerShift, 0.0);
         // With a surface of 100 and an upperShift of 3, the row starts at 97.
         this.currentLevel = this.elevations[0] - this.upperShift;
      } catch (Exception e) {
         ErrorLog.log(e);
         throw e;
      }
   }

   /**
    * Expects elevations to fall as the index rises. A level at or above elevations[1] maps to
    * layer 0, and one at or below the last top maps to the last layer. Otherwise the result is the
    * layer just above the first top the level reaches.
    */
   protected int findLayerIndex(double level) throws Exception {
      try {
         int layerTotal = this.model.getLayerCount();
         int lastLayer = layerTotal - 1;
         if (level >= this.elevations[1]) {
            return 0;
         }

         if (level <= this.elevations[lastLayer]) {
            return lastLayer;
         }

         // With tops [100, 80, 50], a level of 60 fails at index 1 and passes at index 2, so the
         // result is layer 1.
         for(int layer = 1; layer < layerTotal; ++layer) {
            if (level >= this.elevations[layer]) {
               return layer - 1;
            }
         }

         return lastLayer;
      } catch (Exception e) {
         ErrorLog.log(e);
         throw e;
      }
   }

   /**
    * Sums 1000*thickness/velocity from currentLevel down to level and returns the negated total.
    * When currentLevel is already at or below the last layer's top, the time is a single step at
    * the last layer's velocity.
    */
   protected float computeTravelTime(double level) throws Exception {
      float shallowTime;
      double layerTime;
      double lastDistance;
      double lastVelocity;

      try {
         int lastLayer = this.model.getLayerCount() - 1;
         if (this.currentLevel <= this.elevations[lastLayer]) {
            return (float)(1000.0 * (level - this.currentLevel) / this.velocities[lastLayer]);
         }

         double top = this.currentLevel;
         shallowTime = 0.0F;
         // When lowerShift is at least 1, the band from currentLevel down to the surface minus
         // lowerShift uses scaleFactor as its velocity, and the walk then continues from there.
         if (this.lowerShift >= 1.0) {
            double shifted = this.elevations[0] - this.lowerShift;
            if (top > shifted) {
               shallowTime = (float)(1000.0 * (top - shifted) / this.scaleFactor);
               top = shifted;
            }
         }

         layerTime = 0.0;

         // Each layer top crossed adds the interval above it at the velocity of the layer above,
         // and top moves down, so layers already passed add nothing.
         for(int layer = 1; layer <= lastLayer; ++layer) {
            if (top > this.elevations[layer]) {
               layerTime += 1000.0 * (top - this.elevations[layer]) / this.velocities[layer - 1];
               top = this.elevations[layer];
            }
         }

         lastDistance = 1000.0 * (this.elevations[lastLayer] - level);
         lastVelocity = this.velocities[lastLayer];
      } catch (Exception e) {
         ErrorLog.log(e);
         throw e;
      }

      // Tops [100, 80, 50], velocities [2000, 2500, 3000], start 100, level 20: 10 + 12 from the
      // layers, plus 30000/3000 = 10 for the last, returns -32.
      return -(float)(shallowTime + layerTime + lastDistance / lastVelocity);
   }

   /**
    * Time from currentLevel to level across the layers that findLayerIndex picks. When lowerShift
    * is at least 1, it first covers the shallow band and moves currentLevel to the surface minus
    * lowerShift, so calling it changes shared state.
    */
   protected float computeReverseTime(double level) throws Exception {
      try {
         float shallowTime = 0.0F;
         if (this.lowerShift >= 1.0) {
            double shifted = this.elevations[0] - this.lowerShift;
            if (this.currentLevel > shifted) {
               shallowTime = (float)(1000.0 * (this.currentLevel - shifted) / this.scaleFactor);
            } else {
               shallowTime = (float)(1000.0 * (this.currentLevel - shifted) / this.velocities[0]);
            }

            this.currentLevel = shifted;
         }

         int startLayer = this.findLayerIndex(this.currentLevel);
         int endLayer = this.findLayerIndex(level);
         // Both ends in one layer: one step at that layer's velocity; for example,
         // 1000*(60-70)/2500 = -4.
         if (startLayer == endLayer) {
            return (float)(1000.0 * (level - this.currentLevel) / this.velocities[endLayer]);
         }

         if (startLayer > endLayer) {
            // Start layer deeper than end layer: the time is the partial start layer, plus the
            // full layers between, plus the partial end layer. This sum is returned without
            // negation and without shallowTime.
            float startTime = (float)(1000.0 * (this.elevations[startLayer] - this.currentLevel) / this.velocities[startLayer]);
            float endTime = (float)(1000.0 * (level - this.elevations[endLayer + 1]) / this.velocities[endLayer]);
            float middleTime = 0.0F;

            for(int layer = endLayer + 1; layer < startLayer; ++layer) {
               middleTime += (float)(1000.0 * (this.elevations[layer] - this.elevations[layer + 1]) / this.velocities[layer]);
            }

            return middleTime + startTime + endTime;
         }

         // End layer deeper than start layer: the same three parts as the other branch, plus
         // shallowTime, are summed and returned negated.
         float endTime = (float)(1000.0 * (this.elevations[endLayer] - level) / this.velocities[endLayer]);
         float startTime = (float)(1000.0 * (this.currentLevel - this.elevations[startLayer + 1]) / this.velocities[startLayer]);
         float middleTime = 0.0F;

         for(int layer = startLayer + 1; layer < endLayer; ++layer) {
            middleTime += (float)(1000.0 * (this.elevations[layer] - this.elevations[layer + 1]) / this.velocities[layer]);
         }

         return -(middleTime + startTime + endTime + shallowTime);
      } catch (Exception e) {
         ErrorLog.log(e);
         throw e;
      }
   }

   static {
      // One entry per index 0 to 25 used by the strings lookups above.
      String[] values = new String[26];
      String[] encoded = new String[]{
         "", "", "", "", "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "", "", "", ""
      };

      // Decodes the XOR-masked string table
      for(int index = 0; index < encoded.length; ++index) {
         char[] chars = encoded[index].toCharArray();

         for(int position = 0; position < chars.length; ++position) {
            int key;
            // The key depends on the character's position modulo 5, so positions 0 and 5 share the
            // same key, and each entry restarts at position 0.
            switch(position % 5) {
               case 0:
                  key = 20;
                  break;
               case 1:
                  key = 28;
                  break;
               case 2:
                  key = 30;
                  break;
               case 3:
                  key = 71;
                  break;
               default:
                  key = 8;
            }

            chars[position] = (char)(chars[position] ^ key);
         }

         // Interning makes equal entries share one String instance.
         values[index] = (new String(chars)).intern();
      }

      // Assigned once, after the loop, so other code reads the array only when it is complete.
      strings = values;
   }
}
