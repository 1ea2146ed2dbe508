/*
 * Holds one track's five strings, unchanged after construction; any of them may be null, as the
 * service's setDataSource passes nulls for description, cover and author.
 */
package com.peldelin.u94102p178942.embedded.MediaPlugin;

import java.io.Serializable;

/**
 * One track of the player's list. Serializable, so that AudioPlayer's caller can hand the list in
 * the Intent.
 */
public class MusicItem implements Serializable
{
    private final String title;
    private final String url;
    private final String description;
    private final String coverUrl;
    private final String author;

    /**
     * The values are stored exactly as given; the player's text views show title, author and
     * description, and the service plays url.
     */
    public MusicItem(String title, String url, String description, String coverUrl, String author)
    {
        this.title = title;
        this.url = url;
        this.description = description;
        this.coverUrl = coverUrl;
        this.author = author;
    }

    public String getTitle()
    {
        return title;
    }

    public String getUrl()
    {
        return url;
    }

    public String getDescription()
    {
        return description;
    }

    public String getCoverUrl()
    {
        return coverUrl;
    }

    public String getAuthor()
    {
        return author;
    }
}
