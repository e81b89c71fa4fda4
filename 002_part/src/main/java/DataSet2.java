public class DataSet2 {
    public static int flag;
}
