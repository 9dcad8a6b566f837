/*
 * The app starts under Robolectric and loads its page from the assets through WebViewClientImpl.
 */
package tv.melrazo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static WebResourceResponse fetch(WebViewClient client, String url) {
        android.net.Uri uri = android.net.Uri.parse(url);
        // The proxy answers getUrl alone and returns null for any other method, so this helper
        // works only while shouldInterceptRequest reads nothing else.
        WebResourceRequest request = (WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(
                WebResourceRequest.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> "getUrl".equals(method.getName()) ? uri : null);
        // The view argument is null because WebViewClientImpl never reads it.
        return client.shouldInterceptRequest(null, request);
    }

    @Test
    public void startsAndServesThePageFromAssets() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowWebView web = Shadows.shadowOf(activity.webView);
        // The page is loaded from the appassets host, so each of its requests passes through
        // WebViewClientImpl.
        assertEquals("https://appassets.androidplatform.net/index.html", web.getLastLoadedUrl());
        WebResourceResponse page = fetch(web.getWebViewClient(), web.getLastLoadedUrl());
        // MainActivity.mimeType gives "text/html" for the ".html" path.
        assertEquals("text/html", page.getMimeType());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = page.getData()) {
            in.transferTo(body);
        }
        assertTrue(body.toString("UTF-8").contains("MP_NATIVE_HOST.init()"));
        // Another host is left to the WebView, which the null response means.
        assertNull(fetch(web.getWebViewClient(), "https://example.org/index.html"));
        // A missing asset makes open throw IOException, which also yields null.
        assertNull(fetch(web.getWebViewClient(), "https://appassets.androidplatform.net/missing.js"));
    }
}
