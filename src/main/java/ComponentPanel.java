/*
 * Groups the views, label, toolbar and model that make up one panel of a PreviewPanel, and shows
 * or hides them together.
 */
import javax.swing.JLabel;

public class ComponentPanel {
	public Display primaryView;
	public ChartPanel2 secondaryView;
	public JLabel label;
	public ToolbarPanel toolbar;
	public PanelModel model;
	public int state;
	public Viewport controller;
	public ScaledScrollBar tertiaryView;
	final PreviewPanel owner;
	public int index;
	private static final String labelText;
	public int count;
	public double scale;
	public boolean enabled;
	public CellState settings;

	static {
		// Builds labelText once at class load by XOR-ing each character with one of five keys
		// chosen by its position modulo 5.
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 31;
					break;
				case 1:
					key = 113;
					break;
				case 2:
					key = 6;
					break;
				case 3:
					key = 122;
					break;
				default:
					key = 9;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		labelText = new String(chars).intern();
	}

	/**
	 * Leaves primaryView, tertiaryView, toolbar and controller null, so the first three must be
	 * assigned before setComponentsVisible is called.
	 */
	public ComponentPanel(final PreviewPanel owner) {
		this.owner = owner;
		secondaryView = new ChartPanel2();
		label = new JLabel(labelText, 0);
		model = new PanelModel();
		state = 0;
		this.index = 0;
		count = 0;
		scale = 1.0;
		enabled = true;
		settings = new CellState();
	}

	/**
	 * The label also needs tableVisible and the toolbar also needs enabled; the other views follow
	 * visible alone.
	 */
	public void setComponentsVisible(final boolean visible, final boolean tableVisible) {
		primaryView.setVisible(visible);
		label.setVisible(visible && tableVisible);
		tertiaryView.setVisible(visible);
		secondaryView.setVisible(visible);
		toolbar.setVisible(visible && enabled);
	}
}
