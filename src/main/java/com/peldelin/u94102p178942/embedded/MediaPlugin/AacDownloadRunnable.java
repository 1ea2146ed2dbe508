/*
 * Downloads an AAC stream on a background thread and splits it into portions for two players that
 * take turns. Each chunk read from the connection goes into whichever of the service's two buffer
 * files activeBuffer selects. While downloadState is 8 and enough has arrived, a filled buffer is
 * handed to aacPlayer or nextAacPlayer as its data source. The loop shares downloadState,
 * downloadedBytes and both buffer streams with the service. The service's handler gets message 9
 * once the second player has a source, 10 when reading ends, and 16 or 17 on failure.
 */
package com.peldelin.u94102p178942.embedded.MediaPlugin;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

final class AacDownloadRunnable
    implements Runnable
{
    /**
     * Service whose fields this thread reads and writes; ServiceHandler sets downloadState to 10
     * on message 16, and that ends the loop below.
     */
    final BackGroundMusicService service;

    AacDownloadRunnable(BackGroundMusicService backgroundmusicservice)
    {
        service = backgroundmusicservice;
    }

    public final void run()
    {
        InputStream inputstream = null;
        try
        {
            // The item's URL; a malformed URL or a failed connection lands in the catch below.
            URL url = new URL(service.currentItem.getUrl());
            URLConnection urlconnection = url.openConnection();
            urlconnection.connect();
            inputstream = urlconnection.getInputStream();
            BackGroundMusicService.access$3300(service);
            if(inputstream != null)
            {
                // Reads in 16,384-byte chunks; a read of zero or less (end of stream) leaves the
                // loop the same way downloadState 10 does, through the close and message 10 after
                // it.
                byte buffer[] = new byte[16384];
                do
                {
                    int read = inputstream.read(buffer);
                    if(read <= 0)
                        break;
                    // One running total counts bytes for both buffers; it is what the threshold
                    // below tests.
                    service.downloadedBytes = service.downloadedBytes + read;
                    if(service.activeBuffer == 1)
                        service.firstBufferStream.write(buffer, 0, read);
                    else
                        service.secondBufferStream.write(buffer, 0, read);
                    switch(service.downloadState)
                    {
                    case 8:
                        // Integer division makes the threshold 120,000 bytes: 119,999 / 1000 is
                        // 119 and nothing happens, 120,000 / 1000 is 120. With full 16,384-byte
                        // chunks it first fires after the eighth, at 131,072.
                        if(service.downloadedBytes / 1000L >= 120L)
                        {
                            BackGroundMusicService.access$3300(service);
                            // hand the filled buffer to the idle player and start writing to the other one
                            if(!service.firstPlayFile.exists())
                            {
                                try
                                {
                                    // Writing switches to the second buffer before the first is
                                    // handed over, so chunks read after this go there.
                                    service.activeBuffer = 2;
                                    BackGroundMusicService.access$1000(service, service.firstBufferFile, service.firstPlayFile);
                                    service.aacPlayer.setDataSource(service.firstPlayFile.getAbsolutePath());
                                    // The first buffer file is removed and its stream reopened, so
                                    // that buffer starts empty for its next turn.
                                    if(service.firstBufferFile.exists())
                                        service.firstBufferFile.delete();
                                    service.firstBufferStream.close();
                                    service.firstBufferStream = new FileOutputStream(service.firstBufferFile);
                                }
                                // the outer catch reports it and closes the streams
                                catch(Exception e) { throw e; }
                            } else
                            if(!service.secondPlayFile.exists())
                            {
                                try
                                {
                                    service.activeBuffer = 1;
                                    BackGroundMusicService.access$1000(service, service.secondBufferFile, service.secondPlayFile);
                                    service.nextAacPlayer.setDataSource(service.secondPlayFile.getAbsolutePath());
                                    if(service.secondBufferFile.exists())
                                        service.secondBufferFile.delete();
                                    service.secondBufferStream.close();
                                    service.secondBufferStream = new FileOutputStream(service.secondBufferFile);
                                    // With both players fed, state 9 keeps this branch from
                                    // running again, and later chunks go to the first buffer;
                                    // message 9 makes ServiceHandler call access$2200.
                                    service.downloadState = 9;
                                    service.handler.sendEmptyMessage(9);
                                }
                                catch(Exception e) { throw e; }
                            }
                        }
                        break;

                    default:
                        break;
                    }
                } while(service.downloadState != 10);
                inputstream.close();
                // Both buffer streams are closed before message 10, so nothing more is written
                // once ServiceHandler runs finishAacDownload.
                service.firstBufferStream.close();
                service.secondBufferStream.close();
                service.handler.sendEmptyMessage(10);
                return;
            }
        }
        catch(Exception e)
        {
            BackGroundMusicService.access$1100(service, "BackGroundMusicService.initAac().Runnable.run()", e);
            // Closing has its own catch, so a failure here, such as a stream that was never
            // opened, can't keep the message below from being sent.
            try
            {
                if(inputstream != null)
                    inputstream.close();
                service.firstBufferStream.close();
                service.secondBufferStream.close();
            }
            catch(Exception e1) { }
            // A failure while playing goes on with what has arrived; one before playback starts
            // (a stream that can't be opened, a portion that can't be set) is reported.
            service.handler.sendEmptyMessage(service.playbackState == 6 ? 16 : 17);
        }
    }
}
