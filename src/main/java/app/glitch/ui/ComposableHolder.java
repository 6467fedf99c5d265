/*
 * Builds seven static E0.c_2 wrappers once, when the class loads. Each pairs a fixed integer key
 * with one of the shared FeatureIconContent or BackArrowIconContent singletons and the flag false.
 */
package app.glitch.ui;

public abstract class ComposableHolder {

    public static final E0.c_2 backArrowLambda;

    public static final E0.c_2 fifthFeatureLambda;

    public static final E0.c_2 firstFeatureLambda;

    public static final E0.c_2 fourthFeatureLambda;

    public static final E0.c_2 quicksilverFeatureLambda;

    public static final E0.c_2 secondFeatureLambda;

    public static final E0.c_2 thirdFeatureLambda;

    static {
        // All seven keys are different constants, and each wrapper refers to an existing singleton
        // rather than a new instance.
        quicksilverFeatureLambda = new E0.c_2(-857551495, FeatureIconContent.quicksilverFeature, false);
        firstFeatureLambda = new E0.c_2(-1127855198, FeatureIconContent.firstFeature, false);
        secondFeatureLambda = new E0.c_2(443379585, FeatureIconContent.secondFeature, false);
        thirdFeatureLambda = new E0.c_2(2014614368, FeatureIconContent.thirdFeature, false);
        fourthFeatureLambda = new E0.c_2(-709118145, FeatureIconContent.fourthFeature, false);
        fifthFeatureLambda = new E0.c_2(862116638, FeatureIconContent.fifthFeature, false);
        backArrowLambda = new E0.c_2(-1038775904, BackArrowIconContent.INSTANCE, false);
    }
}
