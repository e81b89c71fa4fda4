/*
 * A plot item that lets the user drag a line from a start point taken from a model to the mouse.
 * updateFromSelection looks up two schema columns for a name, copies node 0's values as the start
 * and sets hasSelection on success. attachTo runs a press-drag-release cycle on InputState, with
 * the configured button starting it. Drags move the end and may fire events, and release fires a
 * final event. handleEvent draws the line while pressed, and reset cancels it.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class SelectableSegment extends AbstractPlotItem {
   public boolean visible = false;
   public Color color;
   public Stroke stroke;
   public boolean pressed;
   public boolean released;
   /**
    * When true, every drag step fires an event. When false, only the release fires one.
    */
   public boolean requireDrag;
   /**
    * The mouse button that must start a press. It is compared with the button of the last mouse
    * event.
    */
   public int button;
   /**
    * Start and end share one coordinate space, because handleEvent maps both through the same
    * viewport scale and offset.
    */
   public double startX;
   public double startY;
   public double endX;
   public double endY;
   public boolean hasSelection;
   private static final String[] strings;

   // Decodes the XOR-obfuscated string table.
   static {
      String[] encoded = new String[]{"", ""};
      String[] decoded = new String[encoded.length];
      for (int index = 0; index < encoded.length; index++) {
         char[] chars = encoded[index].toCharArray();
         for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch (pos % 5) {
            case 0:
               key = 15;
               break;
            case 1:
               key = 34;
               break;
            case 2:
               key = 107;
               break;
            case 3:
               key = 61;
               break;
            default:
               key = 14;
               break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
         }
         decoded[index] = new String(chars).intern();
      }
      strings = decoded;
   }

   public SelectableSegment() {
      this.color = Color.BLUE;
      this.stroke = new BasicStroke(3.0F);
      this.pressed = false;
      this.released = false;
      this.requireDrag = true;
      this.button = 1;
      // This starts true so attachTo responds before any updateFromSelection call. That call
      // clears it and sets it again only when both columns are found.
      this.hasSelection = true;
   }

   public void updateFromSelection(Model model, String name) {
      int guard = AbstractPlotItem.nextIndex;

      try {
         // Clearing first means any early return or exception leaves no selection and cancels a
         // press in progress.
         this.hasSelection = false;
         this.pressed = false;
         this.released = false;
         if (guard == 0 && model == null) {
            return;
         }

         int xColumn = model.getNodeCount();
         if (guard == 0) {
            if (xColumn < 1) {
               return;
            }

            // The x column is looked up with strings[1] and the y column with strings[0]. A
            // negative index for either ends the lookup without a selection.
            xColumn = model.getSchema().indexOf(name, strings[1]);
         }

         int yColumn = model.getSchema().indexOf(name, strings[0]);
         int column = xColumn;
         if (guard == 0) {
            if (column < 0) {
               return;
            }

            column = yColumn;
         }

         if (column < 0) {
            return;
         }

         // Only node 0 supplies the start point, which the node-count check above guarantees
         // exists.
         this.startX = model.getNode(0).getValues().get(xColumn);
         this.startY = model.getNode(0).getValues().get(yColumn);
         this.hasSelection = true;
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   @Override
   public void attachTo(InputState state) {
      int guard = AbstractPlotItem.nextIndex;

      try {
         // Without a selection, the item ignores all input.
         boolean flag = this.hasSelection;
         if (guard == 0) {
            if (!flag) {
               return;
            }

            flag = this.pressed;
         }

         if (flag) {
            MouseAction status = state.status;
            MouseAction expected = MouseAction.MouseDragged;
            if (guard == 0) {
               // A drag while pressed moves the end to the cursor and marks the item active.
               if (status == expected) {
                  this.active = true;
                  this.endX = state.zoomX;
                  this.endY = state.zoomY;
                  if (!this.requireDrag) {
                     return;
                  }

                  this.fireEvent(this, null);
                  return;
               }

               status = state.status;
               expected = MouseAction.MouseReleased;
            }

            // Release ends the gesture: pressed and active clear, and a final event fires even
            // when requireDrag is false. released stays set until the next input arrives while not
            // pressed.
            if (status == expected) {
               this.released = true;
               this.active = false;
               this.pressed = false;
               this.endX = state.zoomX;
               this.endY = state.zoomY;
               this.fireEvent(this, null);
            }

            return;
         }

         // When not pressed, any input clears released and active. Only a press with the matching
         // button begins a new segment.
         this.released = false;
         this.active = false;
         if (guard == 0 && state.status != MouseAction.MousePressed) {
            return;
         }

         if (state.lastMouseEvent.getButton() != this.button) {
            return;
         }

         // The end starts at the press point, so the first segment drawn runs from the model start
         // to where the button went down.
         this.endX = state.zoomX;
         this.endY = state.zoomY;
         this.pressed = true;
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   @Override
   public void handleEvent(PaintContext context) {
      try {
         if (this.pressed) {
            double scaleX = context.viewport.getScaleX();
            double offsetX = context.viewport.getOffsetX();
            double scaleY = context.viewport.getScaleY();
            double offsetY = context.viewport.getOffsetY();
            Graphics2D g = context.graphics;
            g.setColor(this.color);
            g.setStroke(this.stroke);
            // Each end maps to pixels as scale * value + offset. For example, scaleX 2, offsetX 10
            // and startX 5 give x = 20.
            g.drawLine((int)(scaleX * this.startX + offsetX), (int)(scaleY * this.startY + offsetY), (int)(scaleX * this.endX + offsetX), (int)(scaleY * this.endY + offsetY));
         }

      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }

   @Override
   public void reset() {
      try {
         // This cancels the gesture without firing an event. released and hasSelection keep their
         // values.
         this.pressed = false;
         this.active = false;
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }
}
