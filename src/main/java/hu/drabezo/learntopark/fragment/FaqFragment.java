/*
 * Shows the FAQ as a web page inside a WebView, choosing the page language from the stored
 * language setting, with the app bar shown and titled with the FAQ string.
 */
package hu.drabezo.learntopark.fragment;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import hu.drabezo.learntopark.R;
import hu.drabezo.learntopark.util.sharedpreferences.SettingsSharedPreferences;
import hu.drabezo.learntopark.util.sharedpreferences.entry.SettingsLanguageSharedPreferenceEntry;

public class FaqFragment extends BaseFragment{

    WebView webView;

    @Override
    protected int getLayout() {
        return R.layout.fragment_faq;
    }

    @Override
    protected void findViews(View view) {
        webView = view.findViewById(R.id.webview);
    }

    @Override
    protected void initViews() {

        String lng;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SettingsSharedPreferences settingsSharedPreferences = new SettingsSharedPreferences(sharedPreferences);

        SettingsLanguageSharedPreferenceEntry languageSettings = settingsSharedPreferences.getLanguageSettings();

        // Any stored language other than "ENG" maps to Hungarian, so an unknown or new value falls
        // back to "hu".
        if(languageSettings.getLanguage().equals("ENG")){
            lng = "en";
        }
        else{
            lng = "hu";
        }

        // Passing true also drops disk-cached files, so the page is fetched anew each time the
        // view is set up.
        webView.clearCache(true);
        webView.loadUrl("https://www.drivetrainer.example/app_link/faq/index.php?lng="+lng);
        webView.getSettings().setJavaScriptEnabled(true);
        // Returning false from shouldOverrideUrlLoading lets the WebView itself load tapped links
        // instead of handing them to another app.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                return false;
            }
        });
    }

    @Override
    public boolean needAppBar() {
        return true;
    }

    @Override
    protected int getAppBarTitle() {
        return R.string.faq;
    }

}
