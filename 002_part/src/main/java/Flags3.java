public class Flags3 {
    public static int controlFlag = 0;
    public static int flag;
}
