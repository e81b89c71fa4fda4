/*
 * Panel where the user enters a name that is checked as it is typed. Each text edit, check box
 * click, reset and isRunning call runs validateInput. It rejects short or invalid names, adds a
 * prefix, asks NameRegistry whether the name is taken, and accepts a taken name only after the
 * check box is ticked. It shows the outcome in the message label and puts an accepted name in
 * model.label; start then sets the model's smoothing to Normal.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ValidatedTextPanel extends BasePanel
    implements ItemListener, ActionListener, ProcessControl,
               DocumentListener
{
    //
    // MEMBER VARIABLES
    //

    protected SurfaceProfile model;
    /**
     * The constructor replaces this with the field returned by addTextField, and that field is the
     * one listened to and read.
     */
    protected JTextField textField = new JTextField(strings[8]);
    protected JLabel messageLabel = new JLabel("");
    /**
     * validateInput shows this only when the prefixed name already exists.
     */
    protected JCheckBox checkBox = new JCheckBox(strings[7]);
    /**
     * Used for accepted names that already exist; new names use blue and rejections use red.
     */
    protected Color okColor = new Color(150, 150, 0);


    //
    // PUBLIC INTERFACE
    //

    public ValidatedTextPanel(SurfaceProfile model)
    {
        super(Orientation.Vertical, 3, null);

        try
        {
            this.model = model;

            textField = addTextField(strings[6], strings[8], null);
            // Registering on the new field's document makes every edit revalidate.
            textField.getDocument().addDocumentListener(this);
            addComponent(messageLabel, 0);
            addComponent(checkBox, 0);
            // Starts unticked, so a taken name is rejected until the user confirms it.
            checkBox.setSelected(false);
            checkBox.addActionListener(this);

            addSpacing(10);

            // Sets the first message and the check box visibility for the default text.
            validateInput();
        }
        catch (Exception exception)
        {
            ErrorLog.report(exception);
        }
    }

    @Override
    public void reset()
    {
        try
        {
            validateInput();
        }
        catch (Exception exception)
        {
            ErrorLog.report(exception);
        }
    }


    //
    // ActionListener INTERFACE
    //

    @Override
    public void actionPerformed(ActionEvent event)
    {
        try
        {
            // Only check box clicks revalidate; other sources are ignored.
            if (event.getSource() == checkBox)
            {
                validateInput();
            }
        }
        catch (Exception exception)
        {
            ErrorLog.report(exception);
        }
    }


    //
    // ItemListener INTERFACE
    //

    @Override
    public void itemStateChanged(ItemEvent event) {}


    //
    // ProcessControl INTERFACE
    //

    @Override
    public Notifier2 getSelection()
    {
        return null;
    }

    @Override
    public boolean isRunning()
    {
        // Reports whether the current input is acceptable, and also refreshes the label and
        // model.label.
        return validateInput();
    }

    @Override
    public void start()
    {
        try
        {
            // Only the smoothing mode changes here, because validateInput has already stored the
            // name.
            model.smoothing = SmoothingMode.Normal;
        }
        catch (Exception exception)
        {
            ErrorLog.report(exception);
        }
    }

    @Override
    public void stop() {}


    //
    // VALIDATION
    //

    // Checks the entered name, updates the message label and stores the
    // prefixed name in the model when it is accepted
    public boolean validateInput()
    {
        // Read once per call; when nonzero, the length and name checks are skipped and the
        // registry result is returned.
        int flag = ControlFlags.flag;

        try
        {
            String name;

            // Cleared first, so every rejecting return leaves the label empty and only the
            // accepting returns set it.
            model.label = "";

            name = textField.getText();

            messageLabel.setText("");

            int length = name.length();

            if (flag == 0)
            {
                // Example: "ab" has length 2 and is rejected with strings[1].
                if (length < 3)
                {
                    messageLabel.setForeground(Color.red);
                    messageLabel.setText(strings[1]);
                    return false;
                }

                // length now acts as a flag, 1 for a valid name and 0 for an invalid one, which
                // the next test rejects.
                length = NumberFormatter.isValidName(name, true, false) ? 1 : 0;
            }

            if (length == 0)
            {
                messageLabel.setForeground(Color.red);
                messageLabel.setText(strings[5]);
                return false;
            }

            // The strings[3] prefix is added before the lookup and storage, so model.label holds
            // the prefixed form.
            name = strings[3] + name;


            boolean taken = NameRegistry.isTaken(name, true, true);

            checkBox.setVisible(taken);

            // Returns whether the name is taken without storing it or changing the message.
            if (flag != 0)
            {
                return taken;
            }

            if (taken)
            {
                // An existing name is only accepted once the check box is ticked
                if (checkBox.isSelected())
                {
                    model.label = name;
                    messageLabel.setForeground(okColor);
                    messageLabel.setText(String.format(strings[4], name));
                    return true;
                }

                messageLabel.setForeground(Color.red);
                messageLabel.setText(String.format(strings[2], name));
                return false;
            }

            model.label = name;
            messageLabel.setForeground(Color.blue);
            messageLabel.setText(String.format(strings[0], name));
            return true;
        }
        catch (Exception exception)
        {
            // Any exception counts as invalid input.
            ErrorLog.report(exception);
            return false;
        }
    }


    //
    // DocumentListener INTERFACE
    //

    @Override
    public void insertUpdate(DocumentEvent event)
    {
        // Each insertion revalidates, so the message follows the text as it is typed.
        try
        {
            validateInput();
        }
        catch (Exception exception)
        {
            ErrorLog.report(exception);
        }
    }

    @Override
    public void removeUpdate(DocumentEvent event)
    {
        try
        {
            validateInput();
        }
        catch (Exception exception)
        {
            ErrorLog.report(exception);
        }
    }

    @Override
    public void changedUpdate(DocumentEvent event)
    {
        try
        {
            // Attribute changes revalidate as well, keeping all three document callbacks the same.
            validateInput();
        }
        catch (Exception exception)
        {
            ErrorLog.report(exception);
        }
    }


    /**
     * Message and label texts by role: 0 new name, 1 too short, 2 taken but unconfirmed, 3 prefix,
     * 4 taken and confirmed, 5 invalid, 6 field label, 7 check box text, 8 default text.
     */
    static private final String[] strings;
    static
    {
        // Each entry is XOR-decoded with a repeating five-character key
        String[] encoded = {"", "", "", "", "", "", "", "", ""};

        strings = new String[encoded.length];

        // Runs once when the class loads, before any instance initializer reads strings[7] or
        // strings[8].
        for (int index = 0; index < encoded.length; ++index)
        {
            char[] chars = encoded[index].toCharArray();

            for (int n = 0; n < chars.length; ++n)
            {
                int key;

                // The key cycles with the character position, repeating every five characters.
                switch (n % 5)
                {
                    case 0:
                        key = 111;
                        break;
                    case 1:
                        key = 10;
                        break;
                    case 2:
                        key = 62;
                        break;
                    case 3:
                        key = 14;
                        break;
                    default:
                        key = 21;
                        break;
                }

                chars[n] = (char)(chars[n] ^ key);
            }

            strings[index] = new String(chars).intern();
        }
    }
}
