public class PlaceholderMarker {
}
