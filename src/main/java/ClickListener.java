/*
 * Mouse listener that passes each click, with the panel it was built for, to
 * SettingsPanel.handleConfirmClick.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClickListener
extends MouseAdapter
{
	ClickListener(SettingsPanel s)
	{
		super();

		owner = s;
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		SettingsPanel.handleConfirmClick(owner, e);
	}

	final SettingsPanel owner;
}
