/*
 * Runs as a task item whose accepts does the whole fit and reports progress to the status listener
 * after each pass. The observations and both node networks are shared static state in Columns, and
 * the delays are changed in place there before both networks save them. A failure is logged, its
 * message becomes the item's description, the item is made visible, and accepts returns false.
 */
import java.util.Arrays;

/**
 * Fits the nodes' delays of both networks to the observations, layer by layer: in each of budget passes every node's
 * delay takes half the mean residual of its observations. With warmStart the delays there are are the start;
 * otherwise they start from 0. The fitted delays go back into the station tables.
 */
public class IterativeFitTask extends PersistentItem {
    public boolean warmStart;
    public int budget;

    @Override
    public boolean accepts(StatusListener status) {
        try {
            Dataset data = Columns.observations;
            NodeNetwork first = Columns.firstNetwork;
            NodeNetwork second = Columns.secondNetwork;
            // Without warmStart every delay, epoch 0 included, is zeroed before the first pass.
            if (!warmStart) {
                for (float[] delays : first.delays) {
                    Arrays.fill(delays, 0f);
                }
                for (float[] delays : second.delays) {
                    Arrays.fill(delays, 0f);
                }
            }
            for (int pass = 0; pass < budget; pass++) {
                // Epochs are read as numbers from 1 to epochCount, so each row has epochCount + 1
                // slots and slot 0 is never updated; the sums are rebuilt each pass so nothing
                // carries over from the previous one.
                double[][] sums1 = new double[first.delays.length][Columns.epochCount + 1];
                double[][] counts1 = new double[first.delays.length][Columns.epochCount + 1];
                double[][] sums2 = new double[second.delays.length][Columns.epochCount + 1];
                double[][] counts2 = new double[second.delays.length][Columns.epochCount + 1];
                for (int i = 0; i < data.getRowCount(); i++) {
                    float res = Columns.residual(i);
                    if (Float.isNaN(res)) {
                        continue;
                    }
                    int epoch = data.getInt(i, Columns.epochColumn);
                    int firstNode = data.getInt(i, Columns.firstNodeColumn);
                    int secondNode = data.getInt(i, Columns.secondNodeColumn);
                    // Each residual counts once toward its first-network node and once toward its
                    // second-network node, at the same epoch.
                    sums1[firstNode][epoch] += res;
                    counts1[firstNode][epoch] += 1.0;
                    sums2[secondNode][epoch] += res;
                    counts2[secondNode][epoch] += 1.0;
                }
                for (int n = 0; n < sums1.length; n++) {
                    for (int e = 1; e <= Columns.epochCount; e++) {
                        if (counts1[n][e] > 0) {
                            // Only half the mean is applied: a mean residual of 0.4 at an epoch
                            // adds 0.2 to that delay, while a node with no observations at that
                            // epoch keeps its delay.
                            first.delays[n][e] += (float) (0.5 * sums1[n][e] / counts1[n][e]);
                        }
                    }
                }
                for (int n = 0; n < sums2.length; n++) {
                    for (int e = 1; e <= Columns.epochCount; e++) {
                        if (counts2[n][e] > 0) {
                            second.delays[n][e] += (float) (0.5 * sums2[n][e] / counts2[n][e]);
                        }
                    }
                }
                // Progress is the percentage of passes done: with a budget of 4 it reads 50.0
                // after the second pass; a budget of 0 runs no pass and saves the start delays.
                status.setProgress(100.0 * (pass + 1) / budget);
            }
            // Saving happens only after every pass finishes, so an exception during the passes
            // leaves the changed delays unsaved.
            first.saveDelays();
            second.saveDelays();
            return true;
        } catch (Exception e) {
            ErrorLog.log(e);
            description = e.getMessage();
            visible = true;
            return false;
        }
    }
}
