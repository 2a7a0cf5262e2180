/*
 * Adapts Observer so subclasses receive only DownloadEntry notifications; any other argument is
 * ignored.
 */
package app.download.store;

import com.dalsaria.downloader.entities.DownloadEntry;

import java.util.Observable;
import java.util.Observer;

public abstract class EntryObserver implements Observer {
    @Override
    public void update(Observable o, Object arg) {
        if(arg instanceof DownloadEntry) {
            this.onEntryChanged((DownloadEntry)arg);
        }

    }

    public abstract void onEntryChanged(DownloadEntry entry);
}
