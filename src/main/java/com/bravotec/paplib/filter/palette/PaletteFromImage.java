/*
 * Extracts the distinct pixel colors of an image argument and returns them as an int array. eval
 * unwraps the "source" argument and rethrows an upstream error value. It then hands the bitmap to
 * getAllColors, which reads every pixel and removes duplicates. preEval reports only the result
 * type, an array of integers.
 */
package com.bravotec.paplib.filter.palette;

import android.content.Context;
import android.graphics.Bitmap;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.IncorrectArgumentException;
import com.bravotec.paplib.filter.PreValue;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.ScaledBitmap;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.type.Array;

import app.render2.BitmapUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class PaletteFromImage extends Filter
{
  public static PaletteFromImage create(Filter source)
  {
    PaletteFromImage p = new PaletteFromImage();
    p.setArg("source", source);
    return p;
  }

  public static PaletteFromImage create(Filter source, Filter count)
  {
    PaletteFromImage p = new PaletteFromImage();
    p.setArg("source", source);
    p.setArg("count", count);
    return p;
  }

  @Override
  public Filter copy()
  {
    PaletteFromImage p = new PaletteFromImage();
    copyChildren(p);
    return p;
  }

  @Override
  public String getName()
  {
    return "palette_from_image";
  }

  @Override
  public Value eval(Task pr, HashMap<String, Value> params, String baseKey, EvalContext context)
      throws PropagateException, IncorrectArgumentException
  {
    String sig = getSignatureFromValues(params);

    Value sv = params.get("source");
    // An error value from the source filter is rethrown as a PropagateException, so the upstream
    // failure is reported instead of a type error.
    if (sv != null && sv.isError())
      throw new PropagateException(sv);

    Bitmap source;
    // Only Bitmap and ScaledBitmap are accepted, and a ScaledBitmap contributes its bitmap field;
    // a missing value or any other type throws IncorrectArgumentException.
    if (sv != null && sv.getValue() instanceof Bitmap)
      source = (Bitmap) sv.getValue();
    else if (sv != null && sv.getValue() instanceof ScaledBitmap)
      source = ((ScaledBitmap) sv.getValue()).bitmap;
    else
      throw new IncorrectArgumentException("source", sv);

    return Value.createWithSig(getAllColors(source), sig);
  }

  /**
   * Returns each distinct color int once, in HashSet iteration order rather than pixel order. A
   * 2×2 image with pixels red, red, blue, red yields two entries.
   */
  public int[] getAllColors(Bitmap bitmap)
  {
    Set<Integer> colorSet = new HashSet<Integer>();

    Context context = BitmapUtils.context;
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    // The whole image is copied into one array of width × height entries, row by row with a stride
    // of width, before duplicates are removed.
    int[] pixels = new int[width * height];
    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);


    for (int pixel : pixels)
    {
      colorSet.add(pixel);
    }

    // Unboxes the set into a primitive array sized to the number of distinct colors.
    int[] allColors = new int[colorSet.size()];
    int counter = 0;
    for (int color : colorSet)
    {
      allColors[counter] = color;
      counter++;
    }


    return allColors;
  }

  @Override
  public PreValue preEval(HashMap<String, PreValue> params, EvalContext context)
  {
    return new PreValue(null, null, new Array(com.bravotec.paplib.filter.type.Integer.INSTANCE), 0);
  }
}
