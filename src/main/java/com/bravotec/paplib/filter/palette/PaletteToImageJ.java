/*
 * Renders a palette of color ints as a bitmap one pixel tall, with one pixel per color from left
 * to right in palette order. eval takes the "palette" argument either as an int array, as create
 * stores it, or as an ArrayList of numbers. Anything else throws IncorrectArgumentException.
 * preEval declares a Bitmap result with no value.
 */
package com.bravotec.paplib.filter.palette;

import android.annotation.TargetApi;
import android.graphics.Bitmap;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGenerator;
import com.bravotec.paplib.filter.IncorrectArgumentException;
import com.bravotec.paplib.filter.PreValue;
import com.bravotec.paplib.filter.Value;

import java.util.ArrayList;
import java.util.HashMap;

public class PaletteToImageJ extends ImageGenerator
{
  public static PaletteToImageJ create(int[] colors)
  {
    PaletteToImageJ f = new PaletteToImageJ();
    f.setArg("palette", colors);
    return f;
  }

  @Override
  public Filter copy()
  {
    PaletteToImageJ f = new PaletteToImageJ();
    copyChildren(f);
    return f;
  }

  @Override
  public String getName()
  {
    return "palette_to_imageJ";
  }

  @Override
  public boolean isPreviewable()
  {
    return false;
  }


  @TargetApi(11)
  @Override
  public Bitmap eval(Task pr, int xRes, int yRes, float width, float height, HashMap<String, Value> params,
                     String baseKey, EvalContext context)
      throws IncorrectArgumentException
  {
    int[] colors;

    Value v = params.get("palette");
    // A missing palette is rejected before the type checks.
    if (v == null) throw new IncorrectArgumentException("palette", v);
    if (v.getValue() instanceof int[])
    {
      colors = (int[]) v.getValue();
    }
    else if (v.getValue() instanceof ArrayList)
    {
      ArrayList vals = (ArrayList) v.getValue();
      colors = new int[vals.size()];
      int i = 0;
      for (Object o : vals)
      {
        // Non-numeric list entries become 0, which as an ARGB color is fully transparent black.
        colors[i] = o instanceof Number ? ((Number) o).intValue() : 0;
        ++i;
      }
    }
    else throw new IncorrectArgumentException("palette", v);

    // The bitmap is palette length × 1 pixels; an empty palette gives width 0, which
    // Bitmap.createBitmap rejects.
    Bitmap bitmap = Bitmap.createBitmap(colors.length, 1, Bitmap.Config.ARGB_8888);
    // The stride equals the palette length, so the single row receives the colors in order.
    bitmap.setPixels(colors, 0, colors.length,
        0, 0, colors.length, 1);

    return bitmap;
  }

  @Override
  public PreValue preEval(HashMap<String, PreValue> params, EvalContext context)
  {
    com.bravotec.paplib.filter.type.Bitmap s = new com.bravotec.paplib.filter.type.Bitmap();
    return new PreValue(null, null, s, 0);
  }
}
