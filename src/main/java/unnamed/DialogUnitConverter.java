package unnamed;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.UIManager;

/** Dialog Unit conversions. */
public final class DialogUnitConverter extends UnitConverter
{
     /**
      * Resolves the class object by name the first time it is needed, to name the logger.
      */
     private static final Logger LOG = Logger.getLogger(DialogUnitConverter.dialogUnitsClass == null ? (dialogUnitsClass = loadClass("unnamed.DialogUnitConverter")).getName() : DialogUnitConverter.dialogUnitsClass.getName());
     /**
      * Lazily created singleton; not synchronized.
      */
     private static DialogUnitConverter instance;

     /**
      * Sample text for measuring the average character width.
      */
     private String sampleText = "X";
     /**
      * Cached global dialog units.
      */
     private DbuPoint globalUnits = null;
     /**
      * Cached dialog units per font metrics.
      */
     private final Map unitsCache = new HashMap();
     /**
      * The base font for begin converted to px.
      */
     private Font font = null;

     private DialogUnitConverter()
     {
          // The support object is discarded, so no listeners are kept.
          new PropertyChangeSupport(this);
     }

     /**
      * Return handle to converter.
      */
     public static DialogUnitConverter getInstance()
     {
          if ( instance == null )
          {
               instance = new DialogUnitConverter();
          }
          return instance;
     }

     /**
      * Return the cached base font, the button font or else the font of
      * a new button.
      */
     public final Font getFont()
     {
          // Every public entry point runs the guard before touching the cached state.
          Guard.check();
          if ( font == null )
          {
               // The look-and-feel button font is preferred; a fresh JButton is the fallback when
               // the defaults have none.
               font = UIManager.getFont("Button.font");
               if ( font == null )
               {
                    font = new JButton().getFont();
               }
          }
          return font;
     }

     /**
      * Return <code>x</code> base units value for <code>component</code>.
      */
     protected final double getBaseUnitWidth(Component component)
     {
          // A null component gives the shared global units.
          return getUnits(component).x;
     }

     /**
      * Return <code>y</code> base units value for <code>component</code>.
      */
     protected final double getBaseUnitHeight(Component component)
     {
          return getUnits(component).y;
     }

     // helper methods

     private DbuPoint getUnits(Component component)
     {
          Guard.check();
          if ( component == null )
          {
               // global units based on metrics of the base font
               if ( globalUnits == null )
               {
                    LOG.config("Computing global dialog base units...");
                    // compute once
                    globalUnits = computeUnits((new JPanel(null)).getFontMetrics(getFont()));
               }
               return globalUnits;
          }
          // Units are cached per FontMetrics, so components whose metrics are equal share one
          // entry.
          FontMetrics metrics = component.getFontMetrics(getFont());
          DbuPoint units;
          if ( (units = (DbuPoint) unitsCache.get(metrics)) == null )
          {
               units = computeUnits(metrics);
               unitsCache.put(metrics, units);
          }
          return units;
     }

     private DbuPoint computeUnits(FontMetrics metrics)
     {
          // compute x coordinate based on probe text
          String text;
          // Average char width = sample width / length; with the one-character "X", this is simply
          // the width of X.
          double x = (double) metrics.stringWidth(text = sampleText) / text.length();
          // compute y coordinate based on the ascent
          int fontSize;
          // Ascents of 15 or more are used as they are. Smaller ones are pulled toward 15 with
          // integer division; ascent 12 gives 12 + 3/3 = 13.
          double y = (fontSize = metrics.getAscent()) > 14 ? fontSize : fontSize + (15 - fontSize) / 3;
          DbuPoint units = new DbuPoint(x, y);
          LOG.config(new StringBuffer().append("Computed dialog base units ").append(units).append(" for: ").append(metrics.getFont()).toString());
          return units;
     }

     /**
      * Clears all three caches so the font and units are computed again, for example after a
      * look-and-feel change.
      */
     final void reset()
     {
          globalUnits = null;
          unitsCache.clear();
          font = null;
     }

     /*
      * Load a class by name.
      */
     private static Class loadClass(String name)
     {
          try {
               return Class.forName(name);
          }
          catch (ClassNotFoundException e) {
               // A missing class is reported as an Error, so callers need no checked exception.
               throw new NoClassDefFoundError(e.getMessage());
          }
     }

     private static Class dialogUnitsClass;
}
