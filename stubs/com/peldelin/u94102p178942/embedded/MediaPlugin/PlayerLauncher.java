package com.peldelin.u94102p178942.embedded.MediaPlugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.peldelin.u94102p178942.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the launcher and the device: the README's start. It serves the audio files of the
 * folder -Dtracks names from 127.0.0.1 with the JDK's HttpServer (or takes -Dtracks as URLs split
 * by spaces), opens AudioPlayer on item -Dindex with the real BackGroundMusicService bound, runs the
 * main looper for -Dseconds and prints what the screen shows each second. ShadowMediaPlayer stands
 * in for the decoder: a source lasts as long as its bytes take at 128 kbit/s.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerLauncher
{
    @Test
    public void start() throws Exception
    {
        String tracks = System.getProperty("tracks", ".");
        ArrayList<MusicItem> items = new ArrayList<>();
        File folder = new File(tracks);
        if(folder.isDirectory())
        {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                byte[] body = Files.readAllBytes(new File(folder, exchange.getRequestURI().getPath()).toPath());
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
            String[] names = folder.list();
            Arrays.sort(names);
            for(String name : names)
                items.add(new MusicItem(name, "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name, folder.getPath(), "", ""));
        } else
        {
            for(String url : tracks.trim().split("\\s+"))
                items.add(new MusicItem(url.substring(url.lastIndexOf('/') + 1), url, url, "", ""));
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String path = ReflectionHelpers.getField(source, "dataSource");
            long bytes = new File(path).length();
            try
            {
                if(!new File(path).isFile())
                    bytes = new URL(path).openConnection().getContentLengthLong();
            }
            catch(Exception e) { }
            // Duration comes from the byte count alone, at 16 bytes per millisecond (128 kbit/s),
            // so a 300000-byte file lasts 18750 ms whatever its format, whereas a device's
            // MediaPlayer takes the duration from the media it decodes. A source with no readable
            // length, whether a missing file or a URL reporting -1 or failing to connect, gets 1
            // ms from the Math.max floor.
            return new ShadowMediaPlayer.MediaInfo((int)Math.max(1L, bytes / 16L), 0);
        });

        Application application = RuntimeEnvironment.getApplication();
        IBinder binder = Robolectric.buildService(BackGroundMusicService.class).create().get().onBind(new Intent());
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, BackGroundMusicService.class), binder);
        Intent intent = new Intent(application, AudioPlayer.class)
            .putExtra("musicItems", items).putExtra("currentIndex", Integer.getInteger("index", 0));
        AudioPlayer player = Robolectric.buildActivity(AudioPlayer.class, intent).setup().get();
        IBackGroundMusicService music = BackGroundMusicStub.asInterface(binder);
        SeekBar bar = player.findViewById(R.id.seek_bar);
        for(int second = 1; second <= Integer.getInteger("seconds", 10); second++)
        {
            for(int step = 0; step < 10; step++)
            {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            boolean pause = shadowOf(player.playPauseButton.getDrawable()).getCreatedFromResId() == R.drawable.icon_pause;
            System.out.println(second + " s | " + text(player, R.id.title) + " | " + text(player, R.id.author) + " | " + text(player, R.id.description)
                + " | button: " + (pause ? "pause" : "play") + " | progress " + bar.getProgress() + "/" + bar.getMax()
                + " ms, buffered " + bar.getSecondaryProgress() + " | toast: " + ShadowToast.getTextOfLatestToast()
                + " | service status " + music.getPlaybackStatus());
        }
    }

    private static String text(AudioPlayer player, int id)
    {
        return ((TextView)player.findViewById(id)).getText().toString();
    }
}
