/*
 * A dialog that changes the saturation and brightness of the waypoint colour while its hue stays
 * fixed. The constructor splits Globals.waypointColor into hue, saturation and value, and builds a
 * gradient square of that hue, a preview strip and an OK button; a PickerTouchListener given this
 * dialog handles touches on the square. update redraws the ring marker, computeColor rebuilds a
 * colour from the three floats, and onClick writes color back and flags a refresh.
 */
package VelreLia.Main;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Picks the waypoint colour. The hue stays that of the current colour; touching the square sets
 * saturation (left to right) and value (top to bottom), and OK stores the colour.
 */
public final class ColorPicker extends Dialog implements View.OnClickListener {
	/**
	 * Side of the square in pixels, 200 density-independent units: 400 px at density 2.
	 */
	int size;

	/**
	 * Hue in degrees from the starting colour; nothing in this class changes it.
	 */
	float hue;

	/**
	 * 0 to 1; also the marker's x as a fraction of size.
	 */
	float saturation;

	/**
	 * 0 to 1; the marker's y is (1 - value) * size, so full brightness sits at the top.
	 */
	float value;

	/**
	 * The colour OK stores; it starts as the current colour, so OK with no touch keeps it apart
	 * from alpha.
	 */
	int color;

	View preview;

	private View square;

	public ColorPicker(Context context) {
		super(context);
		setTitle(Translator.translate("Waypoint Color"));
		float density = context.getResources().getDisplayMetrics().density;
		size = (int) (200 * density);

		float[] hsv = new float[3];
		Color.colorToHSV(Globals.waypointColor, hsv);
		hue = hsv[0];
		saturation = hsv[1];
		value = hsv[2];
		color = computeColor(this);

		// The square draws a ring where the chosen saturation and value lie.
		square = new View(context) {
			final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

			@Override
			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
				// A black ring on the bright upper half and a white one on the dark lower half
				// keep the marker visible.
				paint.setColor(value > 0.5F ? Color.BLACK : Color.WHITE);
				// Example: with size 400, saturation 0.25 and value 0.75 the ring centres at (100,
				// 100).
				canvas.drawCircle(saturation * size, (1.0F - value) * size,
						6 * getResources().getDisplayMetrics().density, paint);
			}
		};
		// White to the pure hue across, then clear to black down: the colours of this hue by
		// saturation and value.
		GradientDrawable across = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
				new int[] { Color.WHITE, Color.HSVToColor(new float[] { hue, 1.0F, 1.0F }) });
		GradientDrawable down = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { Color.TRANSPARENT, Color.BLACK });
		// The black layer lies over the hue layer, so the top row runs from white to the pure hue
		// and the bottom row is black.
		square.setBackgroundDrawable(new LayerDrawable(new Drawable[] { across, down }));
		square.setOnTouchListener(new PickerTouchListener(this));

		preview = new View(context);
		preview.setBackgroundColor(color);

		Button okButton = new Button(context);
		okButton.setText(Translator.translate("OK"));
		okButton.setOnClickListener(this);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(square, new LinearLayout.LayoutParams(size, size));
		layout.addView(preview, new LinearLayout.LayoutParams(size, (int) (40 * density)));
		layout.addView(okButton, new LinearLayout.LayoutParams(size,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
	}

	/**
	 * Redraws the square's marker at the current saturation and value.
	 */
	void update() {
		// Only the ring moves; the gradient depends on hue alone and is not rebuilt.
		square.invalidate();
	}

	static int computeColor(ColorPicker p) {
		// The result is always opaque, since colorToHSV drops the alpha of the starting colour.
		return Color.HSVToColor(new float[] { p.hue, p.saturation, p.value });
	}

	/**
	 * OK: the chosen colour becomes the waypoint colour.
	 */
	@Override
	public void onClick(View v) {
		Globals.waypointColor = color;
		Globals.refreshNeeded = true;
		dismiss();
	}
}
