/** What a ThresholdRule fires: it is handed the rule's table with the count and ratio to apply. Nothing in the program implements it yet. */
public interface RuleTarget {
    /**
     * The target may throw, and the exception passes to whoever fired the rule.
     */
    void apply(Table source, int count, float ratio) throws Exception;
}
