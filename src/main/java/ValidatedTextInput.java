/*
 * Text-field panel that checks, on every edit, whether the typed name can be used for a new folder
 * under the base folder for the chosen Config4 type. checkInput runs its checks in order: length,
 * characters, folder-name rules, base folder existence, then that neither the target folder nor
 * the target file exists. It stops at the first failure with a red message in errorLabel, or shows
 * a blue message on success. Each document event stores the result in valid before firing
 * changeNotifier, so listeners can read isInputValid from their handler.
 */
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 *  Control for inputting and validating the name of a folder.
 */
public class ValidatedTextInput extends FormPanel implements DocumentListener
{

    /**
     * Fired with this panel as source after every edit, once valid already holds the new result.
     */
    protected Notifier2 changeNotifier;
    
    /**
     * Result of the latest checkInput; isInputValid returns it without checking again.
     */
    protected boolean valid;

    protected JTextField textField;
    
    protected JLabel errorLabel;
    
    protected JLabel hintLabel;
    
    /**
     * Picks the base folder and file suffix in checkInput; assigning a new value does not rerun
     * the check until the next edit.
     */
    public Config4 config;

    private static final String[] TEXT;

    // strings are stored XOR-encoded and decoded once at class load
    static
    {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        TEXT = new String[encoded.length];
        for(int i=0; i<encoded.length; i++) {
            TEXT[i] = decode(encoded[i]);
        }
    }


    /**
     * Works position by position like SelectorPanel.decode, but with its own five XOR values.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for(int i=0; i<chars.length; i++) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    

    /**
     * Create a new ValidatedTextInput.
     */
    public ValidatedTextInput(int borderFlags, Config4 config)
    {
        super(borderFlags, TEXT[11]);
        try 
        {
            this.changeNotifier = new Notifier2();
            
            // set the configuration type
            this.config = config;
            
            // labels
            this.textField = new JTextField("");
            // The listener is registered before the first check, so every later change, including
            // setText, revalidates.
            this.textField.getDocument().addDocumentListener(this);
            this.errorLabel = new JLabel("", SwingConstants.LEFT);
            this.hintLabel = new JLabel("", SwingConstants.LEFT);
            
            // add controls
            int row = 0;
            this.placeWeighted(new JLabel(TEXT[10]), row, 1, 0.0, 10.0);
            row = row + 1;
            this.placeWeighted(new JLabel(TEXT[13]), row, 0, 0.0, 0.0);
            this.placeWeighted(this.textField, row, 1, 0.0, 10.0);
            row = row + 1;
            this.place(new JLabel(TEXT[9]), row, 0);
            this.placeWeighted(this.errorLabel, row, 1, 1.0, 10.0);
            row = row + 1;
            this.placeWeighted(new JLabel(TEXT[12]), row, 0, 0.0, 0.0);
            this.placeWeighted(this.hintLabel, row, 1, 1.0, 10.0);
            Flags.adjustFontSize(this.hintLabel, -2);
            row = row + 1;
        
            // check the current configuration state of the input
            this.valid = this.checkInput();
        } 
        catch (Exception exc) {
            ErrorLog.log(exc);
        }
    }


    public Notifier2 getChangeNotifier()
    {
        return this.changeNotifier;
    }


    public String getText()
    {
        return this.textField.getText();
    }
    
    
    /**
     * Replacing the text raises document events, which rerun checkInput and fire changeNotifier.
     */
    public void setText(String item)
    {
        try {
            this.textField.setText(item);
        } catch (Exception exc) {
            ErrorLog.log(exc);
        }
    }
    

