/** How the settings of a SettingsHolder are worked with; Interactive is the one mode the code names. */
public enum InteractionMode {
    Interactive
}
