/**
 * Checks one named table column row by row against an estimator, replaces values it rejects with
 * -9999 and counts them in missCount. The constructor resolves the column once. evaluateRow then
 * reads the current row's value, fits the estimator to the sample window and applies the require
 * flag that matches the fit outcome. recalculate does nothing.
 */
public class GuardedTracker extends BaseRenderer {
   public boolean requireFirst = false;
   public boolean requireSecond = false;
   public boolean requireThird = false;
   public boolean requireFourth = false;
   protected int columnIndex;
   public int missCount;

   public GuardedTracker(Table table, String name) throws Exception {
      super();
      int guard = BaseRenderer.mode;
      int index = 0;

      if (guard == 0) {
         this.missCount = index;
         try {
            if (table.hasColumn(name)) {
               this.columnIndex = table.getColumnIndex(name);
               return;
            }

            // A missing column gets -999, which makes evaluateRow skip every row.
            index = -999;
         } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
         }
      }

      this.columnIndex = index;
   }

   @Override
   public void recalculate() throws Exception {
   }

   @Override
   public void evaluateRow() throws Exception {
      int guard = BaseRenderer.mode;

      try {
         if (guard == 0 && this.columnIndex < 0) {
            return;
         }

         float value = this.data.getFloat(this.row, this.columnIndex);
         // Values below -200 are skipped. Because the -9999 marker is below that, a cell already
         // replaced is not checked again.
         int state = value < -200.0F ? -1 : value == -200.0F ? 0 : 1;
         if (guard == 0) {
            if (state < 0) {
               return;
            }

            // The resulting fitCount picks the branch. At least one fit means a comparison against
            // the fitted value; no fit falls through to the flag checks.
            this.estimator.fit(this.sampleWindow, this.sampleWindow, this.sampleLimit);
            state = this.estimator.fitCount;
            if (state >= 1) {
               if (!this.requireFirst) {
                  return;
               }

               // For example, fittedValue 10 and value 13.5 give a distance of 3.5. With a
               // tolerance of 2, the cell is replaced and counted.
               double distance = Math.abs(this.estimator.fittedValue - value);
               double tolerance = this.estimator.tolerance();
               if (distance > tolerance) {
                  this.data.setValue(this.row, this.columnIndex, -9999.0F);
                  ++this.missCount;
               }

               return;
            }

            // With no fit, requireSecond rejects the value outright, before either estimator flag
            // is consulted.
            if (this.requireSecond) {
               this.data.setValue(this.row, this.columnIndex, -9999.0F);
               ++this.missCount;
               return;
            }

            if (this.requireThird && this.estimator.primaryFlag) {
               this.data.setValue(this.row, this.columnIndex, -9999.0F);
               ++this.missCount;
               return;
            }

            if (!this.requireFourth) {
               return;
            }

            // This is the last rule: requireFourth rejects the value only when the estimator's
            // secondaryFlag is set.
            state = this.estimator.secondaryFlag ? 1 : 0;
         }

         if (state == 0) {
            return;
         }

         this.data.setValue(this.row, this.columnIndex, -9999.0F);
         ++this.missCount;
      } catch (Exception e) {
         ErrorLog.log(e);
         throw e;
      }
   }
}
