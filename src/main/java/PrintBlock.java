/*
 * A MongoDB Block callback that prints each String it is applied to on its own line of standard
 * output.
 */
import com.mongodb.Block;

class PrintBlock implements Block<String> {
    final DatabaseMenu owner;

    PrintBlock(DatabaseMenu owner) {
        this.owner = owner;
    }

    public void print(final String r) {
        System.out.println(r);
    }

    @Override
    public void apply(final String s) {
        this.print(s);
    }
}
