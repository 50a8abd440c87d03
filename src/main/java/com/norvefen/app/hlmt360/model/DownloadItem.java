package com.norvefen.app.hlmt360.model;

/**
 * One row of a product consideration: a file to download (downloadType true) or a detail page to
 * view (false), with the URL path and the title shown for it.
 */
public class DownloadItem {
    private boolean downloadType;
    private String url;
    private String title;

    public DownloadItem(boolean downloadType, String url, String title) {
        this.downloadType = downloadType;
        this.url = url;
        this.title = title;
    }

    public boolean isDownloadType() {
        return downloadType;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
