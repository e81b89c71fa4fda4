import javax.swing.JComponent;

/**
 * stores a component with an associated name and label
 */
public class LabeledComponent
{
    public JComponent component;
    public String title,hint;
    public LabeledComponent(JComponent component, String title,String hint)
    {
    	int flag = BaseWindow.checkFlag;
    	this.component = component;
    	this.title = title;
    	this.hint = hint;
		if(flag != 0)
			AppContext.toggleFlag=!AppContext.toggleFlag;
}
}
