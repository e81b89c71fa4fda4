/** The owner type of DataTypePanel; it has only the guard flag that panel reads. */
public class MainWindow {
    /**
     * Public and static, so all code shares one mutable value.
     */
    public static boolean flag;
}
