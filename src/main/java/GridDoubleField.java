/** The double header fields of a model grid file, in file order; gdd_Total is their count. */
public enum GridDoubleField {
    /**
     * gdd_Total's ordinal is 7, the count of fields before it.
     */
    gdd_OriginX, gdd_OriginY, gdd_OriginZ, gdd_NodeSpacingX, gdd_NodeSpacingY, gdd_NodeSpacingZ, gdd_Angle, gdd_Total
}
