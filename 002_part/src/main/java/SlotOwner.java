public class SlotOwner {
}
