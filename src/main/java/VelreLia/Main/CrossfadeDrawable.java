/*
 * Draws two stacked layers with complementary alpha, layer 0 at alpha and layer 1 at 255 minus it,
 * so that they crossfade. Becoming pressed or selected schedules run after 500 ms, which fades
 * layer 0 out. Leaving that state cancels any pending run and fades layer 0 back in. startFade
 * sets a time window, and draw interpolates alpha across it on each frame.
 */
package VelreLia.Main;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.util.StateSet;

/**
 * Two-layer drawable that crossfades between its layers when the selected
 * or pressed state changes.
 */
final class CrossfadeDrawable extends LayerDrawable implements Runnable {
    private final static int[] STATE_SELECTED = { android.R.attr.state_selected };
    private final static int[] STATE_PRESSED = { android.R.attr.state_pressed };
    private boolean pressed;
    private int alpha = 0xFF;
    private long startTime;
    private long endTime;
    private int toAlpha;
    private int fromAlpha;
    public CrossfadeDrawable(Drawable[] layers) {
        super(layers);
    }

    /**
     * The duration scales with the distance left, so a half-done fade reverses quickly: fading out
     * from alpha 128 takes 128*400/255 = 200 ms.
     */
    private void startFade(boolean out) {
        startTime = SystemClock.uptimeMillis();
        fromAlpha = alpha;
        endTime = startTime;
        if (out) {
            toAlpha = 0;
            endTime += fromAlpha * 400 / 0xFF;
        } else {
            toAlpha = 0xFF;
            endTime += (0xFF - fromAlpha) * 400 / 0xFF;
        }
        invalidateSelf();
    }

    @Override public final void draw(Canvas canvas)
    {
        boolean done = true;
        // A startTime of 0 means no fade is running, so alpha stays where it is.
        if (startTime != 0) {
            long time = SystemClock.uptimeMillis();
            done = time > endTime;
            if (done) {
                startTime = 0;
                alpha = toAlpha;
            } else {
                float scale = (float) (time - startTime) / (float) (endTime - startTime);
                alpha = (int) (scale * (toAlpha - fromAlpha) + fromAlpha);
            }
        }
        Drawable layer = getDrawable(0); layer.setAlpha(alpha); layer.draw(canvas);
        layer = getDrawable(1); layer.setAlpha(0xFF - alpha); layer.draw(canvas);
        // Redrawing repeats until the end time passes, which drives the animation.
        if (!done) invalidateSelf();
    }

    @Override public final boolean isStateful() {
        return true;
    }

    @Override protected final boolean onStateChange(int[] state) {
        boolean changed = false;
        boolean pressed = false;
        pressed = StateSet.stateSetMatches(STATE_SELECTED, state);
        pressed |= StateSet.stateSetMatches(STATE_PRESSED, state);
        if (pressed != this.pressed) {
            this.pressed = pressed;
            changed = true;
            if (!pressed)           {
                // Releasing within 500 ms cancels the fade-out before it begins.
                unscheduleSelf(this);
                if (alpha != 0xFF) {
                    startFade(false);
                }
            } else
                scheduleSelf(this, SystemClock.uptimeMillis() + 500);
        }
        return changed;
    }

	@Override
	public final void run() {
		startFade(true);
	}

}
