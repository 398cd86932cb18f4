package co.com.Caltavo.M3u8Player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.Form;
import com.google.appinventor.components.runtime.HorizontalArrangement;
import com.google.appinventor.components.runtime.ReplForm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class M3u8PlayerTest {
  private Form form;
  private HorizontalArrangement first;
  private HorizontalArrangement video;
  private M3u8Player player;

  /** A screen as App Inventor builds it: two arrangements, the video one hidden, and the player. */
  private void screen(Class<? extends Form> kind) {
    form = Robolectric.buildActivity(kind).setup().get();
    first = new HorizontalArrangement(form);
    video = new HorizontalArrangement(form);
    video.getView().setVisibility(View.GONE);
    player = new M3u8Player(form);
  }

  private void play(String link, String posterPath) {
    player.M3u8Player(video, link, posterPath, first, video);
  }

  private WebView webView() {
    ViewGroup arrangement = (ViewGroup) video.getView();
    return (WebView) arrangement.getChildAt(arrangement.getChildCount() - 1);
  }

  private String page() {
    return shadowOf(webView()).getLastLoadDataWithBaseURL().data;
  }

  private void assertScreen(int orientation, int firstVisibility, int videoVisibility) {
    assertEquals(orientation, form.getRequestedOrientation());
    assertEquals(firstVisibility, first.getView().getVisibility());
    assertEquals(videoVisibility, video.getView().getVisibility());
  }

  @Test
  public void playOnTheCompanionShowsThePlayerPage() {
    screen(ReplForm.class);
    play("https://host/live/a.M3U8?x=1&y=2", "p.png");

    String page = page();
    assertTrue(page.contains("<link href=\"https://unpkg.com/video.js@5.16.0/dist/video-js.css\""));
    assertTrue(page.contains("videojs-contrib-hls@4.1.1/dist/videojs-contrib-hls.js\"></script>"));
    assertTrue(page.contains("src=\"https://host/live/a.M3U8?x=1&amp;y=2\"type=\"application/x-mpegURL\"></video>"));
    assertTrue(page.contains("videojs(\"my_video\", {\"controls\": true, \"autoplay\": false, \"preload\": \"auto\""
        + " ,\"poster\": \"file:///android_asset/p.png\",});"));
    assertTrue(page.contains("player.on('ended', function() {AndroidInterface.showToast('fin');});"));
    assertTrue(webView().getSettings().getJavaScriptEnabled());
    assertNotNull(shadowOf(webView()).getJavascriptInterface("AndroidInterface"));
    assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, webView().getLayoutParams().width);
    assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, webView().getLayoutParams().height);
    assertScreen(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, View.GONE, View.VISIBLE);
  }

  @Test
  public void aPlayerTurnsItsOwnScreenAfterAnotherScreenMadeAPlayer() {
    screen(ReplForm.class);
    Form secondScreen = Robolectric.buildActivity(ReplForm.class).setup().get();
    new M3u8Player(secondScreen);
    play("a.m3u8", "");

    assertScreen(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, View.GONE, View.VISIBLE);
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, secondScreen.getRequestedOrientation());
  }

  @Test
  public void aLinkWithoutM3u8GetsThePageUpToTheSourceType() {
    screen(ReplForm.class);
    play("https://host/a.mp4", "");

    assertTrue(page().endsWith("<source id=\"srcVideo\" src=\"https://host/a.mp4\"type=\""));
  }

  @Test
  public void styleReachesTheNextPage() {
    screen(ReplForm.class);
    play("a.m3u8", "");
    assertTrue(page().contains("top: 50%;\t\tleft: 50%;"));
    assertTrue(page().contains("background-color: #2B333F;\t\tfont-size: 2.5em;\t\tborder: 0.06em solid #FFFFFF;"
        + "\t\tborder-radius: 20%;"));
    assertTrue(page().contains("background-color: #2B333F !important;\t\tcolor: #FFFFFF;\t\tfont-size: 10px"));
    assertTrue(page().contains("border-color: #000000;"));

    player.TopBigButton(10);
    player.LeftBigButton(20);
    player.ColorBigButton("#111111");
    player.SizeBigButton(3.5f);
    player.ColorBorderBigButton("#222222");
    player.RadiusBorderBigButton(30);
    player.SizeBorderBigButton(0.5f);
    player.SizeControlBar(14);
    player.ColorControlBar("#333333");
    player.ColorButtonControlBar("#444444");
    player.ColorLoading("#555555");
    player.ShowControl(false);
    player.AutoPlay(true);
    play("a.m3u8", "");

    assertTrue(page().contains("top: 10%;\t\tleft: 20%;"));
    assertTrue(page().contains("background-color: #111111;\t\tfont-size: 3.5em;\t\tborder: 0.5em solid #222222;"
        + "\t\tborder-radius: 30%;"));
    assertTrue(page().contains("background-color: #333333 !important;\t\tcolor: #444444;\t\tfont-size: 14px"));
    assertTrue(page().contains("border-color: #555555;"));
    assertTrue(page().contains("{\"controls\": false, \"autoplay\": true,"));
  }

  @Test
  public void backBlanksThePageAndTurnsToPortrait() {
    screen(ReplForm.class);
    player.Back(first, video);
    assertScreen(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, View.VISIBLE, View.GONE);
    play("a.m3u8", "");
    player.Back(first, video);

    assertEquals("", shadowOf(webView()).getLastLoadedUrl());
    assertScreen(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, View.VISIBLE, View.GONE);
  }

  @Test
  public void playingAgainAfterBackShowsTheNewPageAtFullWidth() {
    screen(ReplForm.class);
    play("https://host/a.m3u8", "");
    WebView replaced = webView();
    player.Back(first, video);
    play("https://host/b.m3u8", "");
    assertTrue(shadowOf(replaced).wasDestroyCalled());

    View arrangement = video.getView();
    arrangement.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
    arrangement.layout(0, 0, 800, 480);
    assertTrue(page().contains("src=\"https://host/b.m3u8\""));
    assertEquals(800, webView().getMeasuredWidth());
  }

  @Test
  public void thePosterPropertyStandsUntilAPosterPathReplacesIt() {
    screen(ReplForm.class);
    player.Poster("p.png");
    play("a.m3u8", "");
    play("a.m3u8", "");
    assertTrue(page().contains("\"poster\": \"file:///android_asset/p.png\""));

    play("a.m3u8", "it's \"x\".png");
    play("a.m3u8", "");
    assertTrue(page().contains("\"poster\": \"file:///android_asset/it\\u0027s \\u0022x\\u0022.png\""));
  }

  /** A screen whose handler records each Completed that reaches it on the UI thread. */
  public static class Screen extends ReplForm {
    final List<Component> completedOnUiThread = new ArrayList<>();

    @Override
    public boolean dispatchEvent(Component component, String eventName, Object... args) {
      if (eventName.equals("Completed") && Looper.myLooper() == Looper.getMainLooper()) {
        completedOnUiThread.add(component);
      }
      return true;
    }
  }

  @Test
  public void finFromTheWebViewThreadShowsTheToastAndRaisesCompleted() throws Exception {
    screen(Screen.class);
    play("a.m3u8", "");
    M3u8Player.WebAppInterface bridge =
        (M3u8Player.WebAppInterface) shadowOf(webView()).getJavascriptInterface("AndroidInterface");
    Throwable[] thrown = new Throwable[1];
    Thread webViewThread = new Thread(() -> {
      try {
        bridge.showToast("fin");
      } catch (Throwable t) {
        thrown[0] = t;
      }
    });
    webViewThread.start();
    webViewThread.join();
    shadowOf(Looper.getMainLooper()).idle();

    assertNull(thrown[0]);
    assertEquals("fin", ShadowToast.getTextOfLatestToast());
    assertEquals(Arrays.asList(player), ((Screen) form).completedOnUiThread);
  }

  @Test
  public void outsideTheCompanionTheDefaultKeyOrAnyNonKeyPlaysNothing() {
    for (String key : new String[] {null, "AAAAAAAAAAAAAAAAAAAAAA=="}) {
      screen(Form.class);
      if (key != null) {
        player.a_Key(key);
      }
      play("a.m3u8", "");
      player.Back(first, video);

      assertEquals(0, ((ViewGroup) video.getView()).getChildCount());
      assertScreen(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, View.VISIBLE, View.GONE);
    }
  }
}
