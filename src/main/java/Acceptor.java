// Callback that receives an item and a string
public interface Acceptor {
	void accept(Item item, String text);
}
