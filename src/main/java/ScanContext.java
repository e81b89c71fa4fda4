/** The owner type of ScanParams; it has no members of its own. */
public class ScanContext {
}
