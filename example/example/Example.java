// The start: App Inventor's part in a built app, and no more, run under Robolectric. A screen
// creates two arrangements and the player, sets designer properties, plays the link, and calls
// Back when Completed comes; then this prints what the screen holds.
//   mvn -B -q test -Dtest=Example -Dlink=https://host/a.m3u8 -Dposter=p.png
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import co.com.Caltavo.M3u8Player.M3u8Player;

import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.Form;
import com.google.appinventor.components.runtime.HorizontalArrangement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric supplies the Android classes, so the screen is built and run on the JVM with no
 * device; the link and poster arrive as system properties.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

  /** Screen1 of a built app, as App Inventor makes it from the designer and the blocks. */
  public static class Screen1 extends Form {
    HorizontalArrangement firstArrangement;
    HorizontalArrangement videoArrangement;
    M3u8Player player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      // super.onCreate must come first: the screen's layout is made there, and each
      // HorizontalArrangement constructor adds its view to that layout through $add.
      super.onCreate(savedInstanceState);
      firstArrangement = new HorizontalArrangement(this);
      videoArrangement = new HorizontalArrangement(this);
      // Starts hidden, as on the test screens, so the final visibility line shows which of the two
      // arrangements playing or Back left visible.
      videoArrangement.getView().setVisibility(View.GONE);
      player = new M3u8Player(this);
      // Style and AutoPlay are set before playing because the page is built when M3u8Player is
      // called; the tests show later changes reach only the next page.
      player.ColorBigButton("#C62828");
      player.AutoPlay(true);
      // The web view goes into the first argument, and the last two are the pair that gets
      // swapped; without -Dposter the poster is the empty string.
      player.M3u8Player(videoArrangement, System.getProperty("link"), System.getProperty("poster", ""),
          firstArrangement, videoArrangement);
    }

    /** when M3u8Player1.Completed do call M3u8Player1.Back */
    @Override
    public boolean dispatchEvent(Component component, String eventName, Object... args) {
      // Compared by identity, so only this screen's player counts; Completed comes after the
      // page's ended handler calls showToast("fin"), as the tests show.
      if (component == player && eventName.equals("Completed")) {
        player.Back(firstArrangement, videoArrangement);
        // True marks the event handled; any other event falls through to false, as for a screen
        // with no blocks for it.
        return true;
      }
      return false;
    }
  }

  @Test
  public void run() {
    // Checked before the activity is built, since onCreate hands this property straight to the
    // player.
    if (System.getProperty("link") == null) {
      throw new IllegalArgumentException("give the link to play: -Dlink=https://host/a.m3u8");
    }
    // setup() drives create, start and resume, so onCreate has run and any page is already loaded
    // when get() returns.
    Screen1 screen = Robolectric.buildActivity(Screen1.class).setup().get();
    ViewGroup video = (ViewGroup) screen.videoArrangement.getView();
    // No child means the player added no web view; the tests show this on a plain Form with the
    // default key or a key that does not fit.
    if (video.getChildCount() == 0) {
      System.out.println("page: none; the licence key (a_Key) does not fit this app, so nothing plays");
    } else {
      // The last child is the web view the player added most recently.
      WebView webView = (WebView) video.getChildAt(video.getChildCount() - 1);
      // The shadow keeps the HTML last passed to loadDataWithBaseURL, so the whole page can be
      // printed.
      System.out.println("page: " + shadowOf(webView).getLastLoadDataWithBaseURL().data);
    }
    // Unless Completed has come, the tests show landscape after a page was shown and unspecified
    // when nothing played.
    int orientation = screen.getRequestedOrientation();
    System.out.println("orientation: " + (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "landscape"
        : orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? "portrait" : "as the device holds it"));
    System.out.println("visible: " + (screen.firstArrangement.getView().getVisibility() == View.VISIBLE
        ? "the first arrangement" : "the video arrangement"));
  }
}
