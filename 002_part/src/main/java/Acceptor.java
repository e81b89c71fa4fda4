// Callback that receives an item and a string
public interface Acceptor {
	void accept(Item e, String st);
}
