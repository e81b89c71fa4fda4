import java.util.ArrayList;
import java.util.Random;

/**
 * Calibrates the nodes' delays of both networks by simulated annealing: in each of budget sweeps every node's delay
 * of every layer it has observations of takes a random step as large as the temperature, which falls from its start
 * to 0 over the sweeps; a step is kept where it lowers the summed absolute residual of the node's observations of that
 * layer, and otherwise with the Boltzmann probability. With verifyResults the summed absolute residual of all
 * observations before and after is printed. The calibrated delays go back into the station tables.
 */
public class CalibrationTask extends PersistentItem {
    public float temperature;
    public boolean verifyResults;
    public int budget;

    @Override
    public boolean accepts(StatusListener status) {
        try {
            // The node columns index the per-node row lists, so every value must lie in 0 to
            // delays.length - 1; any other value throws, and the catch below fails the task before
            // any delay is touched.
            Dataset data = Columns.observations;
            NodeNetwork[] networks = { Columns.firstNetwork, Columns.secondNetwork };
            int[] nodeColumns = { Columns.firstNodeColumn, Columns.secondNodeColumn };
            // the rows of each node's observations, per network
            ArrayList<ArrayList<ArrayList<Integer>>> rows = new ArrayList<>();
            for (int k = 0; k < 2; k++) {
                ArrayList<ArrayList<Integer>> lists = new ArrayList<>();
                for (int n = 0; n < networks[k].delays.length; n++) {
                    lists.add(new ArrayList<Integer>());
                }
                for (int i = 0; i < data.getRowCount(); i++) {
                    lists.get(data.getInt(i, nodeColumns[k])).add(i);
                }
                rows.add(lists);
            }
            if (verifyResults) {
                System.out.println("Misfit before: " + misfit(data));
            }
            Random random = new Random();
            for (int sweep = 0; sweep < budget; sweep++) {
                // Linear cooling, e.g. temperature 2 and budget 4 give t = 2, 1.5, 1, 0.5. With
                // budget 0 no sweep runs and nothing divides by zero.
                double t = temperature * (1.0 - (double) sweep / budget);
                for (int k = 0; k < 2; k++) {
                    float[][] delays = networks[k].delays;
                    for (int n = 0; n < delays.length; n++) {
                        for (int e = 1; e <= Columns.epochCount; e++) {
                            // Only layers 1 to epochCount are tried, and only those this node has
                            // rows of; other delays stay as they were.
                            if (!observes(data, rows.get(k).get(n), e)) {
                                continue;
                            }
                            double before = misfit(data, rows.get(k).get(n), e);
                            float old = delays[n][e];
                            // The step is uniform in [-t, t), and the result is clamped so a delay
                            // never goes below 0.
                            delays[n][e] = Math.max(0f, old + (float) (t * (2.0 * random.nextDouble() - 1.0)));
                            double after = misfit(data, rows.get(k).get(n), e);
                            // A worse step is kept with probability exp(-(after - before) / t),
                            // e.g. before 10, after 11, t 2 gives exp(-0.5), about 0.61. The t > 0
                            // test keeps this from dividing by zero.
                            boolean keep = after <= before || (t > 0 && random.nextDouble() < Math.exp((before - after) / t));
                            if (!keep) {
                                delays[n][e] = old;
                            }
                        }
                    }
                }
                status.setProgress(100.0 * (sweep + 1) / budget);
            }
            if (verifyResults) {
                System.out.println("Misfit after: " + misfit(data));
            }
            // Delays are saved only when all sweeps finish. On an exception the delays already
            // changed in memory stay changed.
            networks[0].saveDelays();
            networks[1].saveDelays();
            return true;
        } catch (Exception e) {
            ErrorLog.log(e);
            // The failure is shown through the item's description and visibility, and the method
            // returns false.
            description = e.getMessage();
            visible = true;
            return false;
        }
    }

    // one of the rows is of the layer
    protected boolean observes(Dataset data, ArrayList<Integer> rows, int layer) {
        for (int i : rows) {
            if (data.getInt(i, Columns.epochColumn) == layer) {
                return true;
            }
        }
        return false;
    }

    // the summed absolute residual of the rows of the layer
    protected double misfit(Dataset data, ArrayList<Integer> rows, int layer) {
        double sum = 0.0;
        for (int i : rows) {
            if (data.getInt(i, Columns.epochColumn) == layer) {
                float res = Columns.residual(i);
                // NaN residuals are left out so that one of them cannot turn the whole sum into
                // NaN, which would make every step fail the comparison.
                if (!Float.isNaN(res)) {
                    sum += Math.abs(res);
                }
            }
        }
        return sum;
    }

    // the summed absolute residual of all rows
    protected double misfit(Dataset data) {
        double sum = 0.0;
        for (int i = 0; i < data.getRowCount(); i++) {
            float res = Columns.residual(i);
            if (!Float.isNaN(res)) {
                sum += Math.abs(res);
            }
        }
        return sum;
    }
}
