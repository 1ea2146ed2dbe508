/*
 * Keeps the screen and the service in step. The chosen item's text is shown first; once the
 * binding arrives the service is given that item and asked to prepare, and this screen marks
 * itself as playing. A poll on the main looper starts 3 s later and repeats every second. Each
 * poll copies duration, position and buffered share into the seek bar, and notes when the service
 * reports 6 so that drags may seek. The play/pause button switches on the screen's own copy of the
 * state codes, 6 playing and 2 paused, and sends pause or play to match.
 */
package com.peldelin.u94102p178942.embedded.MediaPlugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.peldelin.u94102p178942.R;

import java.util.List;

/**
 * The player screen. Its caller hands the list of MusicItems ("musicItems") and the index to play
 * ("currentIndex") in the Intent; the screen binds BackGroundMusicService and plays that item.
 * Message 1009 stops the progress updates while a track changes, 1008 polls the service.
 */
public class AudioPlayer extends Activity
    implements ServiceConnection, Handler.Callback, View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
    /**
     * Index into musicItems of the track on show; 0 when the Intent carries no "currentIndex".
     */
    int currentIndex;
    List<MusicItem> musicItems;
    Handler handler;
    /**
     * Becomes true on the first poll that finds the service at state 6; seek bar drags are ignored
     * until then.
     */
    boolean trackReady;
    IBackGroundMusicService musicService;
    ImageButton playPauseButton;
    /**
     * Screen-side copy of the service codes (6 playing, 2 paused), which decides what the next
     * button press does.
     */
    int playbackState;
    private TextView titleView;
    private TextView authorView;
    private TextView descriptionView;
    private SeekBar seekBar;

    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_player);
        // The caller must supply the list, because updateTrackInfo reads it before anything else.
        musicItems = (List<MusicItem>)getIntent().getSerializableExtra("musicItems");
        currentIndex = getIntent().getIntExtra("currentIndex", 0);
        // Callback is this activity on the main looper, so handleMessage may touch the seek bar
        // directly.
        handler = new Handler(Looper.getMainLooper(), this);
        titleView = findViewById(R.id.title);
        authorView = findViewById(R.id.author);
        descriptionView = findViewById(R.id.description);
        seekBar = findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        playPauseButton = findViewById(R.id.play_pause);
        playPauseButton.setOnClickListener(this);
        findViewById(R.id.previous).setOnClickListener(new PreviousClickListener(this));
        findViewById(R.id.next).setOnClickListener(new NextClickListener(this));
        // The text is filled in before the service is bound, so it appears even if binding is
        // slow.
        updateTrackInfo();
        // BIND_AUTO_CREATE starts the service if needed; onServiceConnected follows later on the
        // main thread.
        bindService(new Intent(this, BackGroundMusicService.class), this, BIND_AUTO_CREATE);
    }

    protected void onDestroy()
    {
        // Pending polls are dropped before unbinding, so none runs after the screen has gone.
        handler.removeMessages(1008);
        unbindService(this);
        super.onDestroy();
    }

    void updateTrackInfo()
    {
        MusicItem item = musicItems.get(currentIndex);
        titleView.setText(item.getTitle());
        authorView.setText(item.getAuthor());
        descriptionView.setText(item.getDescription());
    }

    public void onServiceConnected(ComponentName name, IBinder service)
    {
        musicService = BackGroundMusicStub.asInterface(service);
        MusicItem item = musicItems.get(currentIndex);
        try
        {
            // The index goes along as well, but the service's setTrackAt stores only the item.
            musicService.setTrackAt(item.getTitle(), item.getUrl(), item.getDescription(), item.getCoverUrl(), item.getAuthor(), currentIndex);
            // Depending on connectivity, the service queues either its start message or its
            // no-connection message.
            musicService.prepare();
            // The state is set to playing as soon as prepare is requested, so the first button
            // press pauses.
            playbackState = 6;
        }
        catch(RemoteException e) { }
        // The first poll comes 3 s after connection; each poll then schedules the next.
        handler.sendEmptyMessageDelayed(1008, 3000L);
    }

    public void onServiceDisconnected(ComponentName name)
    {
        musicService = null;
    }

    public boolean handleMessage(Message message)
    {
        // Every message clears pending polls, so any message other than 1008 (such as 1009) ends
        // polling, while 1008 re-arms it below.
        handler.removeMessages(1008);
        if(message.what == 1008)
        {
            try
            {
                int duration = musicService.getDuration();
                seekBar.setMax(duration);
                seekBar.setProgress(musicService.getCurrentPosition());
                // Multiplied before dividing, so integer division keeps the share; for example,
                // 10000 ms and 40 % give 4000, whereas 40 / 100 would give 0.
                seekBar.setSecondaryProgress(duration * musicService.getBufferedPercent() / 100);
                if(musicService.getPlaybackStatus() == 6)
                    trackReady = true;
            }
            catch(RemoteException e) { }
            handler.sendEmptyMessageDelayed(1008, 1000L);
        }
        return true;
    }

    /** The play/pause button. */
    public void onClick(View view)
    {
        try
        {
            if(playbackState == 6)
            {
                musicService.pause();
                playbackState = 2;
                playPauseButton.setImageResource(R.drawable.icon_play);
            } else
            {
                musicService.play();
                playbackState = 6;
                playPauseButton.setImageResource(R.drawable.icon_pause);
            }
        }
        catch(RemoteException e) { }
    }

    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
    {
        try
        {
            // Polls call setProgress, which reports fromUser false, so they never seek; only user
            // drags after trackReady do.
            if(fromUser && trackReady)
                musicService.seekTo(progress);
        }
        catch(RemoteException e) { }
    }

    /**
     * Required by the listener interface; touches need no handling.
     */
    public void onStartTrackingTouch(SeekBar bar)
    {
    }

    public void onStopTrackingTouch(SeekBar bar)
    {
    }
}
