/**
 * The marker shapes, in the order ListModel lists them; FilledOval starts selected.
 */
public enum MarkerShape {
    FilledOval, HollowOval, X
}
