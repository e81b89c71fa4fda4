/*
 * Writes a trace file made of a 3200-byte text header and a 400-byte binary header taken from
 * bufferB, followed by traces handled in blocks of up to 20000. For each block, traces at the same
 * positions are read from bufferB and bufferC into sourceB and sourceC, linked, and combined by
 * projectPoints into model. Each trace's samples are then encoded into a shared ByteBuffer after
 * its 240-byte header, and the block is written out. projectAll takes a separate path: it reads,
 * links, filters and transforms three channels into a BaseData, then adds the projected channel as
 * type 3. model and the three coordinate arrays are state shared between these methods.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import javax.swing.JProgressBar;

public class Exporter {
    /**
     * Replaced by a new duplicate on every projectPoints call, so exportFile reads the nodes of
     * the current block from here only after projectPoints has run.
     */
    public Model model;
    public FilterBank sourceA;
    public FilterBank sourceB;
    public FilterBank sourceC;
    public Buffer bufferA;
    public Buffer bufferB;
    public Buffer bufferC;
    public Messages params;
    public DataModel transform;
    public ParamPanel cache;
    public boolean flag;
    /**
     * Radians; with the defaults 1.57 and 0.0, cosAngle is about 0, sinAngle is about 1, cosTilt
     * is 1 and sinTilt is 0, so in projectPoints rotatedX is about 1000*y and rotatedY is about
     * 1000*x.
     */
    public double angle;
    public double tilt;

    /**
     * Scratch arrays reused across nodes; projectPoints grows or shrinks them to a node's sample
     * count only when the length differs.
     */
    protected float[] xCoords;
    protected float[] yCoords;
    protected float[] zCoords;

    public String filePath;

    public Exporter() {
        model = new Model();
        sourceA = new FilterBank(this);
        sourceB = new FilterBank(this);
        sourceC = new FilterBank(this);
        bufferA = new Buffer();
        bufferB = new Buffer();
        bufferC = new Buffer();
        params = new Messages();
        cache = new ParamPanel();
        flag = false;
        angle = 1.57;
        tilt = 0.0;
        xCoords = new float[2];
        yCoords = new float[2];
        zCoords = new float[2];
        // filePath must be set before exportFile opens it.
        filePath = "";
        if (guard != 0)
            AppContext.flag = !AppContext.flag;
    }

    public void exportFile(JProgressBar bar) throws Exception {
        try {
            bufferB.setParams(params);
            bufferC.setParams(params);
            bar.setValue(0);
            // bufferC is read with the same start and count, so traces from the two buffers pair
            // by index within each block.
            int total = bufferB.getTraceCount();
            int start = 0;
            int blockSize = 20000;

            // Opened with the mode held in strings[5].
            RandomAccessFile file = new RandomAccessFile(this.filePath, strings[5]);

            file.write(this.bufferB.getTextHeader(), 0, 3200);
            file.write(this.bufferB.getBinaryHeader(), 0, 400);
            // Room for one full block of traces plus slack; for example, a trace length of 1240
            // bytes gives 100000 + 20000*1240 = 24,900,000 bytes.
            ByteBuffer bb = ByteBuffer.allocate(100000 + (blockSize * this.bufferB.getTraceLength()));
            this.bufferB.setBuffer(bb);
            int sampleCount = this.bufferB.getSampleCount();
            // Sized once per export and reused for every trace; each sample becomes 4 bytes.
            float[] floatData = new float[sampleCount];
            byte[] outBytes = new byte[4 * sampleCount];

            // traces are read, projected and written in blocks of blockSize
            while (start < total) {
                if (guard != 0)
                    return;
                int chunk = blockSize;
                // With total 45000 and start 40000, end is 59999, which is clamped to 44999,
                // giving count 5000.
                int end = (start + chunk) - 1;

                if (end >= total)
                    end = total - 1;

                int count = (end - start) + 1;
                long time1 = System.currentTimeMillis();

                this.sourceB.output.clear(false);
                this.bufferB.read(this.sourceB.output, start, count, true, true);

                this.sourceC.output.clear(false);
                this.bufferC.read(this.sourceC.output, start, count, true, true);
                Linker.link(this.sourceB.output);
                Linker.link(this.sourceC.output);
                long delta1 = System.currentTimeMillis() - time1;
                long t1 = System.currentTimeMillis();
                // When guard is 0, a null target makes projectPoints return with its result left
                // only in model.
                this.projectPoints(null, 0);
                long timePoints = System.currentTimeMillis() - t1;
                long tEncode = System.currentTimeMillis();
                byte[] data = null;
                for (int i = 0; i < count; i++) {
                    // sample data starts after the 240-byte trace header
                    int offset = (i * this.bufferB.getTraceLength()) + 240;
                    // Node i of model is trace start+i, because model was duplicated from
                    // sourceB.output, which holds exactly this block.
                    Node node = model.getNode(i);
                    node.getValues().copyTo(floatData);
                    SampleConverter.encode(outBytes, floatData, sampleCount);
                    data = bb.array();
                    for (int j = 0; j < (4 * sampleCount); j++)
                        data[j + offset] = outBytes[j];
                }

                long delta2 = System.currentTimeMillis() - tEncode;
                long t2 = System.currentTimeMillis();
                // Only count full traces are written, and the file pointer advances, so blocks
                // land one after another.
                file.write(bb.array(), 0, count * this.bufferB.getTraceLength());
                // Advances by blockSize rather than count; after a short final block, start
                // reaches or passes total and the loop ends.
                start += chunk;
                // Prints the new start and the read, projection and encoding times in
                // milliseconds.
                System.out.println(String.format(strings[4], start, (int) delta1, (int) timePoints, (int) delta2));
            }
            // Reached only when every block has been written; any exception is logged and rethrown
            // to the caller.
            file.close();
            bar.setValue(0);
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    // Rotates the two horizontal components by angle and tilt, sums them and projects the sum
    // onto the direction read from each trace header plus pi, writing the result into model.
    public void projectPoints(BaseData v, int type) {
        try {
            Model mB = this.sourceB.output;
            Model mC = this.sourceC.output;

            // Headers come from sourceB; the sample values of every node are overwritten below.
            model = mB.duplicate();

            int iB = mB.getSchema().indexOf(strings[1], strings[0]);
            int iC = mC.getSchema().indexOf(strings[1], strings[0]);
            int iTrace = model.getSchema().indexOf(strings[1], strings[0]);
            float cosAngle = (float) Math.cos(angle);
            float sinAngle = (float) Math.sin(angle);
            float cosTilt = (float) Math.cos(tilt);
            float sinTilt = (float) Math.sin(tilt);
            for (int j = 0; j < mB.getNodeCount(); j++) {
                Node traceB = mB.getNode(j);
                Node traceC = mC.getNode(j);
                Node traceA = model.getNode(j);
                Row thdB = traceB.getAttributes();
                Row thdC = traceC.getAttributes();
                Row thdA = traceA.getAttributes();
                double dirSource = thdB.getDouble(iB);
                thdC.getDouble(iC);
                thdA.getDouble(iTrace);

                // A header value of 0 gives direction pi, so cosDirection is -1, sinDirection is 0
                // and projected equals -rotatedX.
                double direction = dirSource + (Math.PI);
                float cosDirection = (float) Math.cos(direction);
                float sinDirection = (float) Math.sin(direction);
                if (guard != 0)
                    return;
                int val = 0;
                // Sized from traceB; traceC's values are copied into an array of the same length,
                // so the two sources pair sample by sample.
                if (xCoords.length != traceB.getValues().size()) {
                    xCoords = new float[traceB.getValues().size()];
                    yCoords = new float[traceB.getValues().size()];
                    zCoords = new float[traceB.getValues().size()];
                }

                traceB.getValues().copyTo(xCoords);
                traceC.getValues().copyTo(yCoords);

                for (val = 0; val < xCoords.length; val++) {
                    float pointX = 1000.0f * xCoords[val];
                    float pointY = 1000.0f * yCoords[val];
                    float xCos = pointX * cosAngle;
                    float xSin = pointX * sinAngle;
                    float yCos = pointY * cosTilt;
                    float ySin = pointY * sinTilt;
                    // rotatedX = 1000*(x*cos(angle) + y*cos(tilt)) and rotatedY =
                    // 1000*(x*sin(angle) + y*sin(tilt)).
                    float rotatedX = xCos + yCos;
                    float rotatedY = xSin + ySin;
                    float projected = (rotatedX * cosDirection) + (rotatedY * sinDirection);

                    zCoords[val] = projected;
                }
                traceA.getValues().write(zCoords, zCoords.length);
            }
            // This is the exportFile path; otherwise the projection is stored in v under type.
            if (guard == 0 && v == null)
                return;
            v.setModel(type, model);
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    /**
     * Channels 0, 1 and 2 come from sourceA, sourceB and sourceC. Because projectChannel replaces
     * each output with the processed model, projectPoints then works on the transformed B and C
     * channels. Exceptions are printed and not rethrown.
     */
    public void projectAll(BaseData seis3D, int start, int count) {
        try {
            projectChannel(seis3D, start, count, 0, sourceA, bufferA);
            projectChannel(seis3D, start, count, 1, sourceB, bufferB);
            projectChannel(seis3D, start, count, 2, sourceC, bufferC);
            projectPoints(seis3D, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the traces into input, links them against the primary and secondary tables, copies
     * them to output, applies cache and then transform. transform is not set by the constructor
     * and must be assigned before this runs.
     */
    public void projectChannel(BaseData seis3D, int start, int count, int channelType, FilterBank filterBank, Buffer buffer) {
        try {
            buffer.setParams(params);
            filterBank.input.clear(false);
            buffer.read(filterBank.input, start, count, true, true);
            filterBank.output.clear(true);
            Linker.link(filterBank.input, AppContext.getInstance().getPrimaryTable());
            Linker.link(filterBank.input, AppContext.getInstance().getSecondaryTable());
            filterBank.input.copyTo(filterBank.output);
            cache.apply(filterBank.output);
            // Replaces the output reference itself, so later readers of filterBank.output see the
            // transformed model.
            filterBank.output = transform.process(filterBank.output);
            seis3D.setModel(channelType, filterBank.output);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While nonzero, exportFile stops at the start of the next block and projectPoints stops
     * inside its node loop; construction also flips AppContext.flag.
     */
    public static int guard;

    private static final String[] strings;

    static {
        String[] encoded = { "", "", "", "", "", "" };
        String[] string = new String[6];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                // The key cycles every five characters; for example, position 7 gives 7 % 5 = 2
                // and key 92.
                switch (pos % 5) {
                    case 0:
                        key = 54;
                        break;
                    case 1:
                        key = 24;
                        break;
                    case 2:
                        key = 92;
                        break;
                    case 3:
                        key = 82;
                        break;
                    default:
                        key = 2;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            string[index] = new String(chars).intern();
        }
        strings = string;
    }
}
