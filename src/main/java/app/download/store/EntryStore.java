/*
 * An in-memory singleton map of download entries keyed by id and kept in insertion order. Each
 * save notifies Observers, but removal does not. The context argument is not kept.
 */
package app.download.store;

import android.content.Context;

import com.dalsaria.downloader.entities.DownloadEntry;
import com.dalsaria.downloader.entities.DownloadStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;

public class EntryStore extends Observable {
    private static EntryStore instance;
    private LinkedHashMap<String , DownloadEntry> entries;

    private EntryStore(Context context) {
        this.entries = new LinkedHashMap<>();
    }

    public static synchronized EntryStore getInstance(Context context) {
        if(instance == null) {
            instance = new EntryStore(context);
        }

        return instance;
    }

    public DownloadEntry getEntry(String entryId) {
        return this.entries.get(entryId);
    }

    /**
     * Returns null, not an empty list, when no entry is paused.
     */
    public ArrayList<DownloadEntry> getPausedEntries() {
        ArrayList<DownloadEntry> pausedEntries = null;

        for (Map.Entry<String, DownloadEntry> entry : this.entries.entrySet()) {
            if(entry.getValue().status == DownloadStatus.paused) {
                if(pausedEntries == null) {
                    pausedEntries = new ArrayList<>();
                }

                pausedEntries.add(entry.getValue());
            }
        }

        return pausedEntries;
    }

    public void saveEntry(DownloadEntry entry) {
        if(entry == null) {
            return;
        }

        // Saving an existing id replaces its entry but keeps its original position in the order.
        // setChanged must come first, or Observable sends no notification.
        this.entries.put(entry.id, entry);
        this.setChanged();
        this.notifyObservers(entry);
    }

    /**
     * Returns the live map, so changes made through it skip observer notification.
     */
    public LinkedHashMap<String, DownloadEntry> getEntries() {
        return this.entries;
    }

    public void removeEntry(DownloadEntry entry) {
        this.entries.remove(entry.id);
    }

    public boolean containsEntry(String entryId) {
        return this.entries.containsKey(entryId);
    }
}
