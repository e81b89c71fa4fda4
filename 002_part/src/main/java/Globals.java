public class Globals {
    public static int mode = 0;
}
