package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

final class ColorRenderer implements ListCellRenderer
{
     private ListCellRenderer delegate;
     
     ColorRenderer(ListCellRenderer delegate)
     {
          this.delegate = delegate;
     }

     /**
      * The delegate renders the cell, then locked entries are greyed. Every value must be a
      * CaptureSet.
      */
     public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
     {
          Component comp = delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
          comp.setForeground(((CaptureSet) value).locked ? Color.GRAY : Color.BLACK);
          return comp;
     }

}
