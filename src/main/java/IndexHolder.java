/**
 * Lets a caller read and replace an integer index held by the implementing object.
 */
public interface IndexHolder {

    int getIndex();

    void setIndex(int value);
}
