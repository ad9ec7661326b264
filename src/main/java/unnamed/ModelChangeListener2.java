/*
 * After any model change, rebuilds the set's white and black lists from rule kinds 1 and 2,
 * recomputes each row's dotted flag, then calls the panel listener's finish. A row ends up dotted
 * when its priority is nonzero and it is not among the effective white or black rules.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

final class ModelChangeListener2 implements TableModelListener
{
   private final EntryTablePanel panel;

   ModelChangeListener2(final EntryTablePanel panel)
   {
      this.panel = panel;
   }

   public final void tableChanged(TableModelEvent event)
   {
      for (FilterRule entry : (List<FilterRule>) panel.model.getRows())
      {
         entry.dotted = entry.priority != 0;
      }

      UrlFilterSet data = panel.data;

      MediaRange[] white = data.whiteList = data.rulesOfKind(1);
      MediaRange[] black = data.blackList = data.rulesOfKind(2);
      MediaRange[] dotted;

      if (white != null)
      {
         if (black != null)
         {
            //remove white entries that a black entry includes
            List whiteList = new ArrayList(white.length);
            // Copied in reverse, so the surviving white rules are stored in reverse order.
            for (int i = white.length; i-->0;)
               whiteList.add(white[i]);

            for (int i = black.length; i-->0;)
            {
               MediaRange entry = black[i];
               for (Iterator it = whiteList.iterator(); it.hasNext();)
               {
                  // A white rule included by any black rule is dropped: with white W1 and W2 and
                  // only W1 included, W2 alone remains.
                  if (entry.includes((MediaRange) it.next()))
                     it.remove();
               }
            }

            // With every white rule dropped, whiteList is null and only the black rules are
            // effective.
            if (whiteList.isEmpty())
            {
               dotted = black;
               data.whiteList = null;
            }
            else
            {
               whiteList.toArray(white = data.whiteList = new MediaRange[whiteList.size()]);
               dotted = new MediaRange[white.length + black.length];
               System.arraycopy(white, 0, dotted, 0, white.length);
               System.arraycopy(black, 0, dotted, white.length, black.length);
            }
         }
         else
            dotted = white;
      }
      else
         dotted = black;

      //clear the flag on every rule that is still in effect
      if (dotted != null)
      {
         for (int i = dotted.length; i-->0;)
         {
            NamePattern entry = dotted[i];
            // Identity test: only rules still present in the model rows are cleared.
            for (Iterator it = panel.model.getRows().iterator(); it.hasNext();)
            {
               if (entry == it.next())
               {
                  entry.dotted = false;
                  break;
               }
            }
         }
      }

      panel.listener.finish();
   }
}
