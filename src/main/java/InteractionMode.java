/** How the settings of a SettingsHolder are worked with; ModeComboBox lists one item for each, in this order. */
public enum InteractionMode {
    Interactive, Batch, Automatic
}
