/*
 * Wraps a Swing component in an 800 by 700 internal frame that can be resized, closed, maximized
 * and iconified. The component sits in a BorderLayout content pane, and getContent hands the same
 * component back.
 */
import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;

public class ContentFrame extends JInternalFrame {
   protected JComponent content;
   private static final String LAYOUT_CONSTRAINT;

   // Decodes the XOR-obfuscated layout constraint.
   static {
      char[] chars = "".toCharArray();
      for (int pos = 0; pos < chars.length; pos++) {
         int key;
         switch (pos % 5) {
         case 0:
            key = 42;
            break;
         case 1:
            key = 3;
            break;
         case 2:
            key = 101;
            break;
         case 3:
            key = 13;
            break;
         default:
            key = 38;
            break;
         }
         chars[pos] = (char) (chars[pos] ^ key);
      }
      LAYOUT_CONSTRAINT = new String(chars).intern();
   }

   public ContentFrame(JComponent content, String title) {
      super(title, true, true, true, true);

      try {
         this.content = content;
         this.setSize(800, 700);
         this.getContentPane().setLayout(new BorderLayout());
         // The component is added under LAYOUT_CONSTRAINT as its BorderLayout position. If this
         // fails, the error is logged and the frame is left without its content.
         this.getContentPane().add(this.content, LAYOUT_CONSTRAINT);
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   public JComponent getContent() {
      return this.content;
   }
}
