/** The words of the SEG-Y binary file header, each at its byte offset within the 400-byte header. */
public enum SegyFields {
    JobID(0),
    LineNumber(4),
    ReelNumber(8),
    EnsembleTraceCount(12),
    EnsembleTraceCountAuxiliary(14),
    SampleIntervalMicro(16),
    SampleIntervalMicroOriginal(18),
    SamplesPerTrace(20),
    SamplesPerTraceOriginal(22),
    FormatCode(24),
    TracesPerEnsembleExpected(26),
    Units(54);

    /**
     * Offsets are zero-based: JobID fills bytes 0-3 and EnsembleTraceCount bytes 12-13. The writer
     * puts ints at 0, 4 and 8 and shorts elsewhere.
     */
    public final int ByteOffset;

    SegyFields(int byteOffset) {
        this.ByteOffset = byteOffset;
    }
}
