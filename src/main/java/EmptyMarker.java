/**
 * Class with no fields, methods or explicit constructor.
 */
public class EmptyMarker {
}
