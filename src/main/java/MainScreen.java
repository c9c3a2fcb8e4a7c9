/*
 * Paints a white screen sized to iApp's screen dimensions and routes its single Exit command to
 * iApp.exitApp.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The main screen: a plain background and one Exit command.
 */
public final class MainScreen extends Canvas implements CommandListener
{
  public MainScreen()
  {
    this.addCommand(new Command("Exit", Command.EXIT, 1));
    this.setCommandListener(this);
  }

  public final void paint(final Graphics g)
  {
    g.setColor(0xFFFFFF);
    g.fillRect(0, 0, iApp.screenWidth, iApp.screenHeight);
  }

  /**
   * The command is not checked; Exit is the only one added, so any callback ends the app.
   */
  public final void commandAction(final Command command, final Displayable displayable)
  {
    iApp.exitApp();
  }
}
