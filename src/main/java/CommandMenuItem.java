/*
 * Menu item labeled with a BasePanel2's title that keeps that object in its public command field.
 */
import javax.swing.JMenuItem;

public class CommandMenuItem extends JMenuItem
{	
	public BasePanel2 command;

	public CommandMenuItem(BasePanel2 command)
	{
		super();

		setText(command.getTitle());
		
		this.command = command; 
	}
}
