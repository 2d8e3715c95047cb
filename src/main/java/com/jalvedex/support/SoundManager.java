/*
 * Shares one MediaPlayer and one MediaRecorder across the app through static fields, playing back
 * a given file and recording into a fixed file on external storage. Playback reuses an existing
 * player after a reset or creates one, and completion releases it and clears the field. Recording
 * needs mounted external storage and marks itself active through recordStopped, so stopRecord only
 * stops a recorder that really started. pauseSound, stopPlayer and stopRecord release the objects
 * and null their fields so the next call builds fresh ones; fileRead loads a whole file into
 * memory.
 */
package com.jalvedex.support;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;

import com.jalvedex.Papaya;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class SoundManager
{
  static MediaRecorder recorder;
  /**
   * True whenever no recording is running; only a successful startRecord clears it.
   */
  static boolean recordStopped = true;
  static MediaPlayer player = null;

  static
  {
    // Runs once, when the class is first used, before any static method body.
    new SoundInitializer();
  }

  /**
   * Returns 1 once playback has started, and 0 for a null file or when any setup step throws.
   */
  public static int playFile(File file)
  {
    int started = 0;
    if (file == null)
    {
      if (Logger.debugEnabled)
        Logger.d("amr file is null!");
    }
    else
    {
      // Resetting returns a reused player to its idle state so a new data source can be set.
      if (player != null)
        player.reset();
      else
        player = new MediaPlayer();
      try
      {
        player.setDataSource(file.getAbsolutePath());
        // On completion the shared player is released and cleared, so the next playFile creates a
        // new one.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
          @Override
          public final void onCompletion(MediaPlayer mediaPlayer)
          {
            if (Logger.debugEnabled)
              Logger.d("onCompletion(MediaPlayer mp %s   %s", SoundManager.player, mediaPlayer);
            SoundManager.player.release();
            SoundManager.player = null;
          }
        });
        player.prepare();
        player.setLooping(false);
        player.start();
        started = 1;
      }
      catch (Exception localException)
      {
        Logger.e(localException, "illegalArgument exception in playmusic %s", new Object[] { localException.getMessage() });
      }
    }
    return started;
  }

  /**
   * Reads in 1024-byte chunks; after a read error it returns whatever was read so far, which may
   * be empty.
   */
  public static byte[] fileRead(File file)
  {
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
    byte[] arrayOfByte = new byte[1024];
    FileInputStream localObject = null;
    try
    {
      localObject = new FileInputStream(file);
      while (true)
      {
        int i = localObject.read(arrayOfByte);
        if (i == -1)
          break;
        localByteArrayOutputStream.write(arrayOfByte, 0, i);
      }
    }
    catch (IOException localIOException)
    {
      Logger.e(localIOException, "read amr file error'");
    }
    byte[] arrayOfByte1 = localByteArrayOutputStream.toByteArray();
    try
    {
      localByteArrayOutputStream.close();
      if (localObject != null)
        localObject.close();
    }
    catch (IOException localIOException1)
    {
      localIOException1.printStackTrace();
    }
    return arrayOfByte1;
  }

  /**
   * The player is stopped and released only while playing; one that is not playing keeps its
   * field.
   */
  public static void pauseSound()
  {
    if (Logger.debugEnabled)
      Logger.d("pauseSound ");
    if (recorder != null)
      stopRecord();
    if (player != null)
    {
      boolean bool = player.isPlaying();
      if (bool)
      {
        if (Logger.debugEnabled)
          Logger.d("pause Mediaplayer !  ");
        player.stop();
        player.release();
        player = null;
      }
    }
  }

  public static void releaseSound()
  {
    if (Logger.debugEnabled)
      Logger.d("release Sound ");
    stopRecord();
    stopPlayer();
  }

  /**
   * Returns 0 when external storage is not mounted, 1 when recording started, and 2 when any setup
   * step threw.
   */
  public static int startRecord()
  {
    int j = 0;
    boolean bool;
    if (Logger.debugEnabled)
      Logger.d("start record !");
    bool = Environment.getExternalStorageState().equals("mounted");
    Logger.d("sd cardExit " + bool);
    if (!bool)
    {
      if (Logger.debugEnabled)
        Logger.d("please insert SD card!!");
    }
    else
    {
      try
      {
        File localFile2 = new File(Environment.getExternalStorageDirectory(), "ppy_record");
        if (!localFile2.exists())
        {
          if (Logger.debugEnabled)
            Logger.d("myRecaudiFile is not exists,mkdirs");
          localFile2.mkdirs();
        }
        if (recorder == null)
        {
          recorder = new MediaRecorder();
          if (Logger.debugEnabled)
            Logger.d("new MediaRecorder !!!");
        }
        if (Logger.debugEnabled)
          Logger.d("reset record");
        // A reused recorder must be reset before it accepts a new source, format, encoder and
        // output file.
        recorder.reset();
        if (Logger.debugEnabled)
          Logger.d("reseted!!!!");
        // Every recording overwrites the same temporary file in the folder made above.
        File localFile1 = new File(Environment.getExternalStorageDirectory() + "/ppy_record/ppy_temp.amr");
        recorder.setAudioSource(1);
        recorder.setOutputFormat(0);
        // The recorder stops on its own after 20000 ms, that is 20 seconds.
        recorder.setMaxDuration(20000);
        recorder.setAudioEncoder(0);
        recorder.setOutputFile(localFile1.getAbsolutePath());
        if (Logger.debugEnabled)
          Logger.d("mMediaRecorde address!!! %s", new Object[] { localFile1.getAbsolutePath() });
        if (Logger.debugEnabled)
          Logger.d("mMediaRecord prepare");
        recorder.prepare();
        recorder.start();
        // Cleared only after start succeeds, so a recorder that failed to start is not stopped by
        // stopRecord.
        recordStopped = false;
        j = 1;
      }
      catch (Exception localException)
      {
        // Any failure, including a full card, first runs a free-space check and then reports code
        // 2.
        DeviceInfo.checkFreeSpace(Papaya.getApplicationContext());
        Logger.e(localException, "error in startRecord! %s", new Object[] { localException.getMessage() });
        j = 2;
      }
    }
    return j;
  }

  public static void stopPlayer()
  {
    if (player != null)
    {
      if (Logger.debugEnabled)
        Logger.d("stop Player!!");
      player.release();
      player = null;
    }
  }

  public static void stopRecord()
  {
    // A recorder that exists but never started is skipped and kept, so the next startRecord resets
    // and reuses it.
    if ((recorder != null) && (!recordStopped))
    {
      if (Logger.debugEnabled)
        Logger.d("stop record!!!");
      recordStopped = true;
      // Android's stop throws when no audio has been recorded yet; the recorder is released
      // either way.
      try
      {
        recorder.stop();
      }
      catch (RuntimeException localRuntimeException)
      {
      }
      recorder.release();
      recorder = null;
    }
  }
}
