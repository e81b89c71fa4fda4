/**
 * Plain holder of three strings, each starting empty rather than null.
 */
public class TextRecord {
    public String name = "";
    public String category = "";
    public String tag = "";
    public TextRecord() {    
    }
}
