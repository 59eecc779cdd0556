/*
 * Sets up the game choice, the status text and a horizontal progress dialog, starts loading an
 * interstitial and a rewarded ad, and wires the unlock button to the rewarded ad, with unlock as
 * its reward action and null as its close action. unlock passes the chosen game, the device model
 * and a folder under the app's files directory to Unlock120FPS, feeds its progress into the
 * dialog, shows the error or saved path in the status text, and shows an interstitial only on
 * success.
 */
package tp.fps90;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/** The game choice and the unlock button: a rewarded ad's reward runs the unlock. */
public class MainActivity extends AppCompatActivity {
    private RadioGroup gameGroup;
    private TextView statusText;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        gameGroup = findViewById(R.id.game_group);
        statusText = findViewById(R.id.status_text);
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);

        Interstitial.loadInter(this);
        Rewarded.loadRewardAd(this);

        findViewById(R.id.unlock_button).setOnClickListener(v ->
                Rewarded.showRewardAd(this, this::unlock, null));
    }

    private void unlock() {
        // Any checked id other than pubg_radio, including -1 when none is checked, picks bgmi; the
        // same name is the folder under getFilesDir().
        String game = gameGroup.getCheckedRadioButtonId() == R.id.pubg_radio ? "pubg" : "bgmi";
        Unlock120FPS.checkAndAction(this, game, Build.MODEL, new File(getFilesDir(), game).getPath(),
                progressDialog::setProgress,
                (success, errorOrPath, fromDownload) -> {
                    statusText.setText(errorOrPath);
                    if (success) Interstitial.showInterstitial(this);
                },
                progressDialog);
    }
}
