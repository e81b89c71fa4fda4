/** The kind of panel a ViewPanels shows. */
public enum PanelType {
    /**
     * The only kind, so every ViewPanels shows a trace header.
     */
    TraceHeader
}
