/*
 * Puts a ScrollableView beside a vertical scroll bar and keeps the two in step. When the view
 * calls handle, the bar is rebuilt from the view's totalSize, visibleSize and position. When the
 * user moves the bar, its value is written to the view's position and the view repaints. The
 * updating flag stops the adjustment events that setValues raises from being written back.
 */
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;

public class ScrollBarPanel
	extends BasePanel
	implements Handler, AdjustmentListener {

	protected ScrollableView model;

	protected JScrollBar scrollBar;

	/**
	 * Starts true, so the bar forwards nothing until handle has configured it.
	 */
	protected boolean updating = true; 
	
	public ScrollBarPanel(DataModel model) {
		super (Orientation.Horizontal, 0, null);
		
		try {
			
			this.model = new ScrollableView(model);

			this.scrollBar = new JScrollBar(JScrollBar.VERTICAL);

			this.addComponent(this.model, 10);
			this.addComponent(this.scrollBar, 0);

			
			this.model.addHandler(this);
			this.scrollBar.addAdjustmentListener(this);
			
		} catch (Exception e) {
			ErrorLog.log(e);
		} 
	}
	
	@Override
	public void handle(ScrollableView view) {
		try {
			this.updating = true;
			
			int range = this.model.totalSize - this.model.visibleSize;
			
			// For example, totalSize 500 and visibleSize 200 give a range of 300 and an enabled
			// bar. When everything fits, the bar is disabled and updating stays true, so
			// adjustment events are ignored.
			if (range > 0) {
				if (!this.scrollBar.isEnabled()) {
					this.scrollBar.setEnabled(true);
				}
			} else {
				this.scrollBar.setEnabled(false);
				
				return;
			}

			// The extent is visibleSize, so the largest reachable value is totalSize minus
			// visibleSize, which is 300 in the example.
			this.scrollBar.setValues(this.model.position, this.model.visibleSize, 0, this.model.totalSize);
			
			this.updating = false;
		} catch (Exception e) {
			ErrorLog.log(e);
		} 

	}

	@Override
	public void adjustmentValueChanged(AdjustmentEvent e) {
		try {
			if (!this.updating) {
				this.model.position = this.scrollBar.getValue();
				
				this.model.repaint();
			}
		} catch (Exception ex) {
			ErrorLog.log(ex);
		} 		
	}	
}
