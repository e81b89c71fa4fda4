/**
 * Pairs a name with a string value, keeping the QueryConfig it belongs to.
 */
public class NameValue
{
    public String name;

    public String value;

    final QueryConfig config;

    public NameValue(QueryConfig config, String name, String value)
    {
        this.config = config;
        this.name = name;
        this.value = value;
    }
}
