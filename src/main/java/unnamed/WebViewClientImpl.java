/*
 * Serves https://appassets.androidplatform.net/<path> from the app's assets, typed by
 * MainActivity.mimeType; every other request, and a path with no asset, is left to the WebView.
 */
package unnamed;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;

import tv.melrazo.app.MainActivity;

public final class WebViewClientImpl extends WebViewClient {
    public final MainActivity activity;

    public WebViewClientImpl(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Uri url = request.getUrl();
        if (!"appassets.androidplatform.net".equals(url.getHost()) || url.getPath() == null) {
            return null;
        }
        String path = url.getPath().substring(1);
        try {
            return new WebResourceResponse(MainActivity.mimeType(path), "UTF-8", activity.getAssets().open(path));
        } catch (IOException e) {
            return null;
        }
    }
}
