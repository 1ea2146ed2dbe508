package com.peldelin.u94102p178942.embedded.MediaPlugin;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one AAC portion at a time. A portion it is given is prepared at once, so play() can start it
 * as soon as its turn comes.
 */
final class AacPlayer extends MediaPlayer
{
    public void setDataSource(String path) throws IOException
    {
        super.setDataSource(path);
        prepare();
    }

    public void play()
    {
        start();
    }
}
