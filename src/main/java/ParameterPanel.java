/*
 * Edits the settings of a SurfaceProfile: two tables show its profile and output tables, a combo
 * box picks a DepthMode and switches a card layout between an elevation card and a depth card, and
 * text fields hold the numeric inputs. start copies the selected mode and the clamped field values
 * into the model, stop rebinds both tables to the model's current tables, and reset rebinds the
 * left one. applyChanges runs start and then sets a range on the model's inner model.
 */
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class ParameterPanel extends BasePanel implements ItemListener, ActionListener, ProcessControl
{
    /**
     * start and applyChanges write into this model, and the tables are built over its profileTable
     * and outputTable.
     */
    protected SurfaceProfile model;
    protected JComboBox<String> typeSelector;
    protected CardLayout cardLayout;
    protected JPanel cardPanel;
    protected JTextField elevationField, depthField, widthField, offsetField;
    protected JTable leftTable;
    protected JTable rightTable;
    protected BasePanel depthPanel, elevationPanel;
    /**
     * Built once at class load: each character is XORed with a key chosen by its position modulo 5
     * and the result is interned.
     */
    private static final String[] labelTexts;

    static
    {
        String[] encoded = new String[]
                { "", "", "", "", "", "", "", "", "", "" };
        String[] texts = new String[10];
        for (int index = 0; index < texts.length; index++)
        {
            char[] charArray = encoded[index].toCharArray();
            for (int i = 0, len = charArray.length; i < len; i++)
            {
                int key;
                switch (i % 5)
                {
                    case 0:
                        key = 55;
                        break;
                    case 1:
                        key = 38;
                        break;
                    case 2:
                        key = 59;
                        break;
                    case 3:
                        key = 56;
                        break;
                    default:
                        key = 57;
                        break;
                }
                charArray[i] ^= key;
            }
            texts[index] = new String(charArray).intern();
        }
        labelTexts = texts;
    }

    public ParameterPanel(SurfaceProfile model)
    {
        super(Orientation.Vertical, 0, null);
        int flag = Config9.flag;
        cardPanel = new JPanel();
        cardLayout = new CardLayout();
        // Created before the try so these fields are non-null even if setup fails; on success the
        // text fields are replaced by the ones the card panels create.
        depthField = new JTextField(labelTexts[3]);
        widthField = new JTextField("");
        offsetField  = new JTextField(labelTexts[7]);
        leftTable = new JTable();
        rightTable      = new JTable();

        try
        {
            this.model = model;
            addComponent(new JLabel(labelTexts[8]), 0);
            leftTable.setShowGrid(true);
            leftTable.setGridColor(Color.LIGHT_GRAY);
            leftTable.setModel(new SampleTableModel(this.model.profileTable));
            addComponent(new JScrollPane(leftTable), 11);

            addComponent(new JLabel(labelTexts[0]), 0);
            rightTable.setShowGrid(true);
            rightTable.setGridColor(Color.LIGHT_GRAY);
            rightTable.setModel(new SampleTableModel(this.model.outputTable));
            addComponent(new JScrollPane(rightTable), 11);

            cardPanel.setLayout(cardLayout);
            // depthPanel receives the depth and width fields and elevationPanel the offset field;
            // each becomes one card.
            depthPanel = new BasePanel(Orientation.Vertical, 0, null);
            elevationPanel = new BasePanel(Orientation.Vertical, 0, null);
            depthField = depthPanel.addTextField(labelTexts[1], labelTexts[3], null);
            widthField = depthPanel.addTextField(labelTexts[6], "", null);
            depthPanel.addSpacing(10);
            offsetField = elevationPanel.addTextField(labelTexts[5], "", null);
            elevationPanel.addSpacing(10);
            addSpacing(14);

            // This panel is the item listener, so item events can arrive while items are still
            // being added, before the cards exist; the show call at the end brings the card in
            // line with the final selection.
            typeSelector = addComboBox(labelTexts[2], this);
            DepthMode[] depthModes = DepthMode.values();
            // Items are added in DepthMode.values() order, which start relies on to map the
            // selected index straight back to a mode; with the flag set only the first mode is
            // added.
            for (int i = 0, len = depthModes.length; i < len; i++)
            {
                DepthMode mode = depthModes[i];
                typeSelector.addItem(mode.Description);
                if (flag != 0)
                    break;
            }
            if (flag == 0)
            {
                typeSelector.setSelectedIndex(0);
                // Cards are named by the same Description strings as the combo items, so showing
                // the selected item's text picks the matching card.
                cardPanel.add(elevationPanel, DepthMode.FixedElevation.Description);
                cardPanel.add(depthPanel, DepthMode.FixedDepth.Description);

                addComponent(cardPanel, 10);
                // elevationField is created only on this path, and start reads referenceLength
                // from it.
                elevationField = addTextField(labelTexts[4], labelTexts[7], null);
                addSpacing(14);
            }
            AppContext.getInstance();
            cardLayout.show(cardPanel, (String) typeSelector.getSelectedItem());
        }
        catch (Exception exception)
        {
            ErrorLog.log(exception);
        }
    }

    /**
     * The ProcessControl methods here report no selection and a running state unconditionally.
     */
    @Override
    public Notifier2 getSelection()
    {
        return null;
    }

    @Override
    public boolean isRunning()
    {
        return true;
    }

    @Override
    public void reset()
    {
        try
        {
            // Rebinds only the left table to a fresh model over profileTable; the output table is
            // left as it is.
            leftTable.setModel(new SampleTableModel(model.profileTable));
        }
        catch (Exception exception)
        {
            ErrorLog.log(exception);
        }
    }

    @Override
    public void start()
    {
        try
        {
            // With nothing selected the index is -1, the array lookup throws and is logged, and
            // the model is left unchanged.
            int index = typeSelector.getSelectedIndex();
            model.depthMode = DepthMode.values()[index];
            // Each field goes through UiUtils.parseDoubleFieldClamped with its own three numbers,
            // for referenceLength 200, 10 and 999999; an exception part way leaves the earlier
            // assignments in place.
            model.referenceLength = UiUtils.parseDoubleFieldClamped(elevationField, 200.0, 10.0, 999999.0);
            model.baseLevel = UiUtils.parseDoubleFieldClamped(depthField, 200.0, -999999.0, 999999.0);
            model.thickness = UiUtils.parseDoubleFieldClamped(widthField, 0.0, 0.0, 999999.0);
            model.fixedDepthValue = UiUtils.parseDoubleFieldClamped(offsetField, 0.0, -999999.0, 999999.0);
        }
        catch (Exception exception)
        {
            ErrorLog.log(exception);
        }
    }

    @Override
    public void stop()
    {
        try
        {
            // Fresh table models are built so both tables show the model's current contents after
            // a run.
            leftTable.setModel(new SampleTableModel(model.profileTable));
            rightTable.setModel(new SampleTableModel(model.outputTable));
            Collections.sort( Config8.loadList(labelTexts[9]));
        }
        catch (Exception exception)
        {
            ErrorLog.log(exception);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
    }

    protected void applyChanges()
    {
        try
        {
            // start runs first so the model holds the current field values before the range is
            // applied.
            start();
            model.getModel().setRange(model.label, -888.0, 888.0, BoundsRegion.NotUsed);
        }
        catch (Exception exception)
        {
            ErrorLog.log(exception);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent event)
    {
        try
        {
            // Keeps the visible card matching the combo selection on every item change.
            cardLayout.show(cardPanel, (String) typeSelector.getSelectedItem());
        }
        catch (Exception exception)
        {
            ErrorLog.log(exception);
        }
    }

}
