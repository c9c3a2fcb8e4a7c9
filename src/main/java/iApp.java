/*
 * MIDlet entry point that publishes itself, its Display and one MainScreen through static fields.
 * Screen size is fixed at 176 by 220 rather than read from the device.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class iApp extends MIDlet
{
  public static Display display;
  
  public static MainScreen mainScreen;

  public static iApp instance;
  
  public static int screenWidth;
  public static int screenHeight;

	public iApp()
  {
    instance = this;
    mainScreen = new MainScreen();
    
    screenWidth = 176;
    screenHeight = 220;
    
    display = Display.getDisplay(this);
	}

  public final void startApp() throws MIDletStateChangeException
  {
    display.setCurrent(mainScreen);
  }

  public final void pauseApp() { }

  public final void destroyApp(boolean unconditional) { }

  public static final void showAlert(final String title, final String text, final Image image, final AlertType type)
  {
    // Showing an Alert this way returns to the previously current screen once it is dismissed.
    display.setCurrent(new Alert(title, text, image, type));
  }

  public static final void exitApp()
  {
    instance.notifyDestroyed();
    instance = null;
  }
}
