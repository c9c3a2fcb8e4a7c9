/*
 * Wraps an MMAPI Player built from a bundled resource so a sound loops until stopped, and can be
 * started on its own thread through run(). The constructor creates and prefetches the player,
 * registers itself as listener and sets volume 40; every method that touches the player returns
 * early when creation failed.
 */
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer extends Thread implements PlayerListener
{
  public Player player;
  
  public boolean started = false;

  public SoundPlayer(final String filename, final String contentType)
  {
    this.player = this.createPlayer(filename, contentType);
    if (this.player == null) return;
    this.player.addPlayerListener(this);
    this.setVolume(40);
  }

  public final void playerUpdate(final Player player, final String event, final Object eventData) { }

  public final Player createPlayer(final String name, final String type)
  {
    Player createdPlayer = null;

    try
    {
      // If realize or prefetch throws, the exception is swallowed and a partly prepared player is
      // still returned; only a failed creation yields null.
      createdPlayer = Manager.createPlayer("0".getClass().getResourceAsStream(name), type);
      createdPlayer.realize();
      // A loop count of -1 makes playback repeat indefinitely.
      createdPlayer.setLoopCount(-1);
      createdPlayer.prefetch();
    }
    catch (MediaException e) { }
    catch (IOException e) { }

    return createdPlayer;
  }

  public final void play(final boolean restart)
  {
    if (player == null) return;

    try
    {
      // Rewinding stops playback and seeks to zero, so restart plays from the start; otherwise
      // start resumes at the current media time.
      if (restart) rewind();

      if (player.getState() == Player.STARTED)
      {
        player.stop();
      }
      
      player.start();
    }
    catch (MediaException e)
    { 
      e.printStackTrace();
    }
  }

  public final void run()
  {
    // The started flag is passed as the restart choice, so true replays from the beginning.
    play(this.started);
  }

  public final void rewind()
  {
    try
    {
      if (player == null) return;
      
      player.stop();
      player.setMediaTime(0);
    }
    catch (MediaException e) {}
  }

  public final void release()
  {
    if (this.player == null) return;
    this.player.deallocate();
    this.player.close();
  }

  public final void setVolume(final int volume)
  {
    // VolumeControl levels run from 0 to 100.
    if (this.player == null) return;
    ((VolumeControl) this.player.getControl("VolumeControl")).setLevel(volume);
  }
}
