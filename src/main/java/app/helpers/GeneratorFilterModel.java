/*
 * Model subclass that adds two public image slots, null until assigned; the builders here read
 * only its inherited preFilter.
 */
package app.helpers;

import com.bravotec.paplib.filter.generator.NoiseImage;
import com.bravotec.paplib.filter.generator.RandomTriangleImage;
import com.bravotec.paplib.model.Model;

public final class GeneratorFilterModel extends Model {

  public NoiseImage noiseImage;
  public RandomTriangleImage randomTriangleImage;

}
