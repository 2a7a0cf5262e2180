/*
 * Shows a web page full-screen in a WebView built in code. start passes the address in the
 * "protocol" extra, and onCreate reads it. initWebView then configures the WebView, loads the
 * address, and calls the page's enable() JavaScript function each time a page finishes loading.
 */
package com.sydalia.overseas.agents.ui.html;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sydalia.overseas.agents.R;
import com.sydalia.overseas.agents.ui.base.BaseActivity;

public class HtmlActivity extends BaseActivity {
    /**
     * The protocol argument is loaded as a URL by the WebView, so it must be a full address.
     */
    public static void start(Context context, String protocol) {
        Intent intent = new Intent(context, HtmlActivity.class);
        intent.putExtra("protocol", protocol);
        context.startActivity(intent);
    }

    private WebView webView;
    /**
     * Taken from the "protocol" extra; null if the launching intent did not set it.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("protocol");
        initWebView();
    }

    private void initWebView() {
        webView = new WebView(this);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_second_ui);//浏览器背景
        WebSettings settings = webView.getSettings();

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);     // 提高渲染的优先级
        settings.setJavaScriptEnabled(true);         // 启用JavaScript

        settings.setDomStorageEnabled(true);   // 开启DOM Storage（localStorage）

        settings.setUseWideViewPort(false);              // 不使用宽视口

        settings.setLoadWithOverviewMode(true);         // 以概览模式加载页面
        settings.setSupportZoom(false);                  // 不支持缩放
        settings.setBuiltInZoomControls(false);          // 不使用内置缩放控件
        settings.setSupportZoom(false);                  // 禁止缩放功能
        settings.setAllowFileAccess(true);                // 支持文件存取

        webView.setBackgroundColor(Color.TRANSPARENT);

        webView.loadUrl(url);
        // Setting a WebViewClient keeps link navigation inside this WebView, and its
        // onPageFinished hook drives the enable() call.
        webView.setWebViewClient(new WebViewClient() {// 在当前WebView内打开链接
            @Override
            public void onPageFinished(WebView view, String url) {
                // Run once the page has loaded, so it acts on the page and not on the empty WebView.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    view.evaluateJavascript("enable();", null);
                } else {
                    view.loadUrl("javascript:enable();");
                }
            }
        });
        // The WebView becomes the whole content view; no layout resource is used.
        setContentView(webView);
    }

}
