public interface Handler
{
    void handle(Event event);
}
