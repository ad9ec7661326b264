/*
 * Builds and runs the editable rule table for a UrlFilterSet: setData loads the set's rules into
 * the model, compiles the set, sizes columns and sorts, and it must run after construction.
 * getComponent installs the popup actions, a header sort listener, per-column renderers and
 * editors, and a model listener. Those helpers reach back into the package-private table, model,
 * sort and editable fields, which act as shared state.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.Document;

public final class EntryTablePanel
{
   /**
    * Priority choices shared by the model, the renderer and column 0's combo box; the model
    * indexes this array by rule priority.
    */
   private static IntKey[] columnChoices =
   {
      new LabeledIntKey(0, 888),
      new LabeledIntKey(1, 887),
      new LabeledIntKey(2, 886),
   };

   private static SwingFactory fieldFactory = SwingFactory.INSTANCE;

   RuleTableListener listener;

   UrlFilterSet data;
   public JTable table;
   EntryTableModel2 model;
   JScrollPane scrollPane;

   /**
    * Sort column and direction, changed by the header listener and reapplied by setData.
    */
   int sortColumn = 0;
   boolean sortAscending = true;
   /**
    * When false, the popup handler disables every action except select all.
    */
   boolean editable = true;

   /**
    * Important: call setData(UrlFilterSet) after constructing.
    */
   public EntryTablePanel(RuleTableListener listener)
   {
      this.listener = listener;

      this.model = new EntryTableModel2(columnChoices);
      this.table = new JTable(model);
   }

   public final void setData(UrlFilterSet data)
   {
      this.data = data;
      model.setRows(data.rules);
      data.compile();
      // Column widths are measured from the loaded rows, so setRows must come first.
      resizeColumns();
      model.setRowFlag(sortColumn, sortAscending);
   }

   /**
    * Sets up the popup menu, header and column editors and returns the table in a scroll pane.
    */
   public final JComponent getComponent()
   {
      final AddAction addAction =
         new AddAction(this, Messages.get(863));

      final DuplicateAction duplicateAction =
         new DuplicateAction(this, Messages.get(61));

      final EditAction editAction =
         new EditAction(this, Messages.get(56));

      final RemoveAction removeAction =
         new RemoveAction(this, Messages.get(1020));

      final SelectAllAction selectAllAction =
         new SelectAllAction(this, Messages.get(57));

      final JPopupMenu menu;
      final PopupMenuHandler popupHandler;
      {
         menu = new JPopupMenu();
         menu.add(addAction);
         menu.add(duplicateAction);
         menu.add(editAction);
         menu.add(removeAction);
         menu.addSeparator();
         menu.add(selectAllAction);

         // The handler resets the four actions' enabled state by selection before each showing;
         // select all is never changed.
         popupHandler = new PopupMenuHandler(this, addAction, duplicateAction, editAction, removeAction, menu);
      }

      table.setShowGrid(false);
      table.setRowMargin(0);
      table.setShowHorizontalLines(false);
      table.setShowVerticalLines(false);
      table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      table.setPreferredScrollableViewportSize(new Dimension(10, 20));
      table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
      table.setRowHeight(QualifiedNameRenderer.fontSize + 6);

      table.addMouseListener(popupHandler);

      JTableHeader header = table.getTableHeader();
      // A fixed column order keeps view indexes equal to model indexes, which the header sort
      // listener and resizeColumns rely on.
      header.setReorderingAllowed(false);
      header.setBackground(Color.WHITE);
      header.addMouseListener(new HeaderSortListener(this));

      final TableColumnModel columnModel = table.getColumnModel();
      RulePainter renderer = new RulePainter(columnChoices);
      TableColumn differentiator = columnModel.getColumn(0);
      differentiator.setCellRenderer(renderer);
      JComboBox choiceField = new JComboBox(new MatchableComboModel(0, columnChoices));

      final TextContextMenu cellMenu = new TextContextMenu();
      final EditStopListener stopListener = new EditStopListener(this);
      differentiator.setCellEditor(new DefaultCellEditor(choiceField));

      //order must match model
      configureColumn(columnModel.getColumn(1), new AlnumNormalizer(), renderer, stopListener);
      configureColumn(columnModel.getColumn(2), new PathNormalizer(), renderer, stopListener);
      configureColumn(columnModel.getColumn(3), new NoSlashNormalizer(), renderer, stopListener);
      configureColumn(columnModel.getColumn(4), new WhitespacePathNormalizer(), renderer, stopListener);
      configureColumn(columnModel.getColumn(5), new WhitespacePathNormalizer(), renderer, stopListener);

      // Every model change rebuilds the white and black lists and notifies the panel's listener.
      model.addTableModelListener(new ModelChangeListener2(this));

      scrollPane = new JScrollPane(table);
      scrollPane.getViewport().setBackground(Color.WHITE);
      // Listening on the viewport as well lets the popup open from empty space below the last row.
      scrollPane.getViewport().addMouseListener(popupHandler);
      scrollPane.setOpaque(false);

      return scrollPane;
   }

   /**
    * Installs the shared renderer and a text-field editor backed by the given Document, plus the
    * focus listener that commits the edit when focus leaves.
    */
   private static void configureColumn(TableColumn column, Document document, TableCellRenderer renderer, FocusListener listener)
   {
      column.setCellRenderer(renderer);
      JTextField field = fieldFactory.newTextFieldWithDoc(document, "", 20);
      field.setBorder(BorderFactory.createLineBorder(Color.BLACK));
      column.setCellEditor(new DefaultCellEditor(field));
      field.addFocusListener(listener);
   }

   /**
    * Inserts a new rule via the model's setValueAt with column -1, selects it, and edits column
    * col unless col is -1. With row -1 the last row, getRowCount() - 1, is selected as the new
    * rule's row.
    */
   public final MediaRange addEntry(String pattern, int priority, int row, int col)
   {
      final MediaRange add = new MediaRange(priority, pattern);

      model.setValueAt(add, row, -1);
      if (row == -1)
         row = model.getRowCount() - 1;

      table.setRowSelectionInterval(row, row);
      if (col != -1)
      {
         table.editCellAt(row, col);
      }
      resizeColumns();
      return add;
   }

   /**
    * Column 0 is fixed at its header text width plus a 10-pixel margin; each resized text column
    * prefers its widest cell plus 10, e.g. an 80-pixel cell gives 90, with minimum 60.
    */
   private void resizeColumns()
   {
      final TableColumnModel columnModel = table.getColumnModel();
      FontMetrics fm = QualifiedNameRenderer.fontMetrics;
      int margin, max, width, i;
      TableColumn column;

      column = columnModel.getColumn(0);
      margin = 10;

      width = fm.stringWidth(column.getHeaderValue().toString()) + margin;

      column.setPreferredWidth(width);
      column.setMinWidth(10);
      column.setMaxWidth(width);

      // The post-decrement gives the body 4, 3, 2, 1 for six columns, so column 5, stretched by
      // AUTO_RESIZE_LAST_COLUMN, and column 0 are not touched here.
      for (i = model.getColumnCount() - 1; i-- > 1;)
      {
         column = columnModel.getColumn(i);
         max = -1;

         for (int j = model.getRowCount(); j-->0;)
         {
            width = fm.stringWidth(model.getValueAt(j, i).toString()) + margin;
            if (width > max)
               max = width;
         }

         column.setPreferredWidth(max);
         column.setMinWidth(60);
      }
   }
}
