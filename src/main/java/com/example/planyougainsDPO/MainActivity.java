/*
 * Hosts the web app in a WebView, registers the notification channel that JavaScriptInterface
 * posts to, and exposes that bridge to page scripts. appWebViewClient stops the refresh spinner
 * and stores each finished page's URL in webViewURL, which swipe-to-refresh reloads. The back
 * button walks WebView history before leaving the activity.
 */
package com.example.planyougainsDPO;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class MainActivity extends AppCompatActivity {

    private WebView webView;
    String webViewURL = "https://app.example/login/?isApp";
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Notification
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            // Channels exist only from API 26, so older versions skip this and post without one.
            NotificationChannel notificationChannel =new NotificationChannel("PYG Notification", "PYG Notification", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        //Enables the user to navigate in the webview
        webView = findViewById(R.id.pygWebview);
        webView.setWebViewClient(new appWebViewClient());

        webView.loadUrl(webViewURL);       //Load the webView with an URL

        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);  //to execute JS

        // Page scripts reach the bridge by this name, e.g. JSInterface.startCountdown(90000); only
        // methods marked @JavascriptInterface are callable.
        webView.addJavascriptInterface(new JavaScriptInterface(this), "JSInterface");
        webSetting.setMediaPlaybackRequiresUserGesture(false);

        swipeRefreshLayout = findViewById(R.id.srf);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.loadUrl(webViewURL);
            }
        });
    }

    //Navigating in the webView with the hardware-back-button
    @Override
    public void onBackPressed() {
        // Leaves the activity only when there is no earlier page in the history.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public class appWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            swipeRefreshLayout.setRefreshing(false);
            // Storing the last loaded URL makes a pull-to-refresh reload the current page rather
            // than the login URL.
            webViewURL = url;
            super.onPageFinished(view, url);
        }
    }


}
