/*
 * Starts the iApp MIDlet headless in MicroEmulator and checks, by reflection, that it shows its
 * main screen, shows an alert and returns from it, loops and controls a sound clip, and exits to
 * the launcher. All tests share the MIDlet started once in startMIDlet. NAME_ASCENDING ordering
 * runs test9 last, since it ends the MIDlet the others use.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;
import org.microemu.device.ui.CommandUI;

/** Runs iApp in MicroEmulator, whose class loader has its own copy of it: reached by reflection. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class iAppTest
{
  private static Class<?> app;

  private static Display display;

  private static Object mainScreen;

  @BeforeClass
  public static void startMIDlet() throws Exception
  {
    // Points the emulator at the test classes so it loads iApp from there.
    Headless.main(new String[] {"--appclasspath", "target/test-classes", "iApp"});
    // Waits until the current MIDlet is iApp, not the emulator's launcher.
    waitFor(() -> MIDletBridge.getCurrentMIDlet().getClass().getName().equals("iApp"));
    app = MIDletBridge.getCurrentMIDlet().getClass();
    display = (Display) app.getField("display").get(null);
    mainScreen = app.getField("mainScreen").get(null);
  }

  private static void waitFor(final BooleanSupplier done) throws InterruptedException
  {
    // Polls at most 100 times at 50 ms, about 5 s, then returns quietly; the caller's assertion
    // reports a timeout.
    for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
    {
      Thread.sleep(50);
    }
  }

  @Test
  public void test1StartShowsMainScreen() throws Exception
  {
    waitFor(() -> display.getCurrent() == mainScreen);
    assertSame(mainScreen, display.getCurrent());
  }

  @Test
  public void test2AlertShowsAndDismissesToMainScreen() throws Exception
  {
    app.getMethod("showAlert", String.class, String.class, Image.class, AlertType.class)
        .invoke(null, "Title", "Text", null, AlertType.INFO);
    waitFor(() -> display.getCurrent() instanceof Alert);
    final Alert alert = (Alert) display.getCurrent();
    assertEquals("Title", alert.getTitle());
    assertEquals("Text", alert.getString());
    // Sends the dismiss command through the emulator as if the user pressed it.
    MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(Alert.DISMISS_COMMAND, alert);
    waitFor(() -> display.getCurrent() == mainScreen);
    assertSame(mainScreen, display.getCurrent());
  }

  @Test
  public void test3SoundLoopsRewindsResumesAndRestarts() throws Exception
  {
    final Class<?> type = app.getClassLoader().loadClass("SoundPlayer");
    final Thread sound = (Thread) type.getConstructor(String.class, String.class).newInstance("/clip.mid", "audio/midi");
    final Player player = (Player) type.getField("player").get(sound);
    sound.start();
    // The player must already be STARTED once the thread's run has ended, so run is expected to
    // start playback and return.
    sound.join();
    assertEquals(Player.STARTED, player.getState());
    // The clip lasts 2 s.
    waitFor(() -> player.getMediaTime() > 1500000);
    assertTrue("media time advances", player.getMediaTime() > 1500000);
    // Media time is in microseconds; dropping below 1 s after passing 1.5 s shows playback wrapped
    // to the start.
    waitFor(() -> player.getMediaTime() < 1000000);
    assertTrue("the clip loops", player.getMediaTime() < 1000000);

    type.getMethod("rewind").invoke(sound);
    assertEquals(Player.PREFETCHED, player.getState());
    assertEquals(0, player.getMediaTime());
    final Method play = type.getMethod("play", boolean.class);
    play.invoke(sound, false);
    waitFor(() -> player.getMediaTime() > 500000);
    // A second play(false) on a started player must keep its position past 0.5 s.
    play.invoke(sound, false);
    assertEquals(Player.STARTED, player.getState());
    assertTrue("play(false) resumes", player.getMediaTime() > 500000);
    play.invoke(sound, true);
    // Restarting must put the position back near zero, under 0.25 s.
    assertTrue("play(true) begins again", player.getMediaTime() < 250000);

    type.getMethod("release").invoke(sound);
    assertEquals(Player.CLOSED, player.getState());
  }

  @Test
  public void test9ExitEndsMIDlet() throws Exception
  {
    final DisplayAccess access = MIDletBridge.getMIDletAccess().getDisplayAccess();
    // The first command of the current UI is expected to be MainScreen's Exit.
    final Command exit = ((CommandUI) access.getCurrentUI().getCommandsUI().elementAt(0)).getCommand();
    assertEquals(Command.EXIT, exit.getCommandType());
    access.commandAction(exit, access.getCurrent());
    waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    assertNull(app.getField("instance").get(null));
    assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
  }
}
