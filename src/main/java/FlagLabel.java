/*
 * Shows a colored flag icon for a status and swaps the icon only when the status changes. The
 * label is made opaque at construction so that Swing paints its background.
 */
import javax.swing.JLabel;

public class FlagLabel extends JLabel {
	
	protected FlagType status = FlagType.None;

	public FlagLabel() {
		super();
		
		this.setOpaque(true);
	}
	
	public void setStatus(FlagType status) {
try {
	// Setting the same status again does nothing. None updates the stored status but matches no
	// branch, so the previous icon stays.
	if (status != this.status) {
		this.status = status;
		if (status == FlagType.RedFlag) {
			this.setIcon(ImageUtil.getRedFlagIcon());
		} else if (status == FlagType.GreenFlag) {
			this.setIcon(ImageUtil.getGreenFlagIcon());
		} else if (status == FlagType.YellowFlag) {
			this.setIcon(ImageUtil.getYellowFlagIcon());

			this.paintImmediately(0, 0, this.getSize().width, this.getSize().height);
		} else if (status == FlagType.BlueFlag) {
			this.setIcon(ImageUtil.getBlueFlagIcon());
		}
	}
} catch (Exception e) {
	e.printStackTrace();
}
	}
}
