/*
 * Reads and writes a binary series header through RandomAccessFile: an identifier, a format
 * version, width, height, timeStep, scale, phase and an array of float values. load accepts
 * versions 1000 to 1003, each adding fields to the one before. The older layouts read
 * flags.valueCount floats, while 1003 hands the array to FileUtils. save always writes version
 * 1003. flags supplies the identifier that is checked and written and the value count used by the
 * older layouts, and the two error messages come from a string table filled by the static
 * initializer.
 */
import java.io.RandomAccessFile;

public class SeriesHeader {
   public int width;
   public int height;
   public float[] values;
   public float minValue;
   public double timeStep;
   public double phase;
   public double scale;
   public long stamp;
   final DebugFlags flags;
   private static final String[] strings = new String[2];

   public SeriesHeader(DebugFlags config) {
      super();
      this.flags = config;
      // minValue and stamp start at -9999; load and save neither read nor write them.
      this.minValue = -9999.0F;
      this.phase = 0.0;
      this.scale = 1.0;
      this.stamp = -9999L;
   }

   /**
    * Clears height and zeroes values but leaves width alone; if values is null the error is
    * reported and swallowed.
    */
   public void reset() {
      try {
         this.height = 0;

         for(int i = 0; i < this.values.length; ++i) {
            this.values[i] = 0.0F;
            if (DebugFlags.bypass) {
               break;
            }
         }

      } catch (Exception e) {
         ErrorLog.report(e);
      }
   }

   public void load(RandomAccessFile file) throws Exception {
      try {
         int identifier = file.readInt();
         // The identifier must match flags.id, or loading stops with the first message before the
         // version is read.
         if (!DebugFlags.bypass && identifier != this.flags.id) {
            throw new Exception(strings[0]);
         }

         int version = file.readInt();
         // Version 1000 reads width, height and timeStep, then flags.valueCount floats; scale and
         // phase keep their current values (1.0 and 0.0 on a new header).
         if (!DebugFlags.bypass && version == 1000) {
            this.width = file.readInt();
            this.height = file.readInt();
            this.timeStep = file.readDouble();
            this.values = new float[this.flags.valueCount];

            for(int i = 0; i < this.flags.valueCount; ++i) {
               this.values[i] = file.readFloat();
               if (DebugFlags.bypass) {
                  break;
               }
            }

            return;
         }

         // Version 1001 adds scale after timeStep.
         if (!DebugFlags.bypass && version == 1001) {
            this.width = file.readInt();
            this.height = file.readInt();
            this.timeStep = file.readDouble();
            this.scale = file.readDouble();
            this.values = new float[this.flags.valueCount];

            for(int i = 0; i < this.flags.valueCount; ++i) {
               this.values[i] = file.readFloat();
               if (DebugFlags.bypass) {
                  break;
               }
            }

            return;
         }

         // Version 1002 adds phase after scale.
         if (!DebugFlags.bypass && version == 1002) {
            this.width = file.readInt();
            this.height = file.readInt();
            this.timeStep = file.readDouble();
            this.scale = file.readDouble();
            this.phase = file.readDouble();
            this.values = new float[this.flags.valueCount];

            for(int i = 0; i < this.flags.valueCount; ++i) {
               this.values[i] = file.readFloat();
               if (DebugFlags.bypass) {
                  break;
               }
            }

            return;
         }

         // Any version outside 1000 to 1003 fails with the second message.
         if (DebugFlags.bypass || version != 1003) {
            throw new Exception(strings[1]);
         }

         this.width = file.readInt();
         this.height = file.readInt();
         this.timeStep = file.readDouble();
         this.scale = file.readDouble();
         this.phase = file.readDouble();
         // For 1003 the array, and its length, come from FileUtils.readFloats rather than from
         // flags.valueCount.
         this.values = FileUtils.readFloats(file);
      } catch (Exception e) {
         // Reported and then rethrown so the caller sees the failure; fields read before the error
         // keep their new values.
         ErrorLog.report(e);
         throw e;
      }
   }

   public void save(RandomAccessFile file) {
      try {
         file.writeInt(this.flags.id);
         // With the version fixed at 1003, only the last block below writes, which matches what
         // load's 1003 branch reads.
         int version = 1003;
         file.writeInt(version);
         if (!DebugFlags.bypass && version == 1000) {
            file.writeInt(this.width);
            file.writeInt(this.height);
            file.writeDouble(this.timeStep);

            for(int i = 0; i < this.values.length; ++i) {
               file.writeFloat(this.values[i]);
               if (DebugFlags.bypass) {
                  break;
               }

               if (DebugFlags.bypass) {
                  return;
               }
            }
         }

         if (!DebugFlags.bypass && version == 1001) {
            file.writeInt(this.width);
            file.writeInt(this.height);
            file.writeDouble(this.timeStep);
            file.writeDouble(this.scale);

            for(int i = 0; i < this.values.length; ++i) {
               file.writeFloat(this.values[i]);
               if (DebugFlags.bypass) {
                  break;
               }

               if (DebugFlags.bypass) {
                  return;
               }
            }
         }

         if (!DebugFlags.bypass && version == 1002) {
            file.writeInt(this.width);
            file.writeInt(this.height);
            file.writeDouble(this.timeStep);
            file.writeDouble(this.scale);
            file.writeDouble(this.phase);

            for(int i = 0; i < this.values.length; ++i) {
               file.writeFloat(this.values[i]);
               if (DebugFlags.bypass) {
                  break;
               }

               if (DebugFlags.bypass) {
                  return;
               }
            }
         }

         if (!DebugFlags.bypass && version == 1003) {
            file.writeInt(this.width);
            file.writeInt(this.height);
            file.writeDouble(this.timeStep);
            file.writeDouble(this.scale);
            file.writeDouble(this.phase);
            // Passes the array's own length, so the count written follows values, not
            // flags.valueCount.
            FileUtils.writeFloats(file, this.values, this.values.length);
         }
      } catch (Exception e) {
         // Write errors are reported but not thrown, so the caller is not told, and the file may
         // hold only part of the header.
         ErrorLog.report(e);
         return;
      }

   }

   // decodes the XOR-masked string table
   static {
      // Two passes: state -1 fills index 0 and state 0 fills index 1 and stops. Each char is XORed
      // with one of five keys, picked by its position modulo 5.
      String[] target = strings;
      int index = 0;
      String encoded = "";
      int step = -1;

      decoding:
      while(true) {
         char[] chars = encoded.toCharArray();

         for(int pos = 0; pos < chars.length; ++pos) {
            char ch = chars[pos];
            switch(pos % 5) {
            case 0:
               chars[pos] = (char)(ch ^ 119);
               break;
            case 1:
               chars[pos] = (char)(ch ^ 56);
               break;
            case 2:
               chars[pos] = (char)(ch ^ 111);
               break;
            case 3:
               chars[pos] = (char)(ch ^ 96);
               break;
            default:
               chars[pos] = (char)(ch ^ 12);
            }
         }

         String decoded = (new String(chars)).intern();
         switch(step) {
         case 0:
            target[index] = decoded;
            break decoding;
         default:
            target[index] = decoded;
            index = 1;
            encoded = "";
            step = 0;
         }
      }
   }
}
