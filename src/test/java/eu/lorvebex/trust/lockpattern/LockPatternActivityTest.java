package eu.lorvebex.trust.lockpattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import eu.lorvebex.trust.R;
import eu.lorvebex.trust.Start;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LockPatternActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final List<Cell> square = Arrays.asList(Cell.of(0, 0), Cell.of(0, 1), Cell.of(1, 1), Cell.of(1, 0));
    private ActivityController<LockPatternActivity> controller;

    private Activity launch(Intent intent) {
        controller = Robolectric.buildActivity(LockPatternActivity.class, intent).setup();
        return controller.get();
    }

    private Activity create() {
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private Activity unlock(String key) {
        return launch(new Intent(app, LockPatternActivity.class).putExtra("general.protection.key", key)
                .putExtra(LockPatternActivity.modeExtraKey, PatternMode.ComparePattern));
    }

    private void draw(int... dots) {
        Start.draw(controller.get().findViewById(R.id.lpa_lockPattern), dots);
    }

    private String info() {
        return ((TextView) controller.get().findViewById(R.id.lpa_text_info)).getText().toString();
    }

    private Button confirm() {
        return controller.get().findViewById(R.id.lpa_button_confirm);
    }

    private LockPatternView.SavedState viewState() {
        return (LockPatternView.SavedState) ((LockPatternView) controller.get().findViewById(R.id.lpa_lockPattern))
                .onSaveInstanceState();
    }

    @Test
    public void createsAPatternAndReturnsItsHash() {
        create();
        assertEquals(app.getString(R.string.msg_draw_an_unlock_pattern), info());
        draw(1, 2, 5);
        assertEquals(app.getString(R.string.msg_connect_4dots), info());
        assertEquals(DisplayMode.Wrong, viewState().displayMode);
        assertFalse(confirm().isEnabled());
        draw(1, 2, 5, 4);
        assertEquals(app.getString(R.string.msg_pattern_recorded), info());
        assertTrue(confirm().isEnabled());
        confirm().performClick();
        assertEquals(app.getString(R.string.msg_redraw_pattern_to_confirm), info());
        assertEquals(app.getString(R.string.cmd_confirm), confirm().getText().toString());
        assertFalse(confirm().isEnabled());
        draw(1, 2, 5, 4);
        assertEquals(app.getString(R.string.msg_your_new_unlock_pattern), info());
        confirm().performClick();

        String hash = PatternUtils.hashPattern(square);
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        assertEquals(hash, shadowOf(controller.get()).getResultIntent().getStringExtra("general.protection.key"));
        assertEquals(hash, app.getSharedPreferences("LockPatternPreferences", Context.MODE_PRIVATE)
                .getString("general.protection.key", null));
    }

    @Test
    public void aDifferentSecondPatternIsRefusedAndAutoSaveOffStoresNothing() {
        launch(new Intent(app, LockPatternActivity.class).putExtra("auto_save", false));
        draw(1, 2, 5, 4);
        confirm().performClick();
        draw(1, 2, 3, 6);
        assertEquals(app.getString(R.string.msg_redraw_pattern_to_confirm), info());
        assertFalse(confirm().isEnabled());
        draw(1, 2, 5, 4);
        confirm().performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        assertNull(app.getSharedPreferences("LockPatternPreferences", Context.MODE_PRIVATE)
                .getString("general.protection.key", null));
    }

    @Test
    public void cancelEndsWithResultCanceled() {
        create().findViewById(R.id.lpa_button_cancel).performClick();
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
    }

    @Test
    public void unlocksWithTheRightPatternAndGivesUpAfterThreeWrongOnes() {
        unlock(PatternUtils.hashPattern(square));
        assertEquals(app.getString(R.string.msg_draw_pattern_to_unlock), info());
        draw(1, 2, 5, 4);
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        assertTrue(controller.get().isFinishing());

        unlock(PatternUtils.hashPattern(square));
        draw(1, 2, 3);
        draw(4, 5, 6, 9);
        assertEquals(app.getString(R.string.msg_try_again), info());
        assertEquals(DisplayMode.Wrong, viewState().displayMode);
        assertFalse(controller.get().isFinishing());
        draw(1, 5, 9);
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
    }

    @Test
    public void unlocksWithTheSavedPatternWhenTheIntentHasNone() {
        app.getSharedPreferences("LockPatternPreferences", Context.MODE_PRIVATE).edit()
                .putString("general.protection.key", PatternUtils.hashPattern(square)).commit();
        unlock(null);
        draw(1, 2, 5, 4);
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
    }

    @Test
    public void theViewKeepsItsPatternAndModeAcrossARecreation() {
        create();
        draw(1, 2, 3);
        controller.recreate();
        assertEquals("\u0000\u0001\u0002", viewState().serializedPattern);
        assertEquals(DisplayMode.Wrong, viewState().displayMode);
    }

    @Test
    public void aDotCountsOnceAndATouchOffTheDotsClearsTheOldPattern() {
        create();
        draw(1, 2, 1, 2);
        assertEquals(app.getString(R.string.msg_connect_4dots), info());
        View view = controller.get().findViewById(R.id.lpa_lockPattern);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(app.getString(R.string.msg_draw_an_unlock_pattern), info());
        assertEquals("", viewState().serializedPattern);
        assertEquals(DisplayMode.Correct, viewState().displayMode);
    }
}
