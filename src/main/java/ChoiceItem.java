/** The kind of a layer of the refraction model: a refractor, the base of the model, or a free layer. */
public enum ChoiceItem {
    /**
     * The order fixes ordinal(): Refracting 0, Base 1, Free 2.
     */
    Refracting, Base, Free
}