    public boolean checkInput()
    {
        try {
            String subName = this.textField.getText();

            // check minimum length
            this.errorLabel.setText("");
            // Names of fewer than 3 characters fail, so "ab" is rejected here.
            if(subName.length() < 3) {
                this.errorLabel.setForeground(Color.red);
                this.errorLabel.setText(TEXT[3]);
                return false;
            }

            // check for valid letters
            boolean validName = NumberFormatter.hasValidCharacters(subName, true, true, true);
            if(!validName) {
                this.errorLabel.setForeground(Color.red);
                this.errorLabel.setText(TEXT[1]);
                return false;
            }

            // check for valid folder name
            String name = "";
            boolean validFolderName = NumberFormatter.isValidFolderName(subName);
            if(!validFolderName) {
                this.errorLabel.setForeground(Color.red);
                this.errorLabel.setText(TEXT[5]);
                return false;
            }
            name = "";

            // check configuration type
            if(this.config == Config4.Statics) {
                name = App.getStaticsFolder();
            }
            else if(this.config == Config4.AVO) {
                name = App.getAvoFolder();
            }
            else if(this.config == Config4.Velocity) {
                name = App.getVelocityFolder();
            }
            else if(this.config == Config4.Geometry) {
                name = App.getGeometryFolder();
            }
            else if(this.config == Config4.Residual) {
                name = App.getResidualFolder();
            }

            // show url of file to be created
            String src = name + "" + subName;
            String url = src;
            // Only Statics and Residual add a suffix, so for other types url equals src and the
            // file check below repeats the folder check.
            if(this.config == Config4.Statics) {
                url = src + TEXT[4];
            }
            else if(this.config == Config4.Residual) {
                url = src + TEXT[6];
            }
            this.hintLabel.setText(url);

            // check if folder/subfolder already exists
            if(FileUtils.exists(name) == false) {
                this.errorLabel.setForeground(Color.red);
                this.errorLabel.setText(TEXT[0]);
                return false;
            }
            boolean exists = FileUtils.exists(src);
            if(exists) {
                this.errorLabel.setForeground(Color.red);
                this.errorLabel.setText(TEXT[2]);
                return false;
            }

            // check if configuration file already exists
            exists = FileUtils.exists(url);
            if(exists) {
                this.errorLabel.setForeground(Color.red);
                this.errorLabel.setText(TEXT[2]);
                return false;
            }
            this.errorLabel.setForeground(Color.blue);
            this.errorLabel.setText(TEXT[8]);
            return true;
        } 
        catch (Exception exc) {
            // Any exception counts as invalid; the text changes but the label keeps its previous
            // color.
            ErrorLog.log(exc);
            this.errorLabel.setText(TEXT[7]);
            return false;
        }
    }
    
    
    @Override
    public void insertUpdate(DocumentEvent e)
    {
        try {
            // valid is updated before firing so listeners see the current state; removeUpdate and
            // changedUpdate follow the same order.
            this.valid = this.checkInput();
            this.changeNotifier.fireEvent(this,null);
        } 
        catch (Exception exc) {
            ErrorLog.log(exc);
        }
    }

    
    @Override
    public void removeUpdate(DocumentEvent e)
    {
        try {
            this.valid = this.checkInput();
            this.changeNotifier.fireEvent(this,null);
        } 
        catch (Exception exc) {
            ErrorLog.log(exc);
        }
    }

    
    @Override
    public void changedUpdate(DocumentEvent e)
    {
        try {
            this.valid = this.checkInput();
            this.changeNotifier.fireEvent(this,null);
        } 
        catch (Exception exc) {
            ErrorLog.log(exc);
        }
    }


    /**
     * Disables both the field and the panel; enableInput reverses this without rerunning
     * checkInput, so valid keeps its last value.
     */
    public void disableInput()
    {
        try {
            this.textField.setEnabled(false);
            this.setEnabled(false);
        } catch (Exception exc) {
            ErrorLog.log(exc);
        }
    }
    
    
    public void enableInput()
    {
        try {
            this.textField.setEnabled(true);
            this.setEnabled(true);
        } catch (Exception exc) {
            ErrorLog.log(exc);
        }
    }
    
    
    public boolean isInputValid()
    {
        return this.valid;
    }
    
    
} // end class
