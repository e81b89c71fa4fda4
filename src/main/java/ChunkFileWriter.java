/*
 * Writes one sorted chunk of an external sort to disk, all inside the constructor. The first count
 * entries are copied from the source and sorted with ChunkEntryComparator. Each is then serialized
 * into the source's shared buffer at offset i * entrySize, and the filled part of the buffer is
 * written to directory/prefix+index. Any failure is reported to ErrorLog, not thrown.
 */
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

public class ChunkFileWriter
{
    public String path;
    public int count;

    /**
     * The buffer is shared through the source, so each new writer overwrites what an earlier one
     * put there.
     */
    final ExternalSorter source;


    public ChunkFileWriter(ExternalSorter source, String prefix, int index, int count)
    {
        int flag = ExternalSorter.mode;

        this.source = source;

        try
        {
            // Sort the first count entries

            this.count = count;

            ArrayList entries;

            entries = new ArrayList();

            // A nonzero mode stops after the first entry and skips the rest of the block
            sorting:
            {
                for (int i = 0; i < this.count; ++i)
                {
                    // Needs at least count entries in source.entries; with fewer, get throws and
                    // the catch reports it.
                    entries.add(source.entries.get(i));

                    if (flag != 0)
                    {
                        break sorting;
                    }
                }

                Collections.sort(entries, new ChunkEntryComparator());
            }

            // Compose chunk file contents and write to file

            writing:
            {
                for (int i = 0; i < this.count; ++i)
                {
                    ((ChunkEntry) entries.get(i)).writeTo(source.buffer, i * source.entrySize);

                    if (flag != 0)
                    {
                        break writing;
                    }
                }

                // Example: directory "/tmp", prefix "chunk", index 3 gives "/tmp/chunk3".
                path = source.directory + "/" + prefix + Integer.toString(index);
            }

            RandomAccessFile randomFile = new RandomAccessFile(path, accessMode);

            // Writes entrySize * count bytes, so the buffer must hold at least that many;
            // entrySize 16 and count 100 write 1600 bytes.
            randomFile.write(source.buffer.array(), 0, source.entrySize*this.count);
            randomFile.close();
        }
        catch (Exception exception)
        {
            ErrorLog.report(exception);
        }
    }


    /**
     * Mode string passed to RandomAccessFile, built once when the class loads.
     */
    static private final String accessMode;
    static
    {
        // XOR-decoded with a repeating five-character key
        char[] chars = "".toCharArray();

        for (int n = 0; n < chars.length; ++n)
        {
            int key;

            // The key cycles with the character position, repeating every five characters.
            switch (n % 5)
            {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 16;
                    break;
            }

            chars[n] = (char)(chars[n] ^ key);
        }

        accessMode = new String(chars).intern();
    }
}
