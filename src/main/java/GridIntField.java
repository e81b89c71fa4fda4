/** The int header fields of a model grid file, in file order; gdi_Total is their count. */
public enum GridIntField {
    /**
     * Ordinals are the header positions: field i is written at byte 4 * i.
     */
    gdi_NodeCountX, gdi_NodeCountY, gdi_NodeCountZ, gdi_VolumeCount, gdi_MembraneCount, gdi_Total
}
