package VelreLia.Main;

import android.view.MotionEvent;
import android.view.View;

final class PickerTouchListener
    implements android.view.View.OnTouchListener
{
  final ColorPicker picker;

  PickerTouchListener(ColorPicker colorpicker)
  {
    super();
    picker = colorpicker;
  }

  public final boolean onTouch(View view, MotionEvent motionevent)
  {
    boolean flag = false;
    // Actions 0, 1 and 2 are ACTION_DOWN, ACTION_UP and ACTION_MOVE.
    if(motionevent.getAction() == 2 || motionevent.getAction() == 0 || motionevent.getAction() == 1)
    {
      flag = true;
      float f = motionevent.getX();
      float f1 = motionevent.getY();
      // x and y are clamped to 0..size. Saturation rises left to right and value falls top to
      // bottom: with size 200 and y 50, value = 1 - 50/200 = 0.75.
      if(f < 0.0F)
        f = 0.0F;
      if(f > (float)picker.size)
        f = picker.size;
      if(f1 < 0.0F)
        f1 = 0.0F;
      if(f1 > (float)picker.size)
        f1 = picker.size;
      picker.saturation = f * (1.0F / (float)picker.size);
      picker.value = 1.0F - f1 * (1.0F / (float)picker.size);
      ColorPicker colorpicker = picker;
      int i = ColorPicker.computeColor(picker);
      colorpicker.color = i;
      picker.update();
      picker.preview.setBackgroundColor(picker.color);
    }
    return flag;
  }
}
