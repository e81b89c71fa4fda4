/**
 * Has no fields or methods, so an instance carries no state.
 */
public class Options {
}
