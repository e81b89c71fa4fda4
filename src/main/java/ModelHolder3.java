/**
 * Wraps a ListEntry so it can be passed around and fetched back with getModel. toString returns an
 * empty string, so anything that shows this object as text shows a blank entry.
 */
public class ModelHolder3 {

//	=============================================

    ListEntry model;

    public ModelHolder3(ListEntry model) {
        this.model = model;
    }

//	=============================================

    public ListEntry getModel() {
        return model;
    }

//	=============================================

    @Override
    public String toString() {
        return "";
    }
}
