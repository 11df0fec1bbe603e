// Stand-in for AppUpdater (com.github.javiersantos.appupdater.objects.Update): the latest published version.
package com.github.javiersantos.appupdater.objects;

import java.net.URL;

public class Update {

    private final String latestVersion;
    private final String releaseNotes;
    private final URL urlToDownload;

    public Update(String latestVersion, String releaseNotes, URL urlToDownload) {
        this.latestVersion = latestVersion;
        this.releaseNotes = releaseNotes;
        this.urlToDownload = urlToDownload;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public String getReleaseNotes() {
        return releaseNotes;
    }

    /** Where the new version's package can be fetched, or null when the store gave none. */
    public URL getUrlToDownload() {
        return urlToDownload;
    }
}
