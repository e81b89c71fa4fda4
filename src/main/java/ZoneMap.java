import java.util.ArrayList;

/** Zones of the survey, each an area (x and y ranges) and a range of pair distances, numbered from 1. */
public class ZoneMap {
    // each zone: minimum x, minimum y, maximum x, maximum y, minimum distance, maximum distance
    protected final ArrayList<double[]> zones = new ArrayList<>();

    // the number of the first zone that holds the point and the distance, 0 where none does
    public int lookupIndex(double x, double y, double distance) {
        for (int i = 0; i < zones.size(); i++) {
            double[] zone = zones.get(i);
            // All six bounds are inclusive. Where zones overlap, the earliest one added wins.
            if (x >= zone[0] && y >= zone[1] && x <= zone[2] && y <= zone[3] && distance >= zone[4] && distance <= zone[5]) {
                // Numbering starts at 1 so that 0 can mean that no zone matched.
                return i + 1;
            }
        }
        return 0;
    }
}
