/*
 * Shows the service declaration page in a WebView, with a back button, an empty-state layout and a
 * failure layout with a retry button. a() builds the view tree with DeclarationLayoutFactory,
 * whose root tag maps string keys to view ids. OooO0o0() resolves every view through that map and
 * through the title view's own tag map, wires the back and retry listeners, and starts the first
 * load. loadDeclarationPage picks the English or default page according to LanguageSettings and
 * attaches a DeclarationPageClient, and the static reloadPage lets code outside the class trigger
 * it again.
 */
package com.valnezo.store.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melink.baseframe.ui.KJActivity;

import java.util.Map;

import p.a.y.e.a.s.e.net.ActivityInitializer;
import p.a.y.e.a.s.e.net.DeclarationBackClickListener;
import p.a.y.e.a.s.e.net.DeclarationLayoutFactory;
import p.a.y.e.a.s.e.net.DeclarationPageClient;
import p.a.y.e.a.s.e.net.DeclarationRetryClickListener;
import p.a.y.e.a.s.e.net.EmptyLayout;
import p.a.y.e.a.s.e.net.FailedLoadLayout;
import p.a.y.e.a.s.e.net.LanguageSettings;
import p.a.y.e.a.s.e.net.StoreStrings;

public class DTStoreServiceDeclarationActivity extends KJActivity {

    /**
     * Key-to-id map read from the root view's tag in OooO0o0().
     */
    public Map<String, Integer> viewIds;

    public LinearLayout backButton;
    public TextView titleTextView;
    public EmptyLayout emptyLayout;
    public FailedLoadLayout failedLoadLayout;
    public WebView webView;
    public View contentView;

    public static FailedLoadLayout getFailedLoadLayout(DTStoreServiceDeclarationActivity activity) {
        return activity.failedLoadLayout;
    }

    public static void reloadPage(DTStoreServiceDeclarationActivity activity) {
        activity.loadDeclarationPage();
    }

    public static EmptyLayout getEmptyLayout(DTStoreServiceDeclarationActivity activity) {
        return activity.emptyLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityInitializer.init(this);
    }

    @Override
    public void a() {
        this.contentView = DeclarationLayoutFactory.create(this);
        setContentView(this.contentView);
    }

    @Override
    public void OooO0Oo() {
        super.OooO0Oo();
    }

    @Override
    public void OooO0o0() {
        super.OooO0o0();

        // Unchecked cast that assumes the root view is tagged with a map from String to Integer.
        this.viewIds = (Map<String, Integer>) this.contentView.getTag();

        // The title view is itself found by id, and its own tag holds a second map for the title
        // bar's children.
        View v = this.findViewById(this.viewIds.get("declarationTitleView"));
        Map tagMap = (Map) v.getTag();
        this.titleTextView = (TextView) this.contentView.findViewById((Integer) tagMap.get("titleViewTextViewText"));
        this.titleTextView.setText(StoreStrings.Texts.serviceDeclarationTitle);
        this.backButton = (LinearLayout) this.contentView.findViewById((Integer) tagMap.get("titleViewButtonBack"));
        this.backButton.setClickable(true);
        this.backButton.setOnClickListener(new DeclarationBackClickListener(this));
        this.failedLoadLayout = this.contentView.findViewById(this.viewIds.get("declarationFailedlLoadLayout"));
        this.webView = (WebView) this.contentView.findViewById(this.viewIds.get("declarationWebView"));
        this.emptyLayout = this.contentView.findViewById(this.viewIds.get("declarationEmptyLayout"));

        // retryButton is a field of FailedLoadLayout, so it must already exist when the layout is
        // found.
        this.failedLoadLayout.retryButton.setOnClickListener(new DeclarationRetryClickListener(this));

        // The first load runs here, after every field is resolved, because loadDeclarationPage
        // uses webView and emptyLayout.
        this.loadDeclarationPage();
    }

    private void loadDeclarationPage() {
        // Each call installs a new client and shows the empty layout before the page loads.
        if (webView != null) {
            this.webView.setWebViewClient(new DeclarationPageClient(this));
            this.emptyLayout.setVisibility(View.VISIBLE);
            // Only the exact string "English" selects the English page; any other value, including
            // null, loads the default page.
            if ("English".equals(LanguageSettings.getLanguage())) {
                this.webView.loadUrl("http://www.sticker-store.example/pages/sdk/term_en.html");
            } else {
                this.webView.loadUrl("http://www.sticker-store.example/pages/sdk/term.html");
            }

        }
    }

    /**
     * On a load error, this client blanks the page and shows the failure layout; link clicks load
     * inside the same WebView.
     */
    public class DeclarationWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // Loading empty HTML replaces the WebView's error page before the failure layout is
            // shown.
            view.loadData("", "text/html", "UTF-8");
            DTStoreServiceDeclarationActivity.this.failedLoadLayout.setVisibility(View.VISIBLE);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps navigation inside this WebView.
            view.loadUrl(url);

            return true;
        }

    }

}
