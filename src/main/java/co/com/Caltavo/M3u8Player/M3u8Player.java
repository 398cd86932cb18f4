/*
 * Plays an HLS video stream inside an App Inventor screen by building an HTML page that loads the
 * video.js player and its HLS plugin from unpkg, then showing that page in a WebView placed in a
 * given HorizontalArrangement. Designer properties only store styling fields, which are read when
 * M3u8Player builds the page, so a change shows on the next play. Both actions, M3u8Player and
 * Back, run only when Validate returns true. When the video ends, the page script calls
 * AndroidInterface.showToast, which raises Completed on the UI thread, and Back restores the views
 * and portrait orientation.
 */
package co.com.Caltavo.M3u8Player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.DesignerProperty;
import com.google.appinventor.components.annotations.SimpleEvent;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.SimpleProperty;
import com.google.appinventor.components.annotations.UsesPermissions;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.AndroidViewComponent;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.HorizontalArrangement;
import com.google.appinventor.components.runtime.ReplForm;
import com.google.appinventor.components.runtime.VisibleComponent;

import java.io.File;

@DesignerComponent(version = M3u8Player.VERSION,
    description = "",
    category = ComponentCategory.EXTENSION,
    nonVisible = true,
    iconName = "https://img2.lght.pics/PFV9.jpg")

@SimpleObject(external = true)
@UsesPermissions(permissionNames = "android.permission.INTERNET," +
                 "android.permission.WRITE_EXTERNAL_STORAGE," + 
                 "android.permission.READ_EXTERNAL_STORAGE")


public class M3u8Player extends AndroidNonvisibleComponent implements Component {

  private static final String LOG_TAG = "M3u8Player";
  public static final int VERSION = 1;
  private WebView webView;
  /**
   * Inserted as the CSS top and left percentages of the big play button, together with fixed
   * negative margins of -1.5em and -1em.
   */
  private int topBigButton=50;
  private int leftBigButton=50;
  private String colorBigButton="#2B333F";
  /**
   * Font size in em of the big play button; its height and line-height are pinned at 2em, so the
   * whole button scales with this value.
   */
  private float sizeBigButton=2.5f;
  private String colorBorderBigButton="#FFFFFF";
  private int radiusBorderBigButton=20;
  /**
   * Border width in em; the radius below is a percentage of the button size.
   */
  private float sizeBorderBigButton=0.06f;
  /**
   * Control bar font size, written into the CSS in px.
   */
  private int sizeControlBar=10;
  private String colorControlBar="#2B333F";
  private String colorButtonControlBar="#FFFFFF";
  private String colorLoading="#000000";
  private boolean showControl=true;
  private boolean autoPlay=false;
  private String poster="";
  /**
   * Text forms of showControl and autoPlay, rewritten on each play and pasted unquoted as
   * JavaScript booleans into the videojs options.
   */
  private String stringShowControl="true";
  private String stringAutoPlay="false";
  private File file;
  private Typeface font;
  private String mp4Type = ".MP4";
  private String m3u8Type = ".M3U8";
  private String webmType = ".WEBM";
  private String ogvType = ".OGV";
  /**
   * The page is built in two parts: content ends inside the source tag's open type attribute, and
   * fin closes the tag and adds the player scripts.
   */
  private String content="";
  private String type="";
  private String fin="";
  /**
   * Static, so each new instance overwrites the context seen by every instance.
   */
  private static Context context;
  private Activity activity;
  private LinearLayout.LayoutParams params;
  private ViewGroup parentView;
  public String license="Sample_Owner";
  /**
   * True when running in the companion, where Validate accepts every call without checking the
   * key.
   */
  private boolean isRepl=false;
  private ComponentContainer container;  


  /**
   * Create a new M3u8Player extension component.
   *
   * @param container the Form that this component is being placed in.
   */
  public M3u8Player(ComponentContainer container) {
    super(container.$form());
    if(form instanceof ReplForm){
      isRepl = true;
    }
    
    this.container=container;
    context=container.$context();
    // The cast needs the form's context to be an Activity; it is used to change screen
    // orientation.
    activity = (Activity)context; 
    Log.d("Example-Maker", "M3u8Player");
  }
  

