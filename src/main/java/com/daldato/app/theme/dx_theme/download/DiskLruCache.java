/*
 * Instances come only from open, which replays any existing journal into lruEntries and size and
 * then writes a compacted journal. Writing goes edit, then the editor's streams, then commit,
 * which renames the dirty files over the clean ones and records the new size; reads open one
 * stream per value through get. Every journal line raises opCount and can schedule a background
 * CallTaskRunnable, while trimToSize runs from flush and close. Public methods synchronize on the
 * instance and share lruEntries, editors, size and the journal writer.
 */
package com.daldato.app.theme.dx_theme.download;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * A directory of cached files, at most maxSize bytes, dropping the least recently used entries
 * first. Entry "k" keeps value i in the file "k.i". The file "journal" lists every change, one per
 * line ("CLEAN k size", "DIRTY k", "REMOVE k", "READ k"), so the entries survive a restart; it is
 * rewritten once it holds too many lines.
 */
public class DiskLruCache {

    static final String JOURNAL = "journal";
    /**
     * The first journal line must be this text followed by appVersion and valueCount, or open
     * drops the whole cache; changing either value therefore empties it.
     */
    static final String MAGIC = "dx.DiskLruCache 1";

    final File directory;
    private final int appVersion;
    private final int valueCount;
    private final long maxSize;
    /**
     * Sum of the recorded sizes of all clean entries; it can exceed maxSize until trimToSize runs.
     */
    private long size = 0;

    /**
     * Key to the entry's size in bytes, eldest access first.
     */
    final LinkedHashMap lruEntries = new LinkedHashMap(0, 0.75f, true);
    /**
     * Keys with an open editor; such a key cannot be edited again until commit or close removes
     * it.
     */
    private final HashMap editors = new HashMap();
    Writer journalWriter;
    /**
     * Counts journal lines replayed by readJournal and written by journal.
     */
    int opCount;
    final Callable cleanupCallable = new TrimJournalCallable(this);

