/**
 * BaseView calls viewChanged with itself and update data, null after model changes.
 */
public interface ViewListener {
	public void viewChanged(BaseView view, Object updateData);
}
