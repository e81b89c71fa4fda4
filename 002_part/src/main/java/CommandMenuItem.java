import javax.swing.JMenuItem;

public class CommandMenuItem extends JMenuItem
{	
	public BasePanel2 command;

	public CommandMenuItem(BasePanel2 comamnd)
	{
		super();

		setText(comamnd.getTitle());
		
		this.command = comamnd; 
	}
}
