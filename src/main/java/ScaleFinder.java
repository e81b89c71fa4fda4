/** Round steps for axis grids. */
public class ScaleFinder {
    // the step of 1, 2 or 5 times a power of ten that splits range into about count parts
    public static double findScale(double range, int count) {
        double raw = Math.abs(range) / Math.max(1, count);
        if (raw == 0 || Double.isNaN(raw) || Double.isInfinite(raw)) {
            return 1;
        }
        double power = Math.pow(10, Math.floor(Math.log10(raw)));
        double fraction = raw / power;
        // Range 87 with count 10: raw 8.7, power 1, fraction 8.7, giving a step of 10. A count of
        // zero or less is treated as 1.
        return (fraction < 1.5 ? 1 : fraction < 3.5 ? 2 : fraction < 7.5 ? 5 : 10) * power;
    }
}