  @SimpleFunction(description = "M3u8Player")
  public void M3u8Player(HorizontalArrangement input,String link,String posterPath,VisibleComponent component,VisibleComponent videoComponent) {
    if(Validate()){
      // The previous play's WebView gives its place to the new one and is released.
      if(webView!=null){
        parentView.removeView(webView);
        webView.destroy();
      }
      // Reassigned only after the old WebView is removed, so removal always targets the
      // arrangement that held it.
      parentView = (ViewGroup) input.getView();
      params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
      webView = new WebView(context);
      webView.setLayoutParams(params);
      if(showControl){
        stringShowControl="true";
      }else{
        stringShowControl="false";
      }
      if(autoPlay){
        stringAutoPlay="true";
      }else{
        stringAutoPlay="false";
      }
      // An empty posterPath keeps the previous poster, set by the Poster property or an earlier
      // call.
      if(!"".equals(posterPath)){
         this.poster=posterPath;
      }
      String posterUrl;
      file=new File("/mnt/sdcard/AppInventor/assets/"+this.poster);
      if(file.exists()){
        posterUrl="file:///mnt/sdcard/AppInventor/assets/"+this.poster;
      }else{
        posterUrl="file:///android_asset/"+this.poster;
      }
      // The link is HTML-encoded because it sits in a double-quoted attribute; e.g.
      // "a.m3u8?x=1&y=2" is written with &amp; so the quote and markup stay intact.
      this.content="<html><head><meta charset=utf-8  name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\" /><title>M3u8Player</title> "
      +" <link href=\"https://unpkg.com/video.js@5.16.0/dist/video-js.css\" rel=\"stylesheet\"> "
      +" <script src=\"https://unpkg.com/video.js@5.16.0/dist/video.js\"></script> "
      +" <script src=\"https://unpkg.com/videojs-contrib-hls@4.1.1/dist/videojs-contrib-hls.js\"></script> "
      +" <style>html,body{   "
      +" width: 100% !important;   "
      +" height: 100% !important;   "
      +" margin: 0;   "
      +" padding: 0;"
      +"}.fullwidth{   "
      +" width:100% !important;   "
      +" height: 100% !important;"
      +"}"
      +"\t.video-js .vjs-big-play-button {"
      +"\t\ttop: "+topBigButton+"%;"
      +"\t\tleft: "+leftBigButton+"%;"
      +"\t\tmargin-left: -1.5em;"
      +"\t\tmargin-top: -1em"
      +"\t}"
      +"\t.video-js .vjs-big-play-button {"
      +"\t\tbackground-color: "+colorBigButton+";"
      +"\t\tfont-size: "+sizeBigButton+"em;"
      +"\t\tborder: "+sizeBorderBigButton+"em solid "+colorBorderBigButton+";"
      +"\t\tborder-radius: "+radiusBorderBigButton+"%;"
      +"\t\theight: 2em !important;"
      +"\t\tline-height: 2em !important;"
      +"\t\tmargin-top: -1em !important"
      +"\t}"
      +"\t.video-js .vjs-control-bar {"
      +"\t\tbackground-color: "+colorControlBar+" !important;"
      +"\t\tcolor: "+colorButtonControlBar+";"
      +"\t\tfont-size: "+sizeControlBar+"px"
      +"\t  }"
      +"\t.video-js .vjs-loading-spinner {"
      +"\t\tborder-color: "+colorLoading+";"
      +"\t}"
      +".vjs-fullscreen-control { display:none!important; }"
      +"</style> "
      +"</head>"
      +"<body><div class='fullwidth'><video id=\"my_video\" class=\"video-js vjs-fullscreen vjs-big-play-centered\" data-setup='{\"controls\": true,\"preload\": \"auto\"}'>"
      +"<source id=\"srcVideo\" src=\""+TextUtils.htmlEncode(link)+"\"type=\""; 
       
      this.type="application/x-mpegURL";
      // The poster URL is escaped for a JavaScript string literal, and the ended listener calls
      // the bridge with the text 'fin'.
      this.fin="\"></video>"
      +"<script type=\"text/javascript\">var Player = videojs(\"my_video\", {\"controls\": "+stringShowControl+", \"autoplay\": "+stringAutoPlay+", \"preload\": \"auto\" ,\"poster\": \""+escapeJsString(posterUrl)+"\",});"
      +"document.getElementById(\"my_video\").load();"
      +"</script>"
      +"<script type='text/javascript'>"
      +"var video = videojs('my_video').ready(function(){var player = this;"
      +"player.on('ended', function() {"
      +"AndroidInterface.showToast('fin');"
      +"});"
      +"});"
      +"</script>"
      +"</div>"
      +"</body></html>";
      // Matching is case-insensitive, so "live.m3u8" and "LIVE.M3U8" both get the HLS type and the
      // closing markup from fin appended.
      if(link.toUpperCase().contains(m3u8Type.toUpperCase())){
        this.content=this.content+"application/x-mpegURL"+fin;
      }
      // Configure the WebView
      webView.getSettings().setPluginState(WebSettings.PluginState.ON);
      webView.setWebChromeClient(new WebChromeClient());
      webView.getSettings().setJavaScriptEnabled(true);
      webView.setHorizontalScrollBarEnabled(false);
      webView.setVerticalScrollBarEnabled(false);
      webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
      webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
      webView.getSettings().setBuiltInZoomControls(false);
      webView.getSettings().setAppCacheEnabled(true);
      // A scale of 0 leaves the initial zoom to the WebView, which with overview mode and a wide
      // viewport fits the page width.
      webView.setInitialScale(0);
      webView.getSettings().setLoadWithOverviewMode(true);
      webView.getSettings().setUseWideViewPort(true);
      // setMediaPlaybackRequiresUserGesture exists from API 17; false lets autoplay start without
      // a tap.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
      }      
      // A null base URL is enough because the stylesheet and scripts use absolute unpkg URLs.
      webView.loadDataWithBaseURL(null, this.content, "text/html", "utf-8", null);
      webView.addJavascriptInterface(new WebAppInterface(context), "AndroidInterface");
      // Landscape is forced for playback and undone only by Back.
      activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      ((AndroidViewComponent) component).getView().setVisibility(View.GONE);
      ((AndroidViewComponent) videoComponent).getView().setVisibility(View.VISIBLE);
      // Added last, after the page and bridge are set up, into the arrangement saved in
      // parentView.
      parentView.addView(webView);
    }  
  }
  
  private static String escapeJsString(String s) {
    StringBuilder sb = new StringBuilder(s.length());
    for (char c : s.toCharArray()) {
      if (c == '"' || c == '\\' || c == '\'' || c == '<' || c == '>' || c == '&'
          || c < 0x20 || c == '\u2028' || c == '\u2029') {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Raised from the bridge on the UI thread once the page reports the end of the video.
   */
  @SimpleEvent
  public void Completed() {
    EventDispatcher.dispatchEvent(this, "Completed");
  }


  /**
   * Reverses M3u8Player: shows component, hides videoComponent and sets portrait, leaving the
   * WebView in the arrangement.
   */
  @SimpleFunction(description = "back ")
  public void Back(VisibleComponent component,VisibleComponent videoComponent) {
    if(Validate()){
      // Loading an empty URL replaces the player page, if M3u8Player has created one.
      if(webView!=null){
        webView.loadUrl("");
      }
      // Orientation and visibility are switched even when no player has been created.
      activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      ((AndroidViewComponent) component).getView().setVisibility(View.VISIBLE);
      ((AndroidViewComponent) videoComponent).getView().setVisibility(View.GONE);
    }
  }
  /**
   * Each designer property below only stores its value; none has a getter, and the value takes
   * effect on the next M3u8Player call.
   */
  @DesignerProperty( defaultValue = "50", editorType = DesignerProperty.PROPERTY_TYPE_NON_NEGATIVE_INTEGER )
  @SimpleProperty(description = "Set top margin big button" )
	public void TopBigButton(int value) {
    this.topBigButton=value;
  }


  @DesignerProperty( defaultValue = "50", editorType = DesignerProperty.PROPERTY_TYPE_NON_NEGATIVE_INTEGER )
  @SimpleProperty(description = "Set left margin big button" )
	public void LeftBigButton(int value) {
    this.leftBigButton=value;
  }


  /**
   * Color strings are pasted into the CSS as given, so any CSS color form such as "#FF0000" or
   * "red" works.
   */
  @DesignerProperty( defaultValue = "#2B333F", editorType = DesignerProperty.PROPERTY_TYPE_STRING )
  @SimpleProperty(description = "Set color big button" )
  public void ColorBigButton(String value) {
    this.colorBigButton=value;
  }
  
  @DesignerProperty( defaultValue = "2.5", editorType = DesignerProperty.PROPERTY_TYPE_NON_NEGATIVE_FLOAT )
  @SimpleProperty(description = "Set the size big button " )
  public void SizeBigButton(float value) {
    this.sizeBigButton=value;
  }

  @DesignerProperty( defaultValue = "#FFFFFF", editorType = DesignerProperty.PROPERTY_TYPE_STRING )
  @SimpleProperty(description = "Set color border big button" )
  public void ColorBorderBigButton(String value) {
    this.colorBorderBigButton=value;
  }
  
  @DesignerProperty( defaultValue = "20", editorType = DesignerProperty.PROPERTY_TYPE_NON_NEGATIVE_INTEGER  )
  @SimpleProperty(description = "Set radius border big button" )
  public void RadiusBorderBigButton(int value) {
    this.radiusBorderBigButton=value;
  }

  @DesignerProperty( defaultValue = "0.06", editorType = DesignerProperty.PROPERTY_TYPE_NON_NEGATIVE_FLOAT )
  @SimpleProperty(description = "Set the size border big button " )
  public void SizeBorderBigButton(float value) {
    this.sizeBorderBigButton=value;
  }

  @DesignerProperty( defaultValue = "10", editorType = DesignerProperty.PROPERTY_TYPE_NON_NEGATIVE_INTEGER )
  @SimpleProperty(description = "Set size controle bar" )
  public void  SizeControlBar(int value) {
    this.sizeControlBar=value;
  }

  @DesignerProperty( defaultValue = "#2B333F", editorType = DesignerProperty.PROPERTY_TYPE_STRING )
  @SimpleProperty(description = "Set color control bar" )
  public void ColorControlBar(String value) {
    this.colorControlBar=value;
  }
  @DesignerProperty( defaultValue = "#FFFFFF", editorType = DesignerProperty.PROPERTY_TYPE_STRING )
  @SimpleProperty(description = "Set color button control bar" )
  public void ColorButtonControlBar(String value) {
    this.colorButtonControlBar=value;
  }
  @DesignerProperty( defaultValue = "#000000", editorType = DesignerProperty.PROPERTY_TYPE_STRING )
  @SimpleProperty(description = "Set color loading spinner" )
  public void ColorLoading(String value) {
    this.colorLoading=value;
  }
  /**
   * Becomes the controls option passed to videojs through stringShowControl.
   */
  @DesignerProperty( defaultValue = "True", editorType = DesignerProperty.PROPERTY_TYPE_BOOLEAN )
	@SimpleProperty(description = "Show control",userVisible=true)
	public void ShowControl(boolean value) {
    this.showControl=value;
   
  }
  @DesignerProperty( defaultValue = "False", editorType =DesignerProperty.PROPERTY_TYPE_BOOLEAN)
	@SimpleProperty(description = "set auto play",userVisible=true )
	public void AutoPlay(boolean value) {
    this.autoPlay=value;
  }
  /**
   * Relative file name, resolved against the sdcard assets folder or the packaged assets when the
   * page is built.
   */
  @DesignerProperty( defaultValue = "", editorType = DesignerProperty.PROPERTY_TYPE_STRING )
  @SimpleProperty(description = "Set image poster" )
  public void Poster(String value) {
    this.poster=value;
   }

  /**
   * Stores the key that Validate derives its comparison value from.
   */
  @DesignerProperty(defaultValue = "Sample_Owner" ,editorType = "String")
  @SimpleProperty
  public void a_Key(String value) {
    this.license=value;
  }

  /**
   * Returns the app's package name, or an empty string if the lookup throws.
   */
  public String UserName(){
    PackageInfo pinfo = null;  
    String name="";
    try {  
      pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);  
      name=pinfo.packageName;
    } 
    catch (Exception e) { 
    } 
    return name;
  }

  /**
   * Any exception during the check leaves the result false, so failures deny the action.
   */
  public boolean Validate(){
    boolean result=false;
    try { 
      if(isRepl){  
        result=true; 
      } else { 
        String key=license;  
        String secret="YOUR_LICENSE_SECRET";
        key=Tachfir.Decrypt(key,secret); 
        // An empty derived key fails the check.
        if(!"".equals(key)){  
          String Buyer=UserName().toUpperCase();  
          key=key.toUpperCase();  
          // Case-insensitive substring test; e.g. a derived key "myapp" passes for package
          // "org.demo.myapp" because "ORG.DEMO.MYAPP" contains "MYAPP".
          result=Buyer.contains(key); 
        }  
      }  
    } 
    catch (Exception e) {  
    } 
    return result; 
  }


  /**
   * Exposed to page JavaScript as AndroidInterface; it raises Completed of the player that made it.
   */
  public class WebAppInterface {
    /**
     * Context used only to show the toast.
     */
    Context mContext;
    /** Instantiate the interface and set the context */
    WebAppInterface(Context c) {
        mContext = c;
    }
    /**
     * WebView calls bridge methods on its own background thread, so the work goes to the UI thread.
     */
    @JavascriptInterface
    public void showToast(final String toast) {
        // Completed is dispatched inside the Runnable so the event handler runs on the UI thread.
        form.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
                // Fires for every bridge call, whatever text the page passes.
                Completed();
            }
        });
    }
  }

}
