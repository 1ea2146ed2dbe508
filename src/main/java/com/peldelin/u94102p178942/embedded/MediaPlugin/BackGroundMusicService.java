package com.peldelin.u94102p178942.embedded.MediaPlugin;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Background music service. MP3 streams through StreamProxy into mediaPlayer. AAC is downloaded by
 * AacDownloadRunnable into two alternating buffers, whose portions aacPlayer and nextAacPlayer play
 * in turn. Callers reach it through the BackGroundMusicStub that onBind hands out; the work is done
 * on the main thread through ServiceHandler's messages.
 */
public class BackGroundMusicService extends Service
    implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener
{
    MusicItem currentItem;
    // the current item's URL's extension: "mp3" or "aac"
    String streamFormat;
    // 0 stopped, 1 preparing or waiting for the next AAC portion, 2 paused by the user, 6 playing
    int playbackState;
    int bufferedPercent;
    MediaPlayer mediaPlayer;
    StreamProxy streamProxy;
    // aacPlayer plays the current portion, nextAacPlayer holds the one after it
    AacPlayer aacPlayer;
    AacPlayer nextAacPlayer;
    // 8 downloading, 9 both portions in place, 10 the download has ended
    int downloadState;
    long downloadedBytes;
    // the buffer being written: 1 fills aacPlayer's portion, 2 nextAacPlayer's
    int activeBuffer;
    File firstBufferFile;
    File secondBufferFile;
    File firstPlayFile;
    File secondPlayFile;
    FileOutputStream firstBufferStream;
    FileOutputStream secondBufferStream;
    ServiceHandler handler;
    private Thread downloadThread;
    private CallStateListener callStateListener;

