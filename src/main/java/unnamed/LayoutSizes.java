/*
 * Static holder of Binding constants and of helpers that turn sizes into pixels for a component.
 * Each pixel helper returns 0 for a zero value at once and otherwise asks a shared Playback
 * calculator, created on first use from DialogUnits.getInstance(); minimum maps to widthOf,
 * preferred to heightOf and default to baselineOf.
 */
package unnamed;

import java.awt.Component;

public final class LayoutSizes{
    public static final Binding ZERO = new Binding(0, Binding.NONE);
    
    public static final Binding KIND_3;
    public static final Binding KIND_4;
    public static final Binding KIND_7;
    public static final Binding KIND_8;
    public static final Binding KIND_9;

    public static final Binding VALUE_2;
    public static final Binding VALUE_3;
    public static final Binding VALUE_4;
    public static final Binding VALUE_5;
    public static final Binding VALUE_6;
    public static final Binding VALUE_7;
    public static final Binding VALUE_9;

    public static final SizeType MINIMUM;
    public static final SizeType PREFERRED;
    public static final SizeType DEFAULT;
    
    private static Playback defaultCalculator;
    private static Handler handler;

    static {
        // Binding.of and Binding.ofValue are called in this fixed order when the class loads; only
        // some results are kept in the KIND_ and VALUE_ fields, the rest are dropped.
        Binding.of(1);
        Binding.of(2);
        KIND_3 = Binding.of(3);
        KIND_4 = Binding.of(4);
        Binding.of(5);
        Binding.of(6);
        KIND_7 = Binding.of(7);
        KIND_8 = Binding.of(8);
        KIND_9 = Binding.of(9);
        Binding.of(11);
        Binding.of(14);
        Binding.of(21);
        Binding.ofValue(1);
        VALUE_2 = Binding.ofValue(2);
        VALUE_3 = Binding.ofValue(3);
        VALUE_4 = Binding.ofValue(4);
        VALUE_5 = Binding.ofValue(5);
        VALUE_6 = Binding.ofValue(6);
        VALUE_7 = Binding.ofValue(7);
        Binding.ofValue(8);
        VALUE_9 = Binding.ofValue(9);
        Binding.ofValue(11);
        Binding.ofValue(14);
        Binding.ofValue(21);
        MINIMUM = new SizeType("minimum");
        PREFERRED = new SizeType("preferred");
        DEFAULT = new SizeType("default");
        SizeType[] sizeTypes = {MINIMUM, PREFERRED, DEFAULT};
        // getHandler returns Binding.NONE, the same handler ZERO is built with.
        handler = Binding.NONE;
    }
    
    private LayoutSizes() {}
    
    public static Binding of(int kind) {
        return Binding.of(kind);
    }
    
    /**
     * Calls Binding.ofValue(14) anew on each call rather than reading a stored field.
     */
    public static Binding maxLookAndFeel() {
        return Binding.ofValue(14);
    }
    
    public static Playback combine(Playback one, Playback two) {
        return new CombinedPlayback(one, two, null);
    }
    
    public static int minimumPixels(double value, Component component) {
        // Checking zero first means a zero size never causes the calculator to be created, e.g.
        // minimumPixels(0.0, c) returns 0 without calling DialogUnits.getInstance().
        if (value == 0.0) return 0;
        return getCalculator().widthOf(value, component);
    }
    
    public static int preferredPixels(double value, Component component) {
        if (value == 0.0) return 0;
        return getCalculator().heightOf(value, component);
    }
    
    public static int defaultPixels(double value, Component component) {
        if (value == 0.0) return 0;
        return getCalculator().baselineOf(value, component);
    }
    
    /**
     * The int overloads mirror the double ones, with the same zero shortcut and the same width,
     * height and baseline mapping.
     */
    public static int minimumPixels(int value, Component component) {
        if (value == 0) return 0;
        return getCalculator().widthOf(value, component);
    }
    
    public static int preferredPixels(int value, Component component) {
        if (value == 0) return 0;
        return getCalculator().heightOf(value, component);
    }
    
    public static int defaultPixels(int value, Component component) {
        if (value == 0) return 0;
        return getCalculator().baselineOf(value, component);
    }

    /** Lazily creates the shared calculator used for all size conversions. */
    private static Playback getCalculator(){

        if (defaultCalculator == null) {
            defaultCalculator = DialogUnits.getInstance();
        }
        return defaultCalculator;
    }
    
     public static Handler getHandler() {
        return handler;
    }

}
