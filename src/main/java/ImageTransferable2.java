/*
 * Offers a single Image through the Transferable interface, for example for a clipboard copy. Only
 * DataFlavor.imageFlavor is listed, accepted or returned.
 */
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/** Transferable that exposes an Image as a data flavor for clipboard copy. */
class ImageTransferable2 implements Transferable {
   Image image;
   final ListDialog owner;


   public ImageTransferable2(ListDialog owner, Image image) {
      this.owner = owner;
      this.image = image;
   }


   @Override
   public Object getTransferData (DataFlavor flavor) throws UnsupportedFlavorException, IOException {
      // Any flavor other than imageFlavor is rejected here, whatever the image holds.
      if (! flavor.equals(DataFlavor.imageFlavor)) {
         throw new UnsupportedFlavorException(flavor);
      }
      // A null image is reported as an unsupported flavor rather than returned as null.
      if (this.image != null)
         return this.image;
      else throw new UnsupportedFlavorException(flavor);
   }


   @Override
   public DataFlavor[] getTransferDataFlavors() {
      // Each call returns a fresh one-element array.
      DataFlavor[] flavors = {DataFlavor.imageFlavor};
      return flavors;
   }


   @Override
   public boolean isDataFlavorSupported (DataFlavor flavor) {
      // Reuses getTransferDataFlavors, so adding a flavor there also makes this check accept it.
      DataFlavor[] flavors = getTransferDataFlavors();
      for (int i = 0; i < flavors.length; i++) {
         boolean match = flavor.equals(flavors[i]);
         if (match) return true;
      } // end for
      return false;
   }
} // end class ImageTransferable2
