import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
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
    Headless.main(new String[] {"--appclasspath", "target/test-classes", "iApp"});
    waitFor(() -> MIDletBridge.getCurrentMIDlet().getClass().getName().equals("iApp"));
    app = MIDletBridge.getCurrentMIDlet().getClass();
    display = (Display) app.getField("display").get(null);
    mainScreen = app.getField("mainScreen").get(null);
  }

  private static void waitFor(final BooleanSupplier done) throws InterruptedException
  {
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
    MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(Alert.DISMISS_COMMAND, alert);
    waitFor(() -> display.getCurrent() == mainScreen);
    assertSame(mainScreen, display.getCurrent());
  }

  @Test
  public void test9ExitEndsMIDlet() throws Exception
  {
    final DisplayAccess access = MIDletBridge.getMIDletAccess().getDisplayAccess();
    final Command exit = ((CommandUI) access.getCurrentUI().getCommandsUI().elementAt(0)).getCommand();
    assertEquals(Command.EXIT, exit.getCommandType());
    access.commandAction(exit, access.getCurrent());
    waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    assertNull(app.getField("instance").get(null));
    assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
  }
}