    private DiskLruCache(File directory, int appVersion, int valueCount, long maxSize) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        // Creates the directory if needed; an existing one is left as is.
        directory.mkdirs();
        DiskLruCache cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
        File journal = new File(directory, JOURNAL);
        if (journal.exists()) {
            try {
                cache.readJournal(journal);
            } catch (IOException e) {
                // An unreadable journal starts the cache afresh.
                DebugLog.error("dropping cache " + directory, e);
                new DirectoryHandle(directory).run();
                directory.mkdirs();
                cache.lruEntries.clear();
                cache.size = 0;
            }
        }
        // Always rewrites the journal, whether it was read, reset or missing, so each open starts
        // with one CLEAN line per entry.
        cache.rebuildJournal();
        return cache;
    }

    private void readJournal(File journal) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(journal));
        try {
            if (!(MAGIC + " " + appVersion + " " + valueCount).equals(reader.readLine())) {
                throw new IOException("unexpected journal header");
            }
            HashSet dirty = new HashSet();
            String line;
            while ((line = reader.readLine()) != null) {
                // Split on single spaces, so keys must contain no spaces: "CLEAN a b 10" has four
                // parts and fails.
                String[] parts = line.split(" ");
                if (parts.length < 2) {
                    throw new IOException("unexpected journal line: " + line);
                }
                String key = parts[1];
                // A CLEAN line without a size has two parts, skips this branch and is rejected
                // below.
                if ("CLEAN".equals(parts[0]) && parts.length == 3) {
                    lruEntries.put(key, Long.valueOf(parts[2]));
                    // A later CLEAN closes an earlier DIRTY for the same key.
                    dirty.remove(key);
                } else if ("DIRTY".equals(parts[0])) {
                    dirty.add(key);
                } else if ("REMOVE".equals(parts[0])) {
                    lruEntries.remove(key);
                    dirty.remove(key);
                } else if ("READ".equals(parts[0])) {
                    // With the access-ordered map, this get moves the key to the most recent end,
                    // replaying the read.
                    lruEntries.get(key);
                } else {
                    throw new IOException("unexpected journal line: " + line);
                }
                opCount++;
            }
            // Edits that never finished leave only their unpublished files behind.
            for (Iterator it = dirty.iterator(); it.hasNext(); ) {
                deleteFiles((String) it.next(), true);
            }
            // size is computed once, from the final entries, after all lines are replayed.
            for (Iterator it = lruEntries.values().iterator(); it.hasNext(); ) {
                size += ((Long) it.next()).longValue();
            }
        } finally {
            reader.close();
        }
    }

    /**
     * Writes a journal of the current entries only.
     */
    synchronized void rebuildJournal() throws IOException {
        if (journalWriter != null) {
            // The old append writer is closed before the file it writes to is replaced.
            journalWriter.close();
        }
        File tmp = new File(directory, JOURNAL + ".tmp");
        Writer writer = new FileWriter(tmp);
        try {
            writer.write(MAGIC + " " + appVersion + " " + valueCount + "\n");
            for (Iterator it = lruEntries.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                writer.write("CLEAN " + entry.getKey() + " " + entry.getValue() + "\n");
            }
            // Open edits are kept as DIRTY lines, so after a crash readJournal deletes their
            // unfinished files.
            for (Iterator it = editors.keySet().iterator(); it.hasNext(); ) {
                writer.write("DIRTY " + it.next() + "\n");
            }
        } finally {
            writer.close();
        }
        // Writing to journal.tmp first keeps the old journal in place until the new one is
        // complete.
        if (!tmp.renameTo(new File(directory, JOURNAL))) {
            throw new IOException("could not replace the journal in " + directory);
        }
        // Reopened in append mode, so later journal calls add lines after the compacted content.
        journalWriter = new FileWriter(new File(directory, JOURNAL), true);
    }

    /**
     * The journal is rewritten once it holds 2000 lines and at least as many lines as entries.
     */
    boolean isRebuildRequired() {
        // Example: 2000 lines with 150 entries triggers a rebuild; 2000 lines with 2500 entries
        // does not.
        return opCount >= 2000 && opCount >= lruEntries.size();
    }

    File cleanFile(String key, int index) {
        // Entry "k" value 1 lives in "k.1"; its in-progress copy is "k.1.tmp".
        return new File(directory, key + "." + index);
    }

    File dirtyFile(String key, int index) {
        return new File(directory, key + "." + index + ".tmp");
    }

    /**
     * Null when the entry is absent or is missing one of its files.
     */
    public synchronized DiskCacheSnapshot get(String key) throws IOException {
        checkNotClosed();
        // This lookup also marks the key as most recently used.
        if (lruEntries.get(key) == null) {
            return null;
        }
        InputStream[] streams = new InputStream[valueCount];
        try {
            for (int i = 0; i < valueCount; i++) {
                streams[i] = new FileInputStream(cleanFile(key, i));
            }
        } catch (IOException e) {
            // Closes the streams opened before the failure; the remaining array slots are null and
            // are skipped.
            new DiskCacheSnapshot(streams).close();
            return null;
        }
        // READ lines let the next open replay the access order.
        journal("READ " + key);
        return new DiskCacheSnapshot(streams);
    }

    /**
     * Null while another edit of the same key is open.
     */
    public synchronized DiskCacheEditor edit(String key) throws IOException {
        checkNotClosed();
        if (editors.containsKey(key)) {
            // A second caller gets null rather than waiting.
            return null;
        }
        DiskCacheEditor editor = new DiskCacheEditor(this, key);
        editors.put(key, editor);
        journal("DIRTY " + key);
        // Flushed at once so the DIRTY line reaches disk before any value file is written.
        journalWriter.flush();
        return editor;
    }

    synchronized void completeEdit(DiskCacheEditor editor, boolean success) throws IOException {
        // The key is freed first, so a new edit can start even when this one fails.
        editors.remove(editor.key);
        String key = editor.key;
        if (success) {
            for (int i = 0; i < valueCount; i++) {
                // Every index must have been written; a missing dirty file turns the commit into a
                // failure.
                if (!dirtyFile(key, i).exists()) {
                    success = false;
                }
            }
        }
        if (!success) {
            deleteFiles(key, true);
            // A failed edit of a new key is closed with REMOVE; an existing key keeps its earlier
            // clean values and gets no line.
            if (!lruEntries.containsKey(key)) {
                journal("REMOVE " + key);
            }
            return;
        }
        long entrySize = 0;
        for (int i = 0; i < valueCount; i++) {
            File clean = cleanFile(key, i);
            // The old clean file is deleted before the rename so the dirty file can take its name.
            clean.delete();
            dirtyFile(key, i).renameTo(clean);
            entrySize += clean.length();
        }
        Long old = (Long) lruEntries.put(key, Long.valueOf(entrySize));
        // Adjusts by the difference: an entry going from 300 to 500 bytes adds 200.
        size += entrySize - (old == null ? 0 : old.longValue());
        journal("CLEAN " + key + " " + entrySize);
        journalWriter.flush();
    }

    private void journal(String line) throws IOException {
        journalWriter.write(line + "\n");
        opCount++;
        if (size > maxSize || isRebuildRequired()) {
            // The check runs after every line, so each line written while over size or over the
            // line limit schedules another task.
            TaskExecutor.executeLowPriority(new CallTaskRunnable(this));
        }
    }

    private void deleteFiles(String key, boolean dirty) {
        for (int i = 0; i < valueCount; i++) {
            (dirty ? dirtyFile(key, i) : cleanFile(key, i)).delete();
        }
    }

    /**
     * Drops the least recently used entries until the cache fits in maxSize.
     */
    synchronized void trimToSize() throws IOException {
        while (size > maxSize && !lruEntries.isEmpty()) {
            // The first key in access order is the least recently used one.
            String key = (String) lruEntries.keySet().iterator().next();
            size -= ((Long) lruEntries.remove(key)).longValue();
            deleteFiles(key, false);
            // Each removal writes a journal line, which can schedule further background work.
            journal("REMOVE " + key);
        }
    }

    public synchronized boolean isClosed() {
        return journalWriter == null;
    }

    private void checkNotClosed() {
        // A null writer marks the closed state that close sets.
        if (journalWriter == null) {
            throw new IllegalStateException("cache is closed");
        }
    }

    public synchronized void flush() throws IOException {
        checkNotClosed();
        // Trims before flushing so the REMOVE lines of evicted entries are written out with the
        // rest.
        trimToSize();
        journalWriter.flush();
    }

    /**
     * Open edits are dropped.
     */
    public synchronized void close() throws IOException {
        if (journalWriter == null) {
            return;
        }
        // Only the dirty files of open edits are deleted; their keys are then dropped from
        // editors.
        for (Iterator it = new ArrayList(editors.keySet()).iterator(); it.hasNext(); ) {
            deleteFiles((String) it.next(), true);
        }
        editors.clear();
        trimToSize();
        journalWriter.close();
        // A null writer makes isClosed true and makes get, edit and flush throw
        // IllegalStateException.
        journalWriter = null;
    }

    /**
     * Closes the cache and deletes its directory.
     */
    public void delete() throws IOException {
        // Closing first stops the journal writer before its directory is deleted.
        close();
        new DirectoryHandle(directory).run();
    }
}
