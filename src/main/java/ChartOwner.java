import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The section window ToolsMenu opens: the start and end of a map line, and the vertical section of the refraction
 * model along it (a SampleChart), drawn anew when the button is pressed.
 */
public class ChartOwner extends JPanel {
    protected final JTextField startXField = new JTextField(8);
    protected final JTextField startYField = new JTextField(8);
    protected final JTextField endXField = new JTextField(8);
    protected final JTextField endYField = new JTextField(8);
    // elevations grow up the screen
    protected final Display display = new Display(false);
    protected final SampleChart chart = new SampleChart(this);

    public ChartOwner() {
        super(new BorderLayout());
        JPanel controls = new JPanel();
        JButton drawButton = new JButton("Draw");
        drawButton.addActionListener(e -> draw());
        controls.add(new JLabel("Start x, y"));
        controls.add(startXField);
        controls.add(startYField);
        controls.add(new JLabel("End x, y"));
        controls.add(endXField);
        controls.add(endYField);
        controls.add(drawButton);
        add(controls, BorderLayout.NORTH);
        display.getCanvas().addLayer(chart, chart.itemIndexA);
        add(display, BorderLayout.CENTER);
    }

    // samples the model along the line in the fields and shows the section
    protected void draw() {
        try {
            // 0.0 is the fallback given for each coordinate; the bounds admit every finite double.
            double startX = UiUtils.parseDoubleFieldClamped(startXField, 0.0, -Double.MAX_VALUE, Double.MAX_VALUE);
            double startY = UiUtils.parseDoubleFieldClamped(startYField, 0.0, -Double.MAX_VALUE, Double.MAX_VALUE);
            double endX = UiUtils.parseDoubleFieldClamped(endXField, 0.0, -Double.MAX_VALUE, Double.MAX_VALUE);
            double endY = UiUtils.parseDoubleFieldClamped(endYField, 0.0, -Double.MAX_VALUE, Double.MAX_VALUE);
            // Samples are computed before refresh so the repaint shows the new section.
            chart.computeSamples(startX, startY, endX, endY);
            display.getCanvas().refresh();
        } catch (Exception e) {
            // A failure before refresh is only logged and the canvas is not refreshed.
            ErrorLog.log(e);
        }
    }
}
