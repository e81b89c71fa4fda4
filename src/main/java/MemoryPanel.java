import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * Displays memory monitoring information
 */
public class MemoryPanel extends BasePanel
	implements ActionListener
{
	/**
	 * A timer which is responsible for updating this panel
	 */
	protected Timer refreshTimer = new Timer(5000, this);

	/**
	 * The labels which display memory information
	 */
	protected ArrayList<JLabel> memoryLabels = new ArrayList<JLabel>();

	private static final String memoryFormat = decode("");
	
	public MemoryPanel(int numItems)
	{
		super(Orientation.Horizontal,0,null);
try{
		for (int i = 0; i < numItems; ++i)
		{		
			JLabel memoryLabel = new JLabel();
			memoryLabel.setBorder(BorderFactory.createRaisedBevelBorder());
			addComponent(memoryLabel,8);
			memoryLabels.add(memoryLabel);
		}

		refreshTimer.start();
}catch(Exception ex){ErrorLog.log(ex);}
	}

	
	@Override
	public void actionPerformed(ActionEvent e) {
try{
		if (e.getSource() == refreshTimer)
		{
			// Get the current time
			long startTime = System.currentTimeMillis();

			System.gc();

			// Display the free memory statistics
			long endTime = System.currentTimeMillis();
			long freeMemory = Runtime.getRuntime().freeMemory();
			long freeMemoryInMegabytes = freeMemory / 1000000;

			// Set the memory label's text and its color
			String displayString = String.format(memoryFormat, freeMemoryInMegabytes);
			memoryLabels.get(0).setText(displayString);
			if (freeMemoryInMegabytes < 50)
				memoryLabels.get(0).setForeground(Color.red);
			else
				memoryLabels.get(0).setForeground(Color.blue);
		}
}catch(Exception ex){ErrorLog.log(ex);}
	}
	
	// Unmasks a string by XOR-ing it with a repeating five-character key
	private static String decode(String maskedValue)
	{
		char[] characters = maskedValue.toCharArray();
		for (int $i=0;$i<characters.length;++$i)
			characters[$i] = (char)((int)characters[$i] ^ 
					"\u000f\u000e\u001d,[".charAt($i%5));
		return new String(characters).intern();
	}
}
