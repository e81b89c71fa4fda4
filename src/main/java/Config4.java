/** The configuration types that each keep their files in a folder of their own. */
public enum Config4 {
    Statics, AVO, Velocity, Geometry, Residual;

    /**
     * ComputePanel reads this once per run; when set, the computation stops.
     */
    public static boolean flowFlag;
}
