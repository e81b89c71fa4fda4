/*
 * Builds and shows a modal Swing dialog. Its title is made once, when the class loads, by XOR-ing
 * each character of a stored string with a key chosen by position. The constructor sets modality,
 * layout, size, centring and title, then displays the window.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

public class MainDialog extends JDialog implements ActionListener {

     private static final String title;
    
    static {
        String encryptedValue = "";
        char[] chars = encryptedValue.toCharArray();
        int charCount = chars.length;
        for (int i = 0; charCount > i; i++) {
            int key;
            // Keys repeat every five characters: position 0 uses 89, 1 uses 50, 2 uses 91, 3 uses
            // 33 and 4 falls to 37.
            switch (i%5) {
	               case 3:
	                  key = 33;
	                  break;
	               case 2:
	                  key = 91;
	                  break;
	               case 1:
	                  key = 50;
	                  break;
	               case 0:
	                  key = 89;
	                  break;
	               default:
	                  key = 37;
	                  break;
               
            }

            chars[i] = (char)(chars[i] ^ key);
        }

        String strVal = new String(chars);
        title = strVal.intern();
    }
    
    public MainDialog() {
        super();
        try {
        	
        	setModalityType(ModalityType.APPLICATION_MODAL);
        	getContentPane().setLayout(new BorderLayout());
        	setSize(1200, 900);
        	setLocationRelativeTo(null);
        	
        	setTitle(title);
    		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    		// On an application-modal dialog this call blocks until the dialog closes, so
    		// requestFocus runs only after that.
    		setVisible(true);
    		requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    public void actionPerformed(ActionEvent evt) {


    }

}
