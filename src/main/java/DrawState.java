/**
 * One static boolean, halted, false until set and shared by the code that names it.
 */
public class DrawState {
    public static boolean halted;
}
