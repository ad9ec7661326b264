package unnamed;

import java.util.Iterator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

final class TableChangeListener implements TableModelListener
{
     private final AppController panel;

     TableChangeListener(AppController panel)
     {
          this.panel = panel;
     }

     /**
      * Marks every row dotted, then clears the mark on the rows that mergeRules returns. Matching
      * is by identity, not equals.
      */
     public final void tableChanged(TableModelEvent evt)
     {
          Iterator iterator;

          // reset
          iterator = panel.cookieModel.getRows().iterator();

          while (iterator.hasNext())
          {
               ((NamePattern) iterator.next()).dotted = true;
          }

          // set
          NamePattern[] merge;
          // When mergeRules returns null, every row stays dotted.
          if ((merge = panel.mergeRules()) != null)
          {
               for (int i = merge.length; i-- > 0;)
               {
                    for (Iterator j = panel.cookieModel.getRows().iterator(); j.hasNext();)
                    {
                         if (merge[i] == j.next())
                         {
                              merge[i].dotted = false;
                              break;
                         }
                    }
               }
          }

          panel.cookieTable.repaint();
     }

}
