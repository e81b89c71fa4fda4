/** The trace header keys a FilterRunner matches traces by. */
public enum FieldKind {
    /**
     * Coords matches traces by their X and Y columns, the others by FFID.
     */
    FFID, FFIDPointNumber, Coords
}
