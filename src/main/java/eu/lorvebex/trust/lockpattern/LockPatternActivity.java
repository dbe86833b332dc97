/*
 * Screen that either records a new unlock pattern or checks a drawn one against a stored hash,
 * chosen by the PatternMode extra. onCreate reads the extras and views, then setupView connects
 * the pattern view to a PatternEventHandler. That handler passes each finished drawing to
 * handleCreatedPattern or checkPassword. The click and pattern listeners all read and change this
 * activity's package-private fields (mode, savedPattern, confirmButton, infoText), so those fields
 * hold the state of the flow. The result is RESULT_OK on success and RESULT_CANCELED otherwise.
 */
package eu.lorvebex.trust.lockpattern;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import eu.lorvebex.trust.R;

import java.util.List;

public class LockPatternActivity extends Activity {

    /**
     * Intent extra key for the mode, the enum's fully qualified class name.
     */
    public static final String modeExtraKey = PatternMode.class.getName();
    SharedPreferences preferences;
    PatternMode mode;
    private int maxAttempts;
    /**
     * Counts wrong drawings in compare mode and is never reset while the activity lives.
     */
    private int attempts = 0;
    boolean autoSave;
    TextView infoText;
    LockPatternView lockPatternView;
    private View footerLayout;
    private Button cancelButton;
    Button confirmButton;
    /**
     * Hash of the first accepted drawing in create mode; null until a drawing of at least four
     * cells is recorded, and reset to null by the event handler when the user starts over.
     */
    String savedPattern;
    private final PatternListener patternListener = new PatternEventHandler(this);
    private final View.OnClickListener cancelListener = new CancelClickListener(this);
    private final View.OnClickListener confirmListener = new ConfirmClickListener(this);

    private void setupView() {
        boolean hapticFeedbackEnabled = false;
        try {
            // Any failure reading the system setting leaves haptic feedback off.
            hapticFeedbackEnabled = (Settings.System.getInt(getContentResolver(),
                    Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) != 0);
        } catch (Throwable ex) {
            // Ignore
        }

        lockPatternView.setTactileFeedbackEnabled(hapticFeedbackEnabled);
        lockPatternView.setOnPatternListener(patternListener);

        /* update view */
        switch (mode) {
            case CreatePattern:
                cancelButton.setOnClickListener(cancelListener);
                confirmButton.setOnClickListener(confirmListener);

                footerLayout.setVisibility(View.VISIBLE);
                infoText.setText(R.string.msg_draw_an_unlock_pattern);
                break;
            case ComparePattern:
                footerLayout.setVisibility(View.GONE);
                infoText.setText(R.string.msg_draw_pattern_to_unlock);
                break;
            default:
        }
        // Default result, so leaving by the back key reports a cancel unless a later path sets
        // RESULT_OK.
        setResult(RESULT_CANCELED);
    }

    void checkPassword(String hashedPattern) {
        if (hashedPattern != null) {

            // A key passed in the intent takes precedence over the stored one. With neither
            // present, no drawing can match, so every drawing counts as a wrong attempt.
            String passKey = getIntent().getStringExtra("general.protection.key");
            if (passKey == null) {
                passKey = preferences.getString("general.protection.key", null);
            }

            if (hashedPattern.equals(passKey)) {
                setResult(RESULT_OK);
                finish();
            } else {
                attempts++;
                // With maxAttempts at 3, the first and second misses show the try-again prompt and
                // the third ends the screen with RESULT_CANCELED.
                if (attempts >= maxAttempts) {
                    // give up
                    setResult(RESULT_CANCELED);
                    finish();
                } else {
                    // wrong attempt
                    lockPatternView.setDisplayMode(DisplayMode.Wrong);
                    infoText.setText(R.string.msg_try_again);
                }
            }
        }
    }

    void handleCreatedPattern(List<Cell> pattern) {
        // A three-dot line, for example, is rejected here without touching savedPattern, so an
        // earlier recorded hash survives.
        if (pattern.size() < 4) {
            //too simple
            lockPatternView.setDisplayMode(DisplayMode.Wrong);
            infoText.setText(R.string.msg_connect_4dots);
        } else if (savedPattern == null) {
            //first time
            savedPattern = PatternUtils.hashPattern(pattern);
            infoText.setText(R.string.msg_pattern_recorded);
            confirmButton.setEnabled(true);
        } else if (savedPattern.equals(PatternUtils.hashPattern(pattern))) {
            //pass
            infoText.setText(R.string.msg_your_new_unlock_pattern);
            // The repeat matched the first hash; enabling confirm lets ConfirmClickListener save
            // and return it.
            confirmButton.setEnabled(true);
        } else {
            //fail
            infoText.setText(R.string.msg_redraw_pattern_to_confirm);
            // A mismatch keeps the first hash, so the user can simply try the confirmation drawing
            // again.
            confirmButton.setEnabled(false);
            lockPatternView.setDisplayMode(DisplayMode.Wrong);
        }
    }


    // Inherited methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_pattern_activity);
        preferences =
                this.getSharedPreferences("LockPatternPreferences", Context.MODE_PRIVATE);

        /* set arg */
        mode = (PatternMode) this.getIntent().getSerializableExtra(modeExtraKey);
        // A missing mode extra means create mode.
        if (mode == null) mode = PatternMode.CreatePattern;

        // Fixed limit; no intent extra changes it.
        maxAttempts = 3;
        // Auto-save is on unless the caller passes auto_save as false.
        autoSave = this.getIntent().getBooleanExtra("auto_save", true);

        /* get ui ref */
        infoText = findViewById(R.id.lpa_text_info);
        lockPatternView = findViewById(R.id.lpa_lockPattern);
        footerLayout = findViewById(R.id.lpa_layout_footer);
        cancelButton = findViewById(R.id.lpa_button_cancel);
        confirmButton = findViewById(R.id.lpa_button_confirm);

        // Must run after the findViewById calls, because setupView uses all of those views.
        setupView();
    }
}
