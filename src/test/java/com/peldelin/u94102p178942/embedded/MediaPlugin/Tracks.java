package com.peldelin.u94102p178942.embedded.MediaPlugin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The tests' music: tracks served from 127.0.0.1 by the JDK's HttpServer, each of SIZE bytes made
 * from its name. ShadowMediaPlayer stands in for the decoder: every source lasts DURATION ms, and
 * the AAC portions handed to the players are kept in order in aacPortions.
 */
final class Tracks
{
    static final int SIZE = 300000;
    static final int DURATION = 10000;
    final HttpServer server;
    final List<String> sources = new ArrayList<>();
    final List<byte[]> aacPortions = new ArrayList<>();

    Tracks() throws Exception
    {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = bytes(exchange.getRequestURI().getPath().substring(1));
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String path = ReflectionHelpers.getField(source, "dataSource");
            synchronized(this)
            {
                sources.add(path);
                if(new File(path).isFile())
                    aacPortions.add(read(path));
            }
            return new ShadowMediaPlayer.MediaInfo(DURATION, 0);
        });
    }

    static byte[] bytes(String name)
    {
        byte[] bytes = new byte[SIZE];
        new Random(name.hashCode()).nextBytes(bytes);
        return bytes;
    }

    String url(String name)
    {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    synchronized byte[] played()
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for(byte[] portion : aacPortions)
            out.writeBytes(portion);
        return out.toByteArray();
    }

    /** Runs the main looper until the condition holds, while the service's threads work. */
    static void await(BooleanSupplier condition) throws InterruptedException
    {
        for(int i = 0; i < 500 && !condition.getAsBoolean(); i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if(!condition.getAsBoolean())
            throw new AssertionError("timed out");
    }

    private static byte[] read(String path)
    {
        try
        {
            return Files.readAllBytes(new File(path).toPath());
        }
        catch(Exception e)
        {
            throw new RuntimeException(e);
        }
    }
}
