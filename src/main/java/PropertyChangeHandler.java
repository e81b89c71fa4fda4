/**
 * Callback receiving the changed PropertySource plus its old and new values.
 */
public interface PropertyChangeHandler 
{
    void onPropertyChanged(PropertySource sender, Object oldValue, Object newValue);

}
