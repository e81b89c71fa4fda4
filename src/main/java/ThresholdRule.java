public class ThresholdRule extends BaseRenderer {
   public int defaultCount = -9999;
   public float defaultRatio = -9999.0F;
   public boolean enabled = false;
   public boolean strictMode = false;
   public double minLimit = 0.0D;
   public double maxLimit = 0.0D;

   @Override
   public void recalculate() throws Exception {
   }

   @Override
   public void evaluateRow() throws Exception {
      try {
         boolean triggered = true;

         // every child has to be ready
         for (int index = 0; index < children.size(); index++) {
            // An empty child list leaves the trigger set.
            if (!children.get(index).ready) {
               triggered = false;
            }
         }

         // each gate that is set must also be open
         if (firstGate && !firstGateOpen) {
            triggered = false;
         }

         if (secondGate && !secondGateOpen) {
            triggered = false;
         }

         if (thirdGate && !thirdGateOpen) {
            triggered = false;
         }

         // When enabled, even one pending item blocks the trigger.
         if (this.enabled && pendingCount >= 1) {
            triggered = false;
         }

         // in strict mode only the range of the current value decides, replacing the checks above
         if (this.strictMode) {
            // Both limits are inclusive, so with the default limits of 0.0 only a current value of
            // exactly 0.0 triggers.
            triggered = this.currentValue >= this.minLimit && this.currentValue <= this.maxLimit;
         }

         if (triggered) {
            this.target.apply(this.data, this.defaultCount, this.defaultRatio);
         }
      } catch (Exception e) {
         ErrorLog.report(e);
         // The error is reported and then rethrown, so callers still see the failure.
         throw e;
      }
   }

   public ThresholdRule() throws Exception {
   }
}
