/**
 * Scans a layer's observations for azimuthal anisotropy: the residuals of the network adjustment are averaged in
 * angleCount sectors of the ray direction over [0, π), a cos 2θ curve is fitted to the sector means, and each network
 * takes half its amplitude, and its direction, as the layer's azimuthal delay term.
 */
public class ScanGeometry extends PersistentItem {
    public int angleCount = 12;
    public int layer = 1;

    @Override
    public boolean accepts(StatusListener status) {
        try {
            // the layer and the angle count as ActionMenuController puts them
            layer = properties.getInt(ActionMenuController.strings[2], layer);
            angleCount = properties.getInt(ActionMenuController.strings[1], angleCount);
            AngularProjector projector = new AngularProjector(this);
            Dataset data = Columns.observations;
            for (int i = 0; i < data.getRowCount(); i++) {
                if (data.getInt(i, Columns.epochColumn) != layer) {
                    continue;
                }
                float res = Columns.residual(i);
                if (Float.isNaN(res)) {
                    continue;
                }
                int firstNode = data.getInt(i, Columns.firstNodeColumn);
                int secondNode = data.getInt(i, Columns.secondNodeColumn);
                double angle = Math.atan2(Columns.secondNetwork.y[secondNode] - Columns.firstNetwork.y[firstNode],
                        Columns.secondNetwork.x[secondNode] - Columns.firstNetwork.x[firstNode]);
                // atan2 gives (-π, π]. Adding π to negative angles folds opposite ray directions
                // together, so the angle lies in [0, π].
                if (angle < 0) {
                    angle += Math.PI;
                }
                // the sector whose angle is nearest; directions a half turn apart are one
                int sector = (int) Math.round(angle / Math.PI * angleCount) % angleCount;
                projector.samples[sector] += res;
                // variances holds the sample count of each sector, so samples / variances is the
                // sector mean.
                projector.variances[sector] += 1f;
                if (i % 50000 == 0) {
                    status.setProgress(100.0 * i / data.getRowCount());
                }
            }
            int filled = 0;
            double mean = 0.0;
            for (int j = 0; j < angleCount; j++) {
                // Empty sectors are left out of both the mean and the fit.
                if (projector.variances[j] >= 1f) {
                    mean += projector.samples[j] / projector.variances[j];
                    filled++;
                }
            }
            // With no sector filled, the step fails with a message instead of fitting.
            if (filled == 0) {
                description = "No observations of layer " + layer;
                visible = true;
                return false;
            }
            mean /= filled;
            double a = 0.0;
            double b = 0.0;
            for (int j = 0; j < angleCount; j++) {
                if (projector.variances[j] >= 1f) {
                    double m = projector.samples[j] / projector.variances[j] - mean;
                    a += m * Math.cos(2.0 * projector.angles[j]);
                    b += m * Math.sin(2.0 * projector.angles[j]);
                }
            }
            // With all sectors filled and evenly spaced, the factor 2/filled turns the sums into
            // the cos 2θ and sin 2θ coefficients of the curve.
            a *= 2.0 / filled;
            b *= 2.0 / filled;
            projector.offset = (float) mean;
            projector.amplitude = (float) Math.sqrt(a * a + b * b);
            // Half the atan2 of the coefficients is the direction of the curve's maximum, in
            // (-π/2, π/2].
            projector.maxAngle = (float) (0.5 * Math.atan2(b, a));
            for (NodeNetwork network : new NodeNetwork[] { Columns.firstNetwork, Columns.secondNetwork }) {
                // amplitudes and directions are indexed by the layer number itself.
                network.amplitudes[layer] = 0.5f * projector.amplitude;
                network.directions[layer] = projector.maxAngle;
            }
            return true;
        } catch (Exception e) {
            ErrorLog.log(e);
            description = e.getMessage();
            visible = true;
            return false;
        }
    }
}
