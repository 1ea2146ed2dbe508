/*
 * Lets MediaPlayer stream a remote MP3 through a loopback address. Construction opens a server
 * socket and starts the accept loop. getUrl encodes the remote URL into the path, and each
 * accepted connection gets its own thread that decodes it, fetches it and writes a minimal HTTP
 * header followed by the raw body. stop closes the server socket, which ends the accept loop.
 */
package com.peldelin.u94102p178942.embedded.MediaPlugin;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Local HTTP proxy that MediaPlayer streams MP3 through. It listens on 127.0.0.1; each request's
 * path names the remote URL, which is fetched and relayed unchanged.
 */
final class StreamProxy implements Runnable
{
    private final ServerSocket serverSocket;

    StreamProxy() throws java.io.IOException
    {
        // Port 0 lets the system choose a free port, the backlog is 8, and only loopback is bound,
        // so only this device can connect.
        serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        // Accepting begins as soon as the object exists, so getUrl can be used right away.
        new Thread(this, "StreamProxy").start();
    }

    /** The address on this proxy that serves the remote URL. */
    String getUrl(String remoteUrl) throws java.io.UnsupportedEncodingException
    {
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(remoteUrl, "UTF-8");
    }

    public void run()
    {
        // After stop, accept throws, the exception is swallowed and this check ends the loop.
        while(!serverSocket.isClosed())
        {
            try
            {
                // A separate thread for each connection keeps a long relay from blocking the next
                // accept.
                final Socket socket = serverSocket.accept();
                new Thread(new Runnable() {
                    public void run()
                    {
                        relay(socket);
                    }
                }).start();
            }
            catch(Exception e) { }
        }
    }

    private void relay(Socket socket)
    {
        try
        {
            BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII"));
            // request line: GET /<encoded remote url> HTTP/1.1; the headers after it are read and left
            String path = request.readLine().split(" ")[1].substring(1);
            while(request.readLine().length() > 0);
            URLConnection connection = new URL(URLDecoder.decode(path, "UTF-8")).openConnection();
            InputStream remote = connection.getInputStream();
            OutputStream out = socket.getOutputStream();
            // Content-Length is sent only when the remote reports one; getContentLength gives -1
            // when it is unknown.
            String header = "HTTP/1.1 200 OK\r\nContent-Type: " + connection.getContentType() + "\r\n";
            if(connection.getContentLength() >= 0)
                header += "Content-Length: " + connection.getContentLength() + "\r\n";
            // Connection: close lets the client take the closed socket as the end of the body when
            // no length was sent.
            out.write((header + "Connection: close\r\n\r\n").getBytes("US-ASCII"));
            byte buffer[] = new byte[16384];
            for(int read; (read = remote.read(buffer)) > 0;)
                out.write(buffer, 0, read);
            remote.close();
        }
        catch(Exception e) { }
        try
        {
            // The socket is closed whether or not the relay succeeded.
            socket.close();
        }
        catch(Exception e) { }
    }

    void stop()
    {
        try
        {
            serverSocket.close();
        }
        catch(Exception e) { }
    }
}
