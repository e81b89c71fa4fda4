import javax.swing.JButton;
import javax.swing.JTextField;

  // Class for making search bar.
  public class SearchBar  {
      // Owner of this search bar.
      final FrameHost owner;
      // Search button.
      public JButton button;
      public Debug primaryPanel;
      public Debug secondaryPanel;


      // Create the search text field
      public JTextField textField;

      public Debug tertiaryPanel;

      // Texts are stored masked and unmasked when the class loads.
      private static final String[] strings;

      static {
          String[] masked = { "", "" };
          strings = new String[masked.length];
          for (int n = 0; n < masked.length; n++) {
              strings[n] = unmask(masked[n]);
          }
      }

      private static String unmask(String text) {
          char[] chars = text.toCharArray();
          for (int i = 0; i < chars.length; i++) {
              int mask;
              switch (i % 5) {
                  case 0:
                      mask = 85;
                      break;
                  case 1:
                      mask = 46;
                      break;
                  case 2:
                      mask = 67;
                      break;
                  case 3:
                      mask = 24;
                      break;
                  default:
                      mask = 30;
                      break;
              }
              chars[i] = (char) (chars[i] ^ mask);
          }
          return new String(chars).intern();
      }
      ///////////////////////////////////////////////////////////////////////////
      // Constructor.
      // Initializes all member.
      // @param the owner of this searchbar.
      protected SearchBar(FrameHost owner) {
      	  this.owner = owner;

          button = new JButton(strings[0]);

          primaryPanel = new Debug(strings[1]);
          secondaryPanel = new Debug();
          textField = new JTextField("");
          tertiaryPanel = new Debug();

      }
      ////////////////////////////////////////////////////////////////////////////////////
      // Changes visibility of all components.
      // When sent "true", causes all to be made visible, else they are made invisible
      public void setComponentsVisible(boolean isVisible) {
      	  button.setVisible(isVisible);
      	  primaryPanel.setVisible(isVisible);
      	  secondaryPanel.setVisible(isVisible);
      	  textField.setVisible(isVisible);
      	  tertiaryPanel.setVisible(isVisible);
      }
      /////////////////////////////////////////////////////////////////////////////////////////
  }
