/*
 * Activity that loads a SCORM course URL from the "Url" extra into a WebView and measures how long
 * it stays open. After each page load it runs a script that constructs a pipwerks SCORM object in
 * the page. When the user goes back, by the on-screen button or the system back key, it returns
 * the elapsed milliseconds under "timeSpent" with result code 101 and closes.
 */
package info.taldaro.plugins.custom.scormplayerplugin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.prireria.student.navigator.R;

public class ScormPlayer extends AppCompatActivity {

    private ImageButton backButton;
    /**
     * Wall-clock milliseconds taken just after the page load is requested; the base for timeSpent.
     */
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scorm_player);
        WebView wv = findViewById(R.id.webView);
        backButton = findViewById(R.id.back);

        // The object is only returned from the function, and the null callback below discards that
        // return value.
        String initScorm = "(function(){return new pipwerks.SCORM();})();";

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                view.evaluateJavascript(initScorm, null);
            }
        });
        wv.clearCache(true);

        // A wide viewport with an initial scale of 1 shows the page zoomed fully out; the zoom
        // controls let the user enlarge it.
        wv.getSettings().setUseWideViewPort(true);
        wv.setInitialScale(1);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.clearHistory();
        wv.getSettings().setAllowFileAccess(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setPluginState(WebSettings.PluginState.ON);
        wv.loadUrl(getIntent().getStringExtra("Url"));
        startTime = System.currentTimeMillis();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "Player Closed", Toast.LENGTH_SHORT).show();
                // Example: opened at 1,000 ms and closed at 61,000 ms gives 60,000.
                long timeSpent = System.currentTimeMillis() - startTime;
                Intent intent = new Intent();
                intent.putExtra("timeSpent", timeSpent);
                // 101 is a custom code rather than RESULT_OK, and ScormPlayerPlugin forwards only
                // results that carry it.
                setResult(101, intent);
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through the same handler, so the time is reported either way.
        backButton.performClick();
    }
}
