/** The model of a preview slot's ComponentPanel; it has no members of its own. */
public class PanelModel {
}
