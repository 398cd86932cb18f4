package co.com.Caltavo.M3u8Player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.Build;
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

@DesignerComponent(
        version = 1,
        description = "",
        category = ComponentCategory.EXTENSION,
        nonVisible = true,
        iconName = "https://img2.lght.pics/PFV9.jpg")

@SimpleObject(external = true)


@UsesPermissions(
        permissionNames = "android.permission.INTERNET," +
                "android.permission.WRITE_EXTERNAL_STORAGE," +
                "android.permission.READ_EXTERNAL_STORAGE")
public class M3u8Player extends AndroidNonvisibleComponent implements Component {
    public static final int VERSION = 1;
    private static final String LOG_TAG = "M3u8Player";
    /**
     * The activity hosting the form running the extension.
     */
    private static Activity activity;
    private static Context context;
    private Typeface font;
    private int topBigButton = 50;
    private int leftBigButton = 50;
    private String colorBigButton = "#2B333F";
    private float sizeBigButton = (float) 2.5;
    private String colorBorderBigButton = "#FFFFFF";
    private int radiusBorderBigButton = 20;
    private float sizeBorderBigButton = (float) 0.06;
    private int sizeControlBar = 10;
    private String colorControlBar = "#2B333F";
    private String colorButtonControlBar = "#FFFFFF";
    private String colorLoading = "#000000";
    private boolean showControl = true;
    private boolean autoPlay = false;
    private String poster = "";
    private String stringShowControl = "true";
    private String stringAutoPlay = "false";
    private String mp4Type = ".MP4";
    private String m3u8Type = ".M3U8";
    private String webmType = ".WEBM";
    private String ogvType = ".OGV";
    private String content = "";
    private String type = "";
    private String fin = "";
    public String license = "ExampleKey";
    private boolean isRepl = false;
    private LinearLayout.LayoutParams params;
    private WebView webView;
    private ViewGroup parentView;
    private ComponentContainer container;
    private File file;

    public M3u8Player(ComponentContainer container) {
        super(container.$form());
        if ((Object) form instanceof ReplForm) {
            isRepl = true;
        }
        this.container = container;
        context = container.$context();
        activity = (Activity) context;
        Log.d("Sample-Maker", "M3u8Player");
    }

