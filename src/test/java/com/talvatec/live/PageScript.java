package com.talvatec.live;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's step js:TEXT. WebViews run no script here, so the host runs a bridge call of the page
 * that the front WebView loaded, as the page's script would: the call behind the page's control
 * showing TEXT (its onclick), or else the call of the handler TEXT in the page's own scripts (those
 * run as the page loads). The pages of the backend replacement call the app through their function
 * callApp(NAME, DATA), which hands JSAndroidBridge.handleJSBridgeMessage NAME and DATA as JSON text;
 * the host does that on the object the app registered with addJavascriptInterface.
 * The step form:BUTTON FIELDS submits the page's form that holds the button BUTTON, with its hidden
 * fields and the FIELDS the user fills in (name=value&...), as the WebView posts it; the reply is
 * then the page shown.
 */
final class PageScript {
    private static final Pattern CALL = Pattern.compile("callApp\\('(\\w+)',(\\{.*?\\})\\)");
    private static final Pattern CONTROL = Pattern.compile("<(\\w+)[^>]*\\sonclick=\"([^\"]*)\"[^>]*>(.*?)</\\1>", Pattern.DOTALL);
    private static final Pattern SCRIPT = Pattern.compile("<script>(.*?)</script>", Pattern.DOTALL);
    private static final Pattern FORM = Pattern.compile("<form[^>]*\\saction=\"([^\"]*)\"[^>]*>(.*?)</form>", Pattern.DOTALL);
    private static final Pattern HIDDEN = Pattern.compile("<input type=hidden name=(\\w+) value=\"?([^\"> ]*)");

    /** The page that each WebView shows, as the address it loaded and the HTML the host has for it. */
    static final Map<WebView, String[]> shown = new WeakHashMap<>();

    private PageScript() {
    }

    static void run(String what) {
        WebView web = frontWebView();
        if (web == null) throw new IllegalStateException("no web page shown");
        ShadowWebView shadow = shadowOf(web);
        String html = shownPage(web);
        String call = null;
        for (Matcher m = CONTROL.matcher(html); call == null && m.find(); ) {
            if (m.group(3).replaceAll("<[^>]*>", "").trim().equals(what)) call = unescape(m.group(2));
        }
        for (Matcher m = SCRIPT.matcher(html); call == null && m.find(); ) {
            for (Matcher c = CALL.matcher(m.group(1)); call == null && c.find(); ) {
                if (c.group(1).equals(what)) call = c.group();
            }
        }
        Matcher c = CALL.matcher(call == null ? "" : call);
        if (!c.find()) throw new IllegalStateException("the page calls the app for no " + what);
        // JSON.stringify of the page's object literal
        String data = JsonParser.parseString(c.group(2).replace("\\x3c", "<")).toString();
        Object bridge = shadow.getJavascriptInterface("JSAndroidBridge");
        if (bridge == null) throw new IllegalStateException("the app gave the page no JSAndroidBridge");
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals("handleJSBridgeMessage") && method.isAnnotationPresent(JavascriptInterface.class)) {
                try {
                    method.setAccessible(true);
                    System.out.println("[page] JSAndroidBridge.handleJSBridgeMessage('" + c.group(1) + "', '" + data + "')");
                    method.invoke(bridge, c.group(1), data);
                    return;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("JSAndroidBridge has no handleJSBridgeMessage for the page");
    }

    static void submit(String arg) {
        String button = arg.split(" ", 2)[0], fields = arg.contains(" ") ? arg.split(" ", 2)[1] : "";
        WebView web = frontWebView();
        if (web == null) throw new IllegalStateException("no web page shown");
        String html = shownPage(web);
        for (Matcher f = FORM.matcher(html); f.find(); ) {
            if (!f.group(2).contains("<button>" + button + "</button>")) continue;
            StringBuilder body = new StringBuilder(fields);
            for (Matcher h = HIDDEN.matcher(f.group(2)); h.find(); ) body.append(body.length() == 0 ? "" : "&").append(h.group(1)).append('=').append(h.group(2));
            String action = unescape(f.group(1));
            String reply;
            try {
                HttpURLConnection post = (HttpURLConnection) new URL(action).openConnection();
                post.setDoOutput(true);
                post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = post.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                try (InputStream in = post.getResponseCode() < 400 ? post.getInputStream() : post.getErrorStream()) {
                    reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException("the form did not post to " + action, e);
            }
            shown.put(web, new String[] {shadowOf(web).getLastLoadedUrl(), reply});
            if (shadowOf(web).getWebViewClient() != null) {
                shadowOf(web).getWebViewClient().onPageStarted(web, action, null);
                shadowOf(web).getWebViewClient().onPageFinished(web, action);
            }
            System.out.println("[page] " + unescape(reply.replaceAll("(?s)<(script|style)>.*?</\\1>|<[^>]*>", " ")).replaceAll("\\s+", " ").trim());
            return;
        }
        throw new IllegalStateException("the page has no form with the button " + button);
    }

    /** The page the WebView shows: the one it loaded, or the reply to a form that the host posted from it. */
    static String shownPage(WebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        String[] kept = shown.get(web);
        if (kept == null || !kept[0].equals(url)) shown.put(web, kept = new String[] {url, page(url)});
        return kept[1];
    }

    static WebView frontWebView() {
        List<View> windows = AppHost.windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            WebView web = find(windows.get(i));
            if (web != null) return web;
        }
        return null;
    }

    static WebView find(View view) {
        if (!view.isShown()) return null;
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView web = find(((ViewGroup) view).getChildAt(i));
                if (web != null) return web;
            }
        }
        return null;
    }

    /** The page at url, as the WebView has it. */
    static String page(String url) {
        if (url == null) throw new IllegalStateException("the WebView has loaded no page");
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("the page " + url + " did not load", e);
        }
    }

    static String unescape(String attribute) {
        return attribute.replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }
}
