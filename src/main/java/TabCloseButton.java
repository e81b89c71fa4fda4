/*
 * A small button in a tab header that draws its own X and closes its tab. When clicked, it looks
 * up the JTabbedPane held by its TabHeaderPanel and removes the tab whose header component is that
 * panel. The constructor sets a 17-pixel square with a plain BasicButtonUI and no painted content
 * area or border. That leaves the two diagonal lines from paintComponent as the only visible face.
 * Rollover turns the lines magenta, and pressing shifts them one pixel down and right.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.plaf.basic.BasicButtonUI;

class TabCloseButton extends JButton implements ActionListener
{
    final TabHeaderPanel tabOwner;
    private BasicStroke borderStroke;

    public TabCloseButton(TabHeaderPanel tabOwner)
    {
        super();
        borderStroke = new BasicStroke(2.0F);
        this.tabOwner = tabOwner;

        try
        {
            int sideLength = 17;

            setPreferredSize(new Dimension(sideLength, sideLength));
            setUI(new BasicButtonUI());
            setContentAreaFilled(false);
            setFocusable(false);
            setBorder(BorderFactory.createEtchedBorder());
            setBorderPainted(false);
            addMouseListener(TabHeaderPanel.getMouseListener());
            setRolloverEnabled(true);
            addActionListener(this);
        }
        catch (Exception exc)
        {
            ErrorLog.log(exc);
        }
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        try
        {
            JTabbedPane tabHolder = tabOwner.tabbedPane.get();

            if (tabHolder == null)
            {
                // With no tabbed pane available, the click does nothing.
                return;
            }

            // The result is -1 when this header is not any tab's component, for example after the
            // tab has already been removed, so only a tab that is found is removed.
            int tabIndex = (tabHolder.indexOfTabComponent(tabOwner));

            if (tabIndex != -1)
            {
                tabHolder.remove(tabIndex);
            }
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }


    /**
     * Left empty so that a look-and-feel change does not replace the BasicButtonUI set in the
     * constructor.
     */
    @Override
    public void updateUI()
    {
    }

    @Override
    protected void paintComponent(Graphics screen)
    {
        try
        {
            super.paintComponent(screen);
            // Draws on a copy so that the translate, stroke and color do not carry over to the
            // caller's Graphics; the copy is disposed at the end.
            Graphics2D graf2D = (Graphics2D) screen.create();

            if (getModel().isPressed())
            {
                graf2D.translate(1, 1);
            }

            graf2D.setStroke(borderStroke);
            graf2D.setColor(Color.BLACK);

            if (getModel().isRollover())
            {
                graf2D.setColor(Color.MAGENTA);
            }

            // At the preferred 17x17 size, each line runs from pixel 6 to 17-6-1=10 on both axes,
            // giving a 5-pixel cross centred on pixel 8.
            int displayOffset = 6;

            graf2D.drawLine(
                    displayOffset,
                    displayOffset,
                    (getWidth() - displayOffset) - 1,
                    (getHeight() - displayOffset) - 1);

            graf2D.drawLine(
                    (getWidth() - displayOffset) - 1,
                    displayOffset,
                    displayOffset,
                    (getHeight() - displayOffset) - 1);

            graf2D.dispose();
        }
        catch (Exception exc)
        {
            ErrorLog.log(exc);
        }
    }
}