    @SimpleFunction(description = "M3u8Player")
    public void M3u8Player(HorizontalArrangement input, String link, String posterPath, VisibleComponent component, VisibleComponent videoComponent) {
        if (!Validate()) {
            return;
        }
        parentView = (ViewGroup) input.getView();
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView = new WebView(context);
        webView.setLayoutParams(params);

        if (showControl == true) {
            stringShowControl = "true";
        } else {
            stringShowControl = "false";
        }
        if (autoPlay == true) {
            stringAutoPlay = "true";
        } else {
            stringAutoPlay = "false";
        }
        if (!"".equals(posterPath)) {
            poster = posterPath;
        }
        file = new File("/mnt/sdcard/AppInventor/assets/" + poster);
        if (file.exists()) {
            poster = "file:///mnt/sdcard/AppInventor/assets/" + poster;
        } else {
            poster = "file:///android_asset/" + poster;
        }
        content = "<html><head>" +
                "<meta charset=utf-8  name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\" />" +
                "<title>M3u8Player</title>" +
                "  <link href=\"https://unpkg.com/video.js@5.16.0/dist/video-js.css\" rel=\"stylesheet\">" +
                "  <script src=\"https://unpkg.com/video.js@5.16.0/dist/video.js\"></script>" +
                "  <script src=\"https://unpkg.com/videojs-contrib-hls@4.1.1/dist/videojs-contrib-hls.js\"></script>" +
                "  <style>" +
                "html,body{" +
                "    width: 100% !important;" +
                "    height: 100% !important;" +
                "    margin: 0;" +
                "    padding: 0;" +
                "}" +
                ".fullwidth{" +
                "    width:100% !important;" +
                "    height: 100% !important;" +
                "}" +
                "\t.video-js .vjs-big-play-button {" +
                "\t\ttop: " + topBigButton + "%;" +
                "\t\tleft: " + leftBigButton + "%;" +
                "\t\tmargin-left: -1.5em;" +
                "\t\tmargin-top: -1em" +
                "\t}" +
                "\t.video-js .vjs-big-play-button {" +
                "\t\tbackground-color: " + colorBigButton + ";" +
                "\t\tfont-size: " + sizeBigButton + "em;" +
                "\t\tborder: " + sizeBorderBigButton + "em solid " + colorBorderBigButton + ";" +
                "\t\tborder-radius: " + radiusBorderBigButton + "%;" +
                "\t\theight: 2em !important;" +
                "\t\tline-height: 2em !important;" +
                "\t\tmargin-top: -1em !important" +
                "\t}" +
                "\t.video-js .vjs-control-bar {" +
                "\t\tbackground-color: " + colorControlBar + " !important;" +
                "\t\tcolor: " + colorButtonControlBar + ";" +
                "\t\tfont-size: " + sizeControlBar + "px" +
                "\t  }" +
                "\t.video-js .vjs-loading-spinner {" +
                "\t\tborder-color: " + colorLoading + ";" +
                "\t}" +
                ".vjs-fullscreen-control { display:none!important; }" +
                "</style>" +
                " </head><body><div class='fullwidth'>" +
                "<video id=\"my_video\" class=\"video-js vjs-fullscreen vjs-big-play-centered\" data-setup='{\"controls\": true,\"preload\": \"auto\"}'><source id=\"srcVideo\" src=\"" + link + "\"type=\"";
        type = "application/x-mpegURL";
        fin = "\"></video>" +
                "<script type=\"text/javascript\">var Player = videojs(\"my_video\", {\"controls\": " + stringShowControl + ", \"autoplay\": " + stringAutoPlay + ", \"preload\": \"auto\" ,\"poster\": \"" + poster + "\",});document.getElementById(\"my_video\").load();</script>" +
                "<script type='text/javascript'>" +
                "var video = videojs('my_video').ready(function(){" +
                "var player = this;player.on('ended', function() {" +
                "AndroidInterface.showToast('fin');" +
                "});" +
                "});" +
                "</script>" +
                "</div></body></html>";
        if (link.toUpperCase().contains(m3u8Type.toUpperCase())) {
            content += "application/x-mpegURL" + fin;
        }
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setAppCacheEnabled(true);
        webView.setInitialScale(0);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT > 16) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        webView.addJavascriptInterface(new WebAppInterface(context), "AndroidInterface");
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ((AndroidViewComponent) (Object) component).getView().setVisibility(View.GONE);
        ((AndroidViewComponent) (Object) videoComponent).getView().setVisibility(View.VISIBLE);
        parentView.addView(webView);
    }

    @SimpleEvent
    public static void Completed() {
        EventDispatcher.dispatchEvent(null, "Completed");
    }

    @SimpleFunction(description = "back ")
    public void Back(VisibleComponent component, VisibleComponent videoComponent) {
        if (!Validate()) {
            return;
        }
        webView.loadUrl("");
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((AndroidViewComponent) (Object) component).getView().setVisibility(View.VISIBLE);
        ((AndroidViewComponent) (Object) videoComponent).getView().setVisibility(View.GONE);
    }

    @DesignerProperty(editorType = DesignerProperty.PROPERTY_TYPE_NON_NEGATIVE_INTEGER, defaultValue = "50")
    @SimpleProperty(description = "Set top margin big button")
    public void TopBigButton(int top) {
        topBigButton = top;
    }

    @DesignerProperty(editorType = DesignerProperty.PROPERTY_TYPE_NON_NEGATIVE_INTEGER, defaultValue = "50")
    @SimpleProperty(description = "Set left margin big button")
    public void LeftBigButton(int left) {
        leftBigButton = left;
    }

    @DesignerProperty(editorType = DesignerProperty.PROPERTY_TYPE_STRING, defaultValue = "#2B333F")
    @SimpleProperty(description = "Set color big button")
    public void ColorBigButton(String color) {
        colorBigButton = color;
    }

    @DesignerProperty(editorType = DesignerProperty.PROPERTY_TYPE_NON_NEGATIVE_FLOAT, defaultValue = "2.5")
    @SimpleProperty(description = "Set the size big button ")
    public void SizeBigButton(float size) {
        sizeBigButton = size;
    }

    @DesignerProperty(editorType = DesignerProperty.PROPERTY_TYPE_STRING, defaultValue = "#FFFFFF")
    @SimpleProperty(description = "Set color border big button")
    public void ColorBorderBigButton(String color) {
        colorBorderBigButton = color;
    }

    @DesignerProperty(editorType = DesignerProperty.PROPERTY_TYPE_NON_NEGATIVE_INTEGER, defaultValue = "20")
    @SimpleProperty(description = "Set radius border big button")
    public void RadiusBorderBigButton(int radius) {
        radiusBorderBigButton = radius;
    }

    @DesignerProperty(editorType = DesignerProperty.PROPERTY_TYPE_NON_NEGATIVE_FLOAT, defaultValue = "0.06")
    @SimpleProperty(description = "Set the size border big button ")
    public void SizeBorderBigButton(float size) {
        sizeBorderBigButton = size;
    }


    @DesignerProperty(editorType = DesignerProperty.PROPERTY_TYPE_NON_NEGATIVE_INTEGER, defaultValue = "10")
    @SimpleProperty(description = "Set size controle bar")
    public void SizeControlBar(int size) {
        sizeControlBar = size;
    }

    @DesignerProperty(editorType = DesignerProperty.PROPERTY_TYPE_STRING, defaultValue = "#2B333F")
    @SimpleProperty(description = "Set color control bar")
    public void ColorControlBar(String color) {
        colorControlBar = color;
    }

    @DesignerProperty(editorType = DesignerProperty.PROPERTY_TYPE_STRING, defaultValue = "#FFFFFF")
    @SimpleProperty(description = "Set color button control bar")
    public void ColorButtonControlBar(String color) {
        colorButtonControlBar = color;
    }

    @DesignerProperty(editorType = DesignerProperty.PROPERTY_TYPE_STRING, defaultValue = "#000000")
    @SimpleProperty(description = "Set color loading spinner")
    public void ColorLoading(String color) {
        colorLoading = color;
    }

    @DesignerProperty(
            editorType = DesignerProperty.PROPERTY_TYPE_BOOLEAN,
            defaultValue = "True")
    @SimpleProperty(
            description = "Show control",
            userVisible = true
    )
    public void ShowControl(boolean show) {
        this.showControl = show;
    }

    @DesignerProperty(
            editorType = DesignerProperty.PROPERTY_TYPE_BOOLEAN,
            defaultValue = "False")
    @SimpleProperty(
            description = "set auto play",
            userVisible = true

    )
    public void AutoPlay(boolean auto) {
        this.autoPlay = auto;
    }

    @DesignerProperty(
            editorType = DesignerProperty.PROPERTY_TYPE_STRING,
            defaultValue = "")
    @SimpleProperty(description = "Set image poster")
    public void Poster(String image) {
        poster = image;
    }


    @DesignerProperty(editorType = "String", defaultValue = "ExampleKey")
    @SimpleProperty()
    public void a_Key(String val) {
        license = val;
    }

    public String UserName() {
        String val = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            val = info.packageName;
        } catch (Exception e) {

        }
        return val;
    }

    public boolean Validate() {
        boolean ret = false;
        try {
            if (isRepl) {
                ret = true;
            } else {
                String key = Tachfir.Decrypt(this.license, "DECRYPTION_KEY_PLACEHOLDER");
                if (!"".equals(key)) {
                    String Buyer = UserName().toUpperCase();
                    String key1 = key.toUpperCase();
                    ret = Buyer.contains(key1);
                }
            }
        } catch (Exception e) {

        }
        return ret;
    }


    public static class WebAppInterface {
        static Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public static void showToast(String toast) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
            Completed();
        }

    }

}
