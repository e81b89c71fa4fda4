import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;

/**
 * Top window that exits the application when it is closed.
 */

public class ExitWindow extends BaseWindow implements WindowListener {

	public ExitWindow(ArrayList<LabeledComponent> components, String title, int width, int height) {

		super(components, title, width, height);
		addWindowListener(this);
		flag = (AppContext.debugMode) ? flag + 1 : flag;
	}

	@Override
	public void windowActivated(WindowEvent event) {
		// do nothing
	}

	@Override
	public void windowClosed(WindowEvent event) {
		// do nothing
	}

	@Override
	public void windowClosing(WindowEvent event) {

		int result = (cancelled) ? 1 : 0;
		if ((flag != 0) || result == 0) {
			System.exit(result);
		}
	}

	@Override
	public void windowDeactivated(WindowEvent event) {
		// do nothing
	}

	@Override
	public void windowDeiconified(WindowEvent event) {
		// do nothing
	}

	@Override
	public void windowIconified(WindowEvent event) {
		// do nothing
	}

	@Override
	public void windowOpened(WindowEvent event) {
		// do nothing
	}
}
