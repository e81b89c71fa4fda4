/**
 * Sorts samples by azimuth and offset into a grid of LinearFitAccumulators, each centred on one
 * angle cell and one distance cell. The constructor sets the cell sizes, caps the number of
 * distance cells at 50 and creates the accumulators. addSample spreads one sample over up to 3
 * angle cells by 5 distance cells, weighted by how close the sample's offset and azimuth are to
 * each cell centre. Angles cover 0 to pi and wrap around, so azimuths that differ by pi reach the
 * same cells with the same weights.
 */
public class RadialGrid {

    final Placeholder owner;

    public double minOffset;

    public double maxOffset;
    public int angleCount;
    public double angleStep;
    public int distanceCount;
    public double maxDistance;
    public double distanceStep;
    public LinearFitAccumulator[][] bins;

    public RadialGrid(Placeholder owner, double maxDistance, double distanceStep, int angleCount) {
        int flag = Config8.flag;
        this.owner = owner;
        try {
            this.angleCount = Math.max(angleCount, 10);
            // Angle cells span half a turn; for example, 18 cells give a step of pi/18, which is
            // ten degrees.
            this.angleStep = Math.PI / this.angleCount;
            this.distanceStep = Math.max(distanceStep, 10);
            this.maxDistance = Math.max(maxDistance, 10 * this.distanceStep);
            // With the minimums applied, a maxDistance of 1000 and a step of 25 give 40 distance
            // cells.
            this.distanceCount = (int) (this.maxDistance / this.distanceStep);
            if (flag == 0) {
                // Above 50 cells the count is capped and the step widened to cover the same
                // maxDistance; for example, 3000 with a step of 20 gives 150 cells, which becomes
                // 50 cells of 60.
                if (this.distanceCount > 50) {
                    this.distanceCount = 50;
                    this.distanceStep = this.maxDistance / this.distanceCount;
                }
                this.bins = new LinearFitAccumulator[this.angleCount][this.distanceCount];
            }

            for (int a=0; a<this.angleCount && flag == 0; a++) {
                for (int d=0;d<this.distanceCount; d++) {
                    this.bins[a][d] = new LinearFitAccumulator(owner);
                    // Centres sit in the middle of each cell, so with a step of pi/18 angle cell 0
                    // is centred at pi/36.
                    this.bins[a][d].centerAngle = a * this.angleStep + 0.5 * this.angleStep;
                    this.bins[a][d].centerDistance = d * this.distanceStep + 0.5 * this.distanceStep;
                    if (flag != 0) {
                        break;
                    }
                }
            }
        } catch (Exception exception) {
            ErrorLog.log(exception);
        }
    }

    public void addSample(double srcOffset, double azimuth, double dstFold, double traceFold) {
        int ff = Config8.flag;
        try {
            // Offsets below 0.001, including negative ones, are raised to 0.001.
            double offset = Math.max(srcOffset, 0.001);
            int distanceIndex1 = (int) (offset / this.distanceStep);
            int distanceStart = Math.max(0, distanceIndex1 - 2);
            // Distance cells within two of the sample's cell are visited, clipped to the grid;
            // offset 130 with step 20 falls in cell 6, so cells 4 to 8 are visited. An offset two
            // or more cells past the last cell makes start exceed end, so that sample reaches no
            // cells.
            int distanceEnd = Math.min(this.distanceCount - 1, distanceIndex1 + 2);
            // Folds azimuth into 0 to pi by whole half-turns; for example, -pi/4 becomes 3pi/4.
            for (; azimuth < 0; ) {
                azimuth += Math.PI;
                if (ff != 0) break;
            }
            for (; azimuth > Math.PI; ) {
                azimuth -= Math.PI;
                if (ff != 0) return;
            }
            int angleIndex1 = (int) (azimuth / this.angleStep);
            int angleStart = angleIndex1 - 1;
            int angleEnd = angleIndex1 + 1;
            for (int angleIndex=angleStart; angleIndex<=angleEnd && ff == 0; angleIndex++) {
                int a = angleIndex;
                // Neighbouring angle cells wrap around: cell -1 becomes the last cell, and an
                // index of angleCount, reached when azimuth equals pi, becomes cell 0.
                if (a < 0) a += this.angleCount;
                if (a >= this.angleCount) a -= this.angleCount;
                for (int distanceIndex=distanceStart; distanceIndex<=distanceEnd;distanceIndex++) {
                    LinearFitAccumulator bin = this.bins[a][distanceIndex];
                    // The distance weight is the square of step/(step+|offset-centre|): 1 at the
                    // centre and 0.25 one step away.
                    double dv = this.distanceStep / (this.distanceStep + Math.abs(offset - bin.centerDistance));
                    dv *= dv;
                    // The angle weight is the squared cosine of the angle gap: 1 at the centre and
                    // 0 a quarter turn away. Its period is pi, which matches the folding above.
                    double av = Math.cos(azimuth - bin.centerAngle);
                    av *= av;
                    // Both weights multiply traceFold before it is added together with offset and
                    // dstFold.
                    bin.add(offset, dstFold, traceFold * av * dv);
                    if (ff != 0) break;
                }
                if (ff != 0) break;
            }
        } catch (Exception exception) {
            ErrorLog.log(exception);
        }
    }

}
