/** The names already taken by columns of the station tables. */
public class NameRegistry {
    // the name is a column of the primary station table (where inPrimary) or of the secondary one (where inSecondary)
    public static boolean isTaken(String name, boolean inPrimary, boolean inSecondary) {
        // Each table is consulted only when its flag is set; with both flags false the answer is
        // false.
        AppContext context = AppContext.getInstance();
        return (inPrimary && context.getPrimaryTable().hasColumn(name))
                || (inSecondary && context.getSecondaryTable().hasColumn(name));
    }
}
