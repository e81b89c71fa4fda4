/**
 * Mutable 3D double vector whose operations overwrite this instance's components: set, scaling to
 * unit length, and storing the cross or component-wise product of two other vectors.
 */
public class Vector3 {
    public double x = 0.0;
    public double y = 0.0;
    public double z = 0.0;

    public void set(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void normalize() {
        try {
            // len holds the squared length until the sqrt, so the cutoff corresponds to lengths
            // below 1e-10.
            double len = x * x + y * y + z * z;

            // leave near-zero vectors unchanged
            if (len < 1e-20) return;

            len = Math.sqrt(len);

            x /= len;
            y /= len;
            z /= len;
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public void cross(Vector3 a, Vector3 b) {
        try {
            // Example: a = (1,0,0) and b = (0,1,0) give (0,0,1).
            x = a.y * b.z - a.z * b.y;
            y = a.z * b.x - a.x * b.z;
            z = a.x * b.y - a.y * b.x;
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public void multiplyComponents(Vector3 a, Vector3 b) {
        try {
            x = a.x * b.x;
            y = a.y * b.y;
            z = a.z * b.z;
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
}
