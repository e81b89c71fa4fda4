/** A new experiment of the project, made from the settings the user gave it. */
public class Experiment {
    /**
     * Every Experiment has its own Preferences instance, holding the settings it was made from.
     */
    public final Preferences settings = new Preferences();
}
