/*
 * Maps a touch on the square colour picker to saturation and value. Position across gives
 * saturation from 0 to 1, and position down gives value from 1 to 0, clamped to the square's size.
 * Each down, move or up event recomputes the colour, refreshes the picker and paints the preview.
 */
package VelreLia.Main;

import android.view.MotionEvent;
import android.view.View;

final class PickerTouchListener
    implements View.OnTouchListener
{
  final ColorPicker picker;

  PickerTouchListener(ColorPicker colorpicker)
  {
    super();
    picker = colorpicker;
  }

  public final boolean onTouch(View view, MotionEvent event)
  {
    boolean handled = false;
    int action = event.getAction();
    if(action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP)
    {
      handled = true;
      float x = event.getX();
      float y = event.getY();
      if(x < 0.0F)
        x = 0.0F;
      if(x > picker.size)
        x = picker.size;
      if(y < 0.0F)
        y = 0.0F;
      if(y > picker.size)
        y = picker.size;
      // With size 200, a touch at x 50, y 150 gives saturation 0.25 and value 1 - 0.75 = 0.25.
      picker.saturation = x * (1.0F / picker.size);
      picker.value = 1.0F - y * (1.0F / picker.size);
      picker.color = ColorPicker.computeColor(picker);
      picker.update();
      picker.preview.setBackgroundColor(picker.color);
    }
    return handled;
  }
}
