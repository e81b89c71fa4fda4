/*
 * Writes seismic traces to a file in the SEG-Y layout. writeHeaders must run first: it recreates
 * the file with a 3200-byte text header and a 400-byte binary header, clamps the sample settings
 * and sets fileReady. Each writeSeismic call then appends, for every selected node of a Model, a
 * 240-byte trace header followed by its encoded samples. Both methods read the same sampleCount,
 * sampleInterval, byte order and shortSamples, so the declared layout matches the traces. Trace
 * numbering and the component counters live in the instance and carry over between calls.
 */
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class SegyWriter {
    /**
     * Set only when writeHeaders finishes without error; writeSeismic writes nothing while it is
     * false.
     */
    protected boolean fileReady = false;

    public String filePath;

    /**
     * Clamped to 1..5000 by writeHeaders; zero or less makes writeSeismic emit headers without
     * samples.
     */
    public int sampleCount;

    /**
     * Clamped to 1..50 by writeHeaders and passed to the resampler as the output spacing.
     */
    public float sampleInterval; // milliseconds

    /**
     * Converts sampleInterval to microseconds for the binary header, e.g. 2 ms times 1000 gives
     * 2000.
     */
    public float microsPerUnit = 1000;

    /**
     * Each flag drops traces whose component boolean is true: flag A acts on component C, flag B
     * on component B, flag C on component A.
     */
    public boolean useTraceFlagA = false;

    public boolean useTraceFlagB = false;

    public boolean useTraceFlagC = false;

    /**
     * When set, each written header gets -1 at formatCodeOffset - 1 if any component int column is
     * negative, otherwise 1.
     */
    public boolean extendedTrace = false;

    /**
     * The short is written at this value minus one, so the default fills bytes 34 and 35.
     */
    public int formatCodeOffset = 35;

    /**
     * Chooses scaled 2-byte integers with format code 3 instead of 4-byte encoded samples with
     * format code 1.
     */
    public boolean shortSamples = false;

    public Messages headerMapper;

    protected ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;

    protected boolean reservedFlag = false;

    /**
     * Reused for every trace, so any offset neither the mapper nor writeSeismic sets keeps the
     * previous trace's bytes.
     */
    protected ByteBuffer traceHeaderBuffer = ByteBuffer.allocate(240);

    /**
     * Grows to the longest trace seen, and to sampleCount when not resampling; it never shrinks.
     */
    protected float[] sampleBuffer = new float[100];

    protected FloatCurve resampler = new LinearResampler();

    /**
     * Allocated once, on the first writeSeismic with a positive sampleCount; later changes to
     * sampleCount do not resize this or encodedSamples.
     */
    protected float[] samples;

    protected byte[] encodedSamples;

    /**
     * Advances only for traces actually written and continues across writeSeismic calls.
     */
    protected int traceNumber = 1;

    /**
     * Counts traces matching component A, skipped ones included; the next two count components C
     * and B the same way.
     */
    protected int flaggedTraceCount = 0;

    protected int secondFlaggedCount = 0;

    protected int thirdFlaggedCount = 0;

    public void write(final Model seismicDataSource) throws IOException {
        this.writeSeismic(seismicDataSource, true);
    }

    /**
     * With resample true each trace is interpolated onto the output grid; with false its raw
     * values are copied, zero-padded or cut to sampleCount. Exceptions are logged and rethrown,
     * and finally closes the file.
     */
    public void writeSeismic(final Model seismicDataSource, final boolean resample) throws IOException {
        RandomAccessFile outputStream = null;
        try {
            if (!this.fileReady) {
                return;
            }
            outputStream = new RandomAccessFile(this.filePath, SegyWriter.stringTable[0]);
            // Seeking to the end places traces after the headers and after traces from earlier
            // calls.
            outputStream.seek(outputStream.length());
            this.traceHeaderBuffer.order(this.byteOrder);
            if (0 < this.sampleCount) {
                if (null == this.samples) {
                    this.samples = new float[this.sampleCount];
                    if (this.shortSamples) {
                        this.encodedSamples = new byte[2 * this.sampleCount];
                    } else {
                        this.encodedSamples = new byte[4 * this.sampleCount];
                    }
                }
            }
            // Configured with this model's schema before any writeTraceHeader call.
            this.headerMapper.configure(seismicDataSource.getSchema());
            // -9999 marks a column as absent; every later use first checks for a non-negative
            // index.
            int componentLabelAIndex = -9999;
            int componentLabelBIndex = -9999;
            int componentLabelCIndex = -9999;
            int componentLabelAOffset = -9999;
            int componentLabelBOffset = -9999;
            int componentLabelCOffset = -9999;
            // Each of the three labels is looked up twice: with stringTable[4] for an int column
            // and with stringTable[1] for a boolean column.
            if (seismicDataSource.getSchema().contains(SegyWriter.stringTable[5], SegyWriter.stringTable[4])) {
                componentLabelAIndex = seismicDataSource.getSchema().indexOf(SegyWriter.stringTable[5], SegyWriter.stringTable[4]);
            }
            if (seismicDataSource.getSchema().contains(SegyWriter.stringTable[2], SegyWriter.stringTable[4])) {
                componentLabelBIndex = seismicDataSource.getSchema().indexOf(SegyWriter.stringTable[2], SegyWriter.stringTable[4]);
            }
            if (seismicDataSource.getSchema().contains(SegyWriter.stringTable[3], SegyWriter.stringTable[4])) {
                componentLabelCIndex = seismicDataSource.getSchema().indexOf(SegyWriter.stringTable[3], SegyWriter.stringTable[4]);
            }
            if (seismicDataSource.getSchema().contains(SegyWriter.stringTable[5], SegyWriter.stringTable[1])) {
                componentLabelAOffset = seismicDataSource.getSchema().indexOf(SegyWriter.stringTable[5], SegyWriter.stringTable[1]);
            }
            if (seismicDataSource.getSchema().contains(SegyWriter.stringTable[2], SegyWriter.stringTable[1])) {
                componentLabelBOffset = seismicDataSource.getSchema().indexOf(SegyWriter.stringTable[2], SegyWriter.stringTable[1]);
            }
            if (seismicDataSource.getSchema().contains(SegyWriter.stringTable[3], SegyWriter.stringTable[1])) {
                componentLabelCOffset = seismicDataSource.getSchema().indexOf(SegyWriter.stringTable[3], SegyWriter.stringTable[1]);
            }
            final int sampleScalarByteCount = 0;
            // Holds the 2-byte scaled samples, written with absolute puts from offset 0 on each
            // trace.
            final ByteBuffer sampleScalarBuffer = BufferAllocator.allocate(sampleScalarByteCount, this.encodedSamples.length);
            sampleScalarBuffer.order(this.byteOrder);
            int traceIndex = 0;
            // The 1-based node index goes into the header, so skipped nodes leave gaps there, e.g.
            // skipping node 1 gives 1 then 3, while traceNumber stays 1 then 2.
            while (traceIndex < seismicDataSource.getNodeCount()) {
                final Node pointDataSource = seismicDataSource.getNode(traceIndex);
                boolean componentLabelAMatch = false;
                boolean componentLabelBMatch = false;
                boolean componentLabelCMatch = false;
                // A component matches only when its boolean column exists and is true for this
                // node.
                if (0 <= componentLabelAOffset && pointDataSource.getAttributes().getBool(componentLabelAOffset)) {
                    componentLabelAMatch = true;
                }
                if (0 <= componentLabelBOffset && pointDataSource.getAttributes().getBool(componentLabelBOffset)) {
                    componentLabelBMatch = true;
                }
                if (0 <= componentLabelCOffset && pointDataSource.getAttributes().getBool(componentLabelCOffset)) {
                    componentLabelCMatch = true;
                }
                // A trace is left out when it is disabled or one of its matching components is switched off
                final boolean skipTrace = !pointDataSource.selected
                        || (componentLabelCMatch && this.useTraceFlagA)
                        || (componentLabelBMatch && this.useTraceFlagB)
                        || (componentLabelAMatch && this.useTraceFlagC);
                // Counting comes before the skip check, so skipped traces are counted too.
                if (componentLabelAMatch) {
                    ++this.flaggedTraceCount;
                }
                if (componentLabelCMatch) {
                    ++this.secondFlaggedCount;
                }
                if (componentLabelBMatch) {
                    ++this.thirdFlaggedCount;
                }
                final boolean anyComponentMatch = componentLabelAMatch || componentLabelBMatch || componentLabelCMatch;
                if (!skipTrace) {
                    // The mapper fills the header first; the fixed fields set below overwrite
                    // whatever it put at those offsets.
                    this.headerMapper.writeTraceHeader(pointDataSource.getAttributes(), this.traceHeaderBuffer);
                    // Bytes 29-30 hold the SEG-Y trace identification code: 2 for a
                    // component-matched trace, 1 otherwise.
                    if (anyComponentMatch) {
                        this.traceHeaderBuffer.putShort(28, (short) 2);
                    } else {
                        this.traceHeaderBuffer.putShort(28, (short) 1);
                    }
                    // Bytes 25-28 get the node's 1-based index, bytes 1-4 and 5-8 both get the
                    // running trace number, and bytes 69-72 get scalar 1.
                    this.traceHeaderBuffer.putInt(24, traceIndex + 1);
                    this.traceHeaderBuffer.putInt(0, this.traceNumber);
                    this.traceHeaderBuffer.putInt(4, this.traceNumber);
                    this.traceHeaderBuffer.putShort(68, (short) 1);
                    this.traceHeaderBuffer.putShort(70, (short) 1);
                    if (this.extendedTrace) {
                        boolean negativeFound = false;
                        // One negative int column among the three is enough for -1.
                        if (0 <= componentLabelAIndex && pointDataSource.getAttributes().getInt(componentLabelAIndex) < 0) {
                            negativeFound = true;
                        }
                        if (0 <= componentLabelCIndex && pointDataSource.getAttributes().getInt(componentLabelCIndex) < 0) {
                            negativeFound = true;
                        }
                        if (0 <= componentLabelBIndex && pointDataSource.getAttributes().getInt(componentLabelBIndex) < 0) {
                            negativeFound = true;
                        }
                        if (negativeFound) {
                            this.traceHeaderBuffer.putShort(this.formatCodeOffset - 1, (short) -1);
                        } else {
                            this.traceHeaderBuffer.putShort(this.formatCodeOffset - 1, (short) 1);
                        }
                    }
                    // Incremented before writing; the header bytes already hold the current
                    // number.
                    ++this.traceNumber;
                    outputStream.write(this.traceHeaderBuffer.array(), 0, 240);
                    if (0 < this.sampleCount) {
                        int sampleEncodeIndex = 0;
                        // Cleared before each trace's samples are encoded.
                        while (sampleEncodeIndex < this.encodedSamples.length) {
                            this.encodedSamples[sampleEncodeIndex] = 0;
                            ++sampleEncodeIndex;
                        }
                        // Grown so copyTo has room for every value of this trace.
                        if (this.sampleBuffer.length < pointDataSource.getValues().size()) {
                            this.sampleBuffer = new float[pointDataSource.getValues().size()];
                        }
                        pointDataSource.getValues().copyTo(this.sampleBuffer);
                        if (resample) {
                            // The resampler takes the trace's first size values with its start and
                            // end, then fills samples using 0 and sampleInterval.
                            this.resampler.setRange(this.sampleBuffer, pointDataSource.getValues().size(), pointDataSource.getValues().getStart(), pointDataSource.getValues().getEnd());
                            this.resampler.setRangeReversed(this.samples, 0.0f, this.sampleInterval);
                            if (this.shortSamples) {
                                // Scale the samples so that the largest magnitude becomes 30000
                                float sample_max = 1.0E-10f;
                                int sampleIndex = 0;
                                while (sampleIndex < this.sampleCount) {
                                    sample_max = Math.max(sample_max, Math.abs(this.samples[sampleIndex]));
                                    ++sampleIndex;
                                }
                                // sample_max starts at 1e-10, so an all-zero trace divides safely;
                                // with peak 0.5 the gain is 60000, turning 0.5 into 30000 and
                                // -0.25 into -15000.
                                final float sampleAmplification = 30000.0f / sample_max;
                                sampleIndex = 0;
                                while (sampleIndex < this.sampleCount) {
                                    // The cast truncates toward zero, so 1234.9 becomes 1234.
                                    final short sample_short = (short)(sampleAmplification * this.samples[sampleIndex]);
                                    sampleScalarBuffer.putShort(2 * sampleIndex, sample_short);
                                    ++sampleIndex;
                                }
                                // Only 2 * sampleCount bytes are written, one short per output
                                // sample.
                                outputStream.write(sampleScalarBuffer.array(), 0, 2 * this.sampleCount);
                            } else {
                                // Encodes sampleCount floats into encodedSamples, whose full
                                // length is then written.
                                SampleConverter.encode(this.encodedSamples, this.samples, this.sampleCount);
                                outputStream.write(this.encodedSamples);
                            }
                        } else {
                            // the trace may be shorter than sampleCount, or shorter than an earlier one: zeros after it
                            if (this.sampleBuffer.length < this.sampleCount) {
                                // Grown so every index up to sampleCount - 1 is valid.
                                this.sampleBuffer = Arrays.copyOf(this.sampleBuffer, this.sampleCount);
                            }
                            // e.g. 3 values with sampleCount 5 leaves samples 3 and 4 at zero;
                            // values beyond sampleCount are never read below.
                            Arrays.fill(this.sampleBuffer, pointDataSource.getValues().size(), this.sampleBuffer.length, 0.0f);
                            if (this.shortSamples) {
                                // Scale the samples so that the largest magnitude becomes 30000
                                float sample_max = 1.0E-10f;
                                int sampleIndex = 0;
                                while (sampleIndex < this.sampleCount) {
                                    sample_max = Math.max(sample_max, Math.abs(this.sampleBuffer[sampleIndex]));
                                    ++sampleIndex;
                                }
                                // Same scaling as the resampled branch, applied to the raw values.
                                final float sampleAmplification = 30000.0f / sample_max;
                                sampleIndex = 0;
                                while (sampleIndex < this.sampleCount) {
                                    final short sample_short = (short)(sampleAmplification * this.sampleBuffer[sampleIndex]);
                                    sampleScalarBuffer.putShort(2 * sampleIndex, sample_short);
                                    ++sampleIndex;
                                }
                                outputStream.write(sampleScalarBuffer.array(), 0, 2 * this.sampleCount);
                            } else {
                                SampleConverter.encode(this.encodedSamples, this.sampleBuffer, this.sampleCount);
                                outputStream.write(this.encodedSamples);
                            }
                        }
                    }
                }
                ++traceIndex;
            }
            outputStream.close();
        } catch (final Exception e) {
            ErrorLog.log(e);
            throw e;
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    public boolean isFileReady() {
        return this.fileReady;
    }

    /**
     * Recreates the file from scratch with text and binary headers and enables writeSeismic.
     * Failures are printed rather than thrown and leave fileReady false.
     */
    public void writeHeaders() {
        RandomAccessFile outputFile = null;
        try {
            // Cleared first so a failure anywhere below leaves writeSeismic disabled.
            this.fileReady = false;
            FileUtils.delete(this.filePath);
            outputFile = new RandomAccessFile(this.filePath, SegyWriter.stringTable[0]);
            // Text header of 3200 bytes, pre-filled with spaces (byte 32).
            final byte[] buffer = new byte[3200];
            int bufferIndex = 0;
            while (bufferIndex < buffer.length) {
                buffer[bufferIndex] = 32;
                ++bufferIndex;
            }
            // A fixed prefix from the string table overwrites the start of the header.
            final String strEBCDIC = SegyWriter.stringTable[7];
            for (int strIndex = 0; strIndex < strEBCDIC.getBytes().length; ++strIndex) {
                buffer[strIndex] = strEBCDIC.getBytes()[strIndex];
            }
            // Two 40-byte records per 80-byte line, starting on the second line
            for (int i = 0; i < this.headerMapper.getRecordCount(); ++i) {
                final FieldDescriptor record_config = this.headerMapper.getRecord(i);
                // e.g. record 0 lands at byte 80, record 1 at 120, record 2 at 160, record 3 at
                // 200.
                int buf_pos = (1 + i / 2) * 80;
                if (i % 2 == 1) {
                    buf_pos += 40;
                }
                record_config.writeRecord(buffer, buf_pos);
            }
            // The bytes are read as text in the platform charset and re-encoded with the charset
            // named in stringTable[6] before writing.
            final byte[] encodedHeader = new String(buffer).getBytes(SegyWriter.stringTable[6]);
            outputFile.write(encodedHeader, 0, encodedHeader.length);
            // The clamped values are stored back, e.g. 0 becomes 1 and 6000 becomes 5000, so
            // writeSeismic uses the same values the header declares.
            this.sampleCount = Math.max(this.sampleCount, 1);
            this.sampleCount = Math.min(this.sampleCount, 5000);
            this.sampleInterval = Math.max(this.sampleInterval, 1.0f);
            this.sampleInterval = Math.min(this.sampleInterval, 50.0f);
            // Binary header of 400 bytes; fields not set below stay zero.
            final ByteBuffer bin_buffer = ByteBuffer.allocate(400);
            bin_buffer.order(this.byteOrder);
            bin_buffer.putInt(SegyFields.JobID.ByteOffset, 1000);
            bin_buffer.putInt(SegyFields.LineNumber.ByteOffset, 1000);
            bin_buffer.putInt(SegyFields.ReelNumber.ByteOffset, 1000);
            bin_buffer.putShort(SegyFields.EnsembleTraceCount.ByteOffset, (short)0);
            bin_buffer.putShort(SegyFields.TracesPerEnsembleExpected.ByteOffset, (short)0);
            bin_buffer.putShort(SegyFields.EnsembleTraceCountAuxiliary.ByteOffset, (short)0);
            // Adding 0.5 before the cast rounds to nearest, e.g. 1.0006 ms gives 1000.6 + 0.5 =
            // 1001.1, stored as 1001.
            bin_buffer.putShort(SegyFields.SampleIntervalMicro.ByteOffset, (short)(0.5f + this.microsPerUnit * this.sampleInterval));
            bin_buffer.putShort(SegyFields.SampleIntervalMicroOriginal.ByteOffset, (short)(0.5f + this.microsPerUnit * this.sampleInterval));
            bin_buffer.putShort(SegyFields.SamplesPerTrace.ByteOffset, (short) this.sampleCount);
            bin_buffer.putShort(SegyFields.SamplesPerTraceOriginal.ByteOffset, (short) this.sampleCount);
            if (this.shortSamples) {
                bin_buffer.putShort(SegyFields.FormatCode.ByteOffset, (short) 3);
            }
            else {
                bin_buffer.putShort(SegyFields.FormatCode.ByteOffset, (short) 1);
            }
            bin_buffer.putShort(SegyFields.Units.ByteOffset, (short) 1);
            outputFile.write(bin_buffer.array(), 0, 400);
            outputFile.close();
            // Reached only after both headers are written and the file is closed.
            this.fileReady = true;
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputFile != null) {
                    outputFile.close();
                }
            } catch (final Exception e) {
                ErrorLog.log(e);
            }
        }
    }

    private static final String[] stringTable;
    /**
     * Returns the input with each char XORed against one of five key characters chosen by its
     * position modulo 5, interned.
     */
    private static String decode(String encryptedString) {
        char[] chars = encryptedString.toCharArray();
        for (int i = 0, n = chars.length; i < n; i++) {
            char c = chars[i];
            switch(i % 5) {
                case 0: c ^= '['; break;
                case 1: c ^= 'G'; break;
                case 2: c ^= 'S'; break;
                case 3: c ^= '1'; break;
                case 4: c ^= '9'; break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
    static {
        // Built once at class load; entries serve as file mode, schema lookup keys, charset name
        // and header prefix for the methods above.
        String[] strTable = new String[8];
        strTable[0] = decode("");
        strTable[1] = decode("");
        strTable[2] = decode("");
        strTable[3] = decode("");
        strTable[4] = decode("");
        strTable[5] = decode("");
        strTable[6] = decode("");
        strTable[7] = decode("");
        stringTable = strTable;
    }
}
