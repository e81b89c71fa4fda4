import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * <p>A specialized JSpinner. Meant to simplify handling of Integer objects.</p>
 */
public class IntSpinner extends JSpinner 
{
	/**
	 * <p>Constructor.</p>
	 * @param v Initial value.
	 * @param min Minimum allowed value.
	 * @param max Maximum allowed value.
	 * @param s Step.
	 */
	public IntSpinner(int v, int min, int max, int s) 
	{
		try
		{
			this.setModel(new SpinnerNumberModel(v, min, max, s));
		} catch (Exception e) { ErrorLog.log(e);  }
	}
	
	/**
	 * <p>Sets the value of the spinner programmatically.</p>
	 * @param v New value to set.
	 */
	public void setIntValue(int v) 
	{
		try
		{
			((SpinnerNumberModel)this.getModel()).setValue(v);			
		}catch (Exception e) { ErrorLog.log(e);  }
	}
	
	/**
	 * <p>Returns the current value that the spinner holds.</p>
	 * @return An int that is the current value of the spinner.
	 */
	public int getIntValue() 
	{
		try
		{
			return ((SpinnerNumberModel)this.getModel()).getNumber().intValue();
		}
		catch (Exception e) { ErrorLog.log(e);  }
		return 0;
	}
}
