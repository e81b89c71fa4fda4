/**
 * One static int, flag, starting at zero and shared by the code that names it.
 */
public class DbFlags {
    public static int flag = 0;
}
