/*
 * Shows a splash screen that fades and grows the logo in, sends a GET request, and opens
 * MainActivity after a delay. onCreate inflates the layout, then bindViews finds the views and
 * builds the API client and its listener, then ads are set up, and last startSplash runs.
 * startSplash must come after bindViews because it uses the bound views, apiClient and
 * responseListener. The shared handler links the request to the timer, since the error callback
 * clears the pending navigation through it.
 */
package tp.fps90;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.AdConfig;
import unnamed.ApiClient;
import unnamed.ResponseListener;

public class SplashActivity extends AppCompatActivity {
    private LinearLayout rootLayout;
    private ProgressBar loadingBar;
    private ImageView logoView;
    private TextView titleView;
    Intent navIntent = new Intent();
    private ApiClient apiClient;
    private ResponseListener responseListener;
    private final Handler handler = new Handler();


    private void startSplash() 
	{
		// The loaded ad settings are applied before the app-open manager is created.
		AdConfig.apply(AdConfig.load(getApplicationContext()));

	new AppOpenManager(this.getApplication());

        // Setup ProgressBar appearance
        loadingBar.setIndeterminate(true);
        // SRC_IN replaces the drawable's colour with the light blue tint but keeps its
        // transparency.
        loadingBar.getIndeterminateDrawable().setColorFilter(
                Color.parseColor("#BBDEFB"), android.graphics.PorterDuff.Mode.SRC_IN
        );
        loadingBar.setScaleY(0.6f);

        // Setup logo animation
        logoView.setAlpha(0f);
        logoView.setScaleX(0.8f);
        logoView.setScaleY(0.8f);
        logoView.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(1000)
                .setInterpolator(new android.view.animation.DecelerateInterpolator())
                .start();

		// The reply is acted on only when it fails: onError shows a toast, cancels the hand-off
		// below and closes this screen, while onSuccess does nothing.
		apiClient.request("GET", System.getProperty("fps90.check", "https://realtime-db.example/.json"), "a" ,responseListener);

        // Navigation waits a fixed 5000 ms unless the request fails first, and finish keeps the
        // splash off the back stack.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                navIntent.setClass(getApplicationContext(), MainActivity.class);
                startActivity(navIntent);
                finish();
            }             }, 5000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_activity);

        bindViews(savedInstanceState);

        MobileAds.initialize(this);

		// The list is empty, so no device is registered as a test device.
		List<String> testDeviceIds = Arrays.asList();
		RequestConfiguration configuration =
			new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
		MobileAds.setRequestConfiguration(configuration);

        startSplash();

    }

    private void bindViews(Bundle savedInstanceState) {
        rootLayout = findViewById(R.id.root_layout);
        logoView = findViewById(R.id.logo_image);
        titleView = findViewById(R.id.title_text);
        loadingBar = findViewById(R.id.loading_progress);
		apiClient = new ApiClient(this);
		responseListener = new ResponseListener()
		{
			@Override
			public void onError(String tag, String message)
			{
				FancyToast.makeText(SplashActivity.this, "Connect To Internet", Toast.LENGTH_LONG, FancyToast.INFO, false).show();
				// Passing null removes every pending post on this handler, including the delayed
				// navigation.
				handler.removeCallbacksAndMessages(null);
				finish();
			}

			// Success is deliberately ignored, so the 5000 ms timer alone opens the next screen.
			@Override
			public void onSuccess(String tag, String response, HashMap<String, Object> headers)
			{
			}

		};
    }

}