    public void onCreate()
    {
        super.onCreate();
        handler = new ServiceHandler(this);
        callStateListener = new CallStateListener(this);
        ((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void onDestroy()
    {
        ((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        stopPlayback();
        super.onDestroy();
    }

    public IBinder onBind(Intent intent)
    {
        return new MusicBinder();
    }

    static void access$3300(BackGroundMusicService service)
    {
        service.downloadedBytes = 0L;
    }

    static void access$1000(BackGroundMusicService service, File from, File to) throws IOException
    {
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    static void access$1100(BackGroundMusicService service, String where, Exception e)
    {
        Log.e("BackGroundMusicService", where, e);
    }

    static void access$1800(BackGroundMusicService service)
    {
        service.initStream();
    }

    static void access$2100(BackGroundMusicService service)
    {
        service.mediaPlayer.start();
    }

    static void access$2200(BackGroundMusicService service)
    {
        service.startAac();
    }

    static void access$1300(BackGroundMusicService service)
    {
        service.streamProxy = null;
        service.playbackState = 0;
    }

    /** Message 4: gets the current item's stream ready for its format, then sends 5. */
    private void initStream()
    {
        try
        {
            String url = currentItem.getUrl();
            streamFormat = url.substring(url.lastIndexOf('.') + 1);
            bufferedPercent = 0;
            if(streamFormat.equalsIgnoreCase("mp3"))
            {
                streamProxy = new StreamProxy();
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnBufferingUpdateListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setDataSource(streamProxy.getUrl(url));
            } else
            if(streamFormat.equalsIgnoreCase("aac"))
            {
                initAac();
            } else
            {
                handler.sendEmptyMessage(17);
                return;
            }
            handler.sendEmptyMessage(5);
        }
        catch(Exception e)
        {
            access$1100(this, "BackGroundMusicService.initStream()", e);
            handler.sendEmptyMessage(0);
        }
    }

    private void initAac() throws IOException
    {
        File dir = getCacheDir();
        firstBufferFile = new File(dir, "buffer1.aac");
        secondBufferFile = new File(dir, "buffer2.aac");
        firstPlayFile = new File(dir, "play1.aac");
        secondPlayFile = new File(dir, "play2.aac");
        firstPlayFile.delete();
        secondPlayFile.delete();
        firstBufferStream = new FileOutputStream(firstBufferFile);
        secondBufferStream = new FileOutputStream(secondBufferFile);
        aacPlayer = new AacPlayer();
        nextAacPlayer = new AacPlayer();
        aacPlayer.setOnCompletionListener(this);
        aacPlayer.setOnErrorListener(this);
        nextAacPlayer.setOnCompletionListener(this);
        nextAacPlayer.setOnErrorListener(this);
        activeBuffer = 1;
        downloadState = 8;
    }

    /** Message 5: MP3 prepares (then message 6 starts it); AAC starts its download. */
    void startPlayback()
    {
        playbackState = 1;
        if(streamFormat.equalsIgnoreCase("mp3"))
        {
            mediaPlayer.prepareAsync();
        } else
        {
            downloadThread = new Thread(new AacDownloadRunnable(this));
            downloadThread.start();
        }
    }

    /** Starts the current AAC portion when playback waits for it. */
    private void startAac()
    {
        if(playbackState == 1 && firstPlayFile.exists())
        {
            aacPlayer.play();
            playbackState = 6;
        }
    }

    /** Message 8: resumes what the user paused. */
    void restartPlayback()
    {
        if(playbackState == 2)
        {
            player().start();
            playbackState = 6;
        }
    }

    /** Message 10: the download has ended; what it left in the active buffer becomes the last portion. */
    void finishAacDownload()
    {
        downloadState = 10;
        bufferedPercent = 100;
        File buffer = activeBuffer == 1 ? firstBufferFile : secondBufferFile;
        File play = activeBuffer == 1 ? firstPlayFile : secondPlayFile;
        try
        {
            if(buffer.length() > 0L && !play.exists())
            {
                access$1000(this, buffer, play);
                new FileOutputStream(buffer).close();
                (activeBuffer == 1 ? aacPlayer : nextAacPlayer).setDataSource(play.getAbsolutePath());
            }
        }
        catch(Exception e)
        {
            access$1100(this, "BackGroundMusicService.finishAacDownload()", e);
        }
        startAac();
    }

    /** Message 15: ends the download and the players, so that another track can be prepared. */
    void stopPlayback()
    {
        downloadState = 10;
        try
        {
            if(downloadThread != null)
                downloadThread.join();
        }
        catch(InterruptedException e) { }
        // what the ended download sent belongs to the old track
        handler.removeMessages(9);
        handler.removeMessages(10);
        if(streamProxy != null)
            streamProxy.stop();
        streamProxy = null;
        for(MediaPlayer player : new MediaPlayer[] { mediaPlayer, aacPlayer, nextAacPlayer })
            if(player != null)
                player.release();
        mediaPlayer = aacPlayer = nextAacPlayer = null;
        playbackState = 0;
    }

    public void onPrepared(MediaPlayer player)
    {
        handler.sendEmptyMessage(6);
    }

    public void onBufferingUpdate(MediaPlayer player, int percent)
    {
        bufferedPercent = percent;
    }

    public boolean onError(MediaPlayer player, int what, int extra)
    {
        handler.sendEmptyMessage(17);
        return true;
    }

    public void onCompletion(MediaPlayer player)
    {
        if(player == mediaPlayer)
        {
            playbackState = 0;
            return;
        }
        // The ended portion's player and file are freed for the portion after the next one: the two
        // slots change places, buffers with them, so that aacPlayer is always the playing one.
        firstPlayFile.delete();
        aacPlayer.reset();
        AacPlayer freed = aacPlayer;
        aacPlayer = nextAacPlayer;
        nextAacPlayer = freed;
        File file = firstPlayFile;
        firstPlayFile = secondPlayFile;
        secondPlayFile = file;
        file = firstBufferFile;
        firstBufferFile = secondBufferFile;
        secondBufferFile = file;
        FileOutputStream stream = firstBufferStream;
        firstBufferStream = secondBufferStream;
        secondBufferStream = stream;
        activeBuffer = 3 - activeBuffer;
        if(downloadState == 10)
            finishAacDownload();
        else
            downloadState = 8;
        if(firstPlayFile.exists())
            aacPlayer.play();
        else
            playbackState = downloadState == 10 ? 0 : 1;
    }

    private boolean isStarted()
    {
        return playbackState == 6 || playbackState == 2;
    }

    private MediaPlayer player()
    {
        return streamFormat.equalsIgnoreCase("aac") ? aacPlayer : mediaPlayer;
    }

    private boolean isConnected()
    {
        NetworkInfo info = ((ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The binder handed to callers: each call of IBackGroundMusicService acts on this service. */
    private final class MusicBinder extends BackGroundMusicStub
    {
        public int getBufferedPercent()
        {
            return bufferedPercent;
        }

        public int getCurrentPosition()
        {
            return isStarted() ? player().getCurrentPosition() : 0;
        }

        public int getDuration()
        {
            return isStarted() ? player().getDuration() : 0;
        }

        public int getPlaybackStatus()
        {
            return playbackState;
        }

        public void pause()
        {
            if(playbackState == 6)
            {
                player().pause();
                playbackState = 2;
            }
        }

        public void play()
        {
            handler.sendEmptyMessage(8);
        }

        public void prepare()
        {
            handler.sendEmptyMessage(isConnected() ? 4 : 1);
        }

        public void reset()
        {
            handler.sendEmptyMessage(15);
        }

        public void seekTo(int position)
        {
            if(isStarted())
                player().seekTo(position);
        }

        public void setDataSource(String path)
        {
            currentItem = new MusicItem(path, path, null, null, null);
        }

        public void setTrack(String title, String url, String description, String coverUrl, String author)
        {
            currentItem = new MusicItem(title, url, description, coverUrl, author);
        }

        public void setTrackAt(String title, String url, String description, String coverUrl, String author, int index)
        {
            setTrack(title, url, description, coverUrl, author);
        }

        public void stop()
        {
            handler.sendEmptyMessage(15);
            handler.sendEmptyMessage(2);
        }
    }
}
