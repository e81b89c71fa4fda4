/**
 * Holds a name, description and units for the given Owner4, all starting as empty strings.
 */
public class ReportHeader {

    final Owner4 owner;

    public String name;
    public String description;
    public String units;

    protected ReportHeader(Owner4 owner) {
        this.owner = owner;
        this.name = "";
        this.description = "";
        this.units = "";
    }
}
