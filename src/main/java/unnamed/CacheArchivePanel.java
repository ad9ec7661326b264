/*
 * Edits an ordered set of directories through two views: a table of chosen directories, where the
 * row flagged writable is drawn with a radio renderer in column 0, and a sorted list of the other
 * directories in `OptionNode.settings.rootDirs`. `loadSettings` splits the directories between the
 * two views. The buttons move entries between the views, drop list entries, or add a directory
 * picked in a file chooser. `saveSettings` writes the table back with the writable row first.
 * After each action the button states are recomputed and the owning dialog is refreshed.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

final class CacheArchivePanel extends SettingsPanel2
  implements
    ActionListener
{
  /**
   * Holds the root directories that are not in the table, kept in the order set by
   * `EntryComparator`; an entry's `enabled` flag blocks its removal.
   */
  private SortedList listModel;
  /**
   * Rows are `WritableFileEntry` objects; the code that handles them keeps exactly one row flagged
   * writable.
   */
  private PathTableModel tableModel;
  
  private JLabel tableLabel;
  private JTable table;
  private JLabel listLabel;
  private JList list;

  private JButton addButton;
  private JButton tableRemoveButton;
  private JButton browseButton;
  private JButton listRemoveButton;

  /**
   * Kept as the concrete parent type so that `host.dialog` can be used as the owner of dialogs and
   * refreshed after each change.
   */
  private final ProxyTypesPanel host;

  CacheArchivePanel(final ProxyTypesPanel parent)
  {
    super(parent);

    host = parent;
  }

  @Override protected final boolean hasTitle()
  {
    return(false);
  }

  /**
   * Answers true for id 3 and false for any other id.
   */
  @Override public final boolean matchesId(final int id)
  {
    if(3 == id)
    {
      return(true);
    }

    return(false);
  }

  /**
   * The list's remove button is enabled only when the selected entry's `enabled` flag is false;
   * `createEntry` and `setChecked` set that flag to true for directories returned by
   * `collectDirs()`, so those cannot be removed.
   */
  final void updateRemoveState()
  {
    boolean enable = false;
    FileEntry item;
    final int selected;

    // Guards against a stale selection index that is past the end of the model after items were
    // removed.
    if(-1 != (selected = list.getSelectedIndex()) &&
       selected < listModel.getSize() &&
       null != (item = (FileEntry)listModel.getElementAt(selected)))
    {
      enable = !item.enabled;
    }

    OptionNode.factory.setEnabledWithFocus(listRemoveButton, enable);
  }

  /**
   * Moves list entry `index` into the table as a new non-writable row and selects that row;
   * `index` of -1 skips the move and only repairs the list selection.
   */
  private void moveEntryToTable(int index)
  {
    int pos;

    if(index != -1)
    {
      final FileItem item = (FileItem)listModel.getElementAt(index);

      listModel.removeItem(index);

      final WritableFileEntry entry = new WritableFileEntry(false, item.file);

      // Row -1 is passed when adding a row; the code then treats the new row as the last row.
      tableModel.setValueAt(entry, -1, 0);
      pos = tableModel.getRowCount() - 1;
      table.setRowSelectionInterval(pos, pos);
    }

    // Keeps the list selection in place after a removal, clamped to the end: with 3 entries,
    // removing index 2 leaves size 2, so index 1 is selected.
    if((pos = listModel.getSize()) > 0)
    {
      if(index >= pos)
      {
        index = pos - 1;
      }

      list.setSelectedIndex(index);
    }
  }

  /**
   * Marks the entry `enabled` when the directory equals one of the paths returned by
   * `collectDirs()`, otherwise not.
   */
  private static FileEntry createEntry(final File file)
  {
    final File[] cachePaths = OptionNode.settings.collectDirs();

    for(int j = cachePaths.length; j-- > 0; )
    {
      if(file.equals(cachePaths[j]))
      {
        return(new FileEntry(file, true));
      }
    }

    return(new FileEntry(file, false));
  }

  /**
   * Pins the radio column to exactly 20 pixels; callers reapply this after every change to the
   * table.
   */
  private void sizeTableColumn()
  {
    final TableColumn column = table.getColumnModel().getColumn(0);

    column.setPreferredWidth(20);
    column.setMinWidth(20);
    column.setMaxWidth(20);
  }

  /**
   * Collects the directories currently held in the list, in sorted list order.
   */
  protected final File[] getFiles()
  {
    final ArrayList items = (ArrayList)listModel.getItems();
    final int cnt;

    final File[] files = new File[cnt = items.size()];

    for(int i = 0; i < cnt; ++i)
    {
      files[i] = ((FileEntry)items.get(i)).file;
    }

    return(files);
  }

  /**
   * The add button needs a non-empty list; the remove state is refreshed too because it also
   * depends on the list contents.
   */
  private void updateAddState()
  {
    final boolean enablem = (listModel.getSize() > 0);

    OptionNode.factory.setEnabledWithFocus(addButton, enablem);
    updateRemoveState();
  }

  /**
   * Removal from the table needs more than one row, so the table can never be emptied this way;
   * `loadSettings` reads `directories[0]` and the writable flag needs a row to live on.
   */
  private void updateTableButtons()
  {
    final boolean enable = (tableModel.getRowCount() > 1);

    OptionNode.factory.setEnabledWithFocus(tableRemoveButton, enable);
  }

  /**
   * Dispatches on the source button; most paths end with the common update and refresh at the
   * bottom, but the browse path returns early when the chooser is cancelled, a duplicate is
   * picked, or the warning is dismissed.
   */
  public final void actionPerformed(final ActionEvent event)
  {
    final Object source = event.getSource();

    if(addButton == source)
    {
      moveEntryToTable(list.getSelectedIndex());
    }
    else if(tableRemoveButton == source)
    {
      int srcIndex, size;

      if(-1 != (srcIndex = table.getSelectedRow()))
      {
        final WritableFileEntry target = (WritableFileEntry)tableModel.getRow(srcIndex);
        final FileItem item = target;
        final boolean writable = target.writable;

        // If the removed row was writable, the flag moves to whatever row is now first, so one
        // writable row remains.
        tableModel.removeRow(srcIndex);
        if(writable) tableModel.setValueAt(Boolean.TRUE, 0, 0);

        // The removed directory goes back to the list, rebuilt through `createEntry` so its
        // `enabled` flag is current, and is selected when the insert reports a position other than
        // -1.
        if(-1 != (size = listModel.insertSorted(createEntry(item.file))))
        {
          list.setSelectedIndex(size);
        }
      }

      // Reselects at the same index, clamped: removing row 1 of 2 leaves size 1, so row 0 is
      // selected.
      if(-1 != srcIndex && (size = tableModel.getRowCount()) > 0)
      {
        final int row;

        // With nothing selected srcIndex is -1 and the selection is left alone.
        if(srcIndex >= size)
        {
          row = size - 1;
        }
        else
        {
          row = srcIndex;
        }

        table.setRowSelectionInterval(row, row);
      }
    }
    else if(listRemoveButton == source)
    {
      final int index;

      if(-1 != (index = list.getSelectedIndex()))
      {
        // Unlike the table's remove button, this drops the entry from both views rather than
        // moving it.
        listModel.removeItem(index);

        final int size;

        if((size = listModel.getSize()) > 0)
        {
          final int pos;

          if(index >= size)
          {
            pos = size - 1;
          }
          else
          {
            pos = index;
          }

          list.setSelectedIndex(pos);
        }
      }
    }
    else if(browseButton == source)
    {
      final JFileChooser browser = new JFileChooser();
      final int index;

      // Starts the chooser in the parent of the selected table directory; any failure there is
      // ignored and the chooser's default directory is used.
      if(-1 != (index = table.getSelectedRow()))
      {
        try
        {
          browser.setCurrentDirectory(((WritableFileEntry)tableModel.getRow(index)).file.getParentFile());
        }
        catch(final Exception exc)
        {
        }
      }

      browser.setDialogTitle(Messages.get(970));
      browser.setDialogType(JFileChooser.OPEN_DIALOG);
      browser.setMultiSelectionEnabled(false);
      browser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

      File file = null;
      boolean chosen = false;

      // Loops so that a path rejected in the warning dialog reopens the chooser; `chosen` records
      // whether any pick was accepted.
      while(JFileChooser.APPROVE_OPTION ==
            browser.showOpenDialog(host.dialog))
      {
        file = browser.getSelectedFile();

        try
        {
          // On failure the path is used exactly as chosen.
          file = file.getCanonicalFile();
        }
        catch(final Exception exc)
        {
        }

        String name = file.getPath();
        int position;

        // the length check ignores everything before the first separator
        if(-1 != (position = name.indexOf(File.separatorChar)))
        {
          name = name.substring(position);
        }

        // Counts only from the first separator onward: for "/home/user/cache" the separator is at
        // index 0, so all 16 characters count and no warning appears; 24 or more triggers the
        // dialog.
        if(name.length() >= 24)
        {
          final String[] options;

          // Option 0 reopens the chooser, option 1 accepts the long path, and any other result,
          // such as closing the dialog, returns with nothing changed.
          if(0 == (position = JOptionPane.
                               showOptionDialog(host.dialog,
                                                Messages.format(968, new Object[]
                                                                  {
                                                                    Integer.toString(name.length()),
                                                                    Integer.toString(24),
                                                                    file
                                                                  }),
                                                Messages.get(969),
                                                JOptionPane.YES_NO_OPTION,
                                                JOptionPane.WARNING_MESSAGE,
                                                null,
                                                options = new String[] { Messages.get(967),
                                                                         Messages.get(966) },
                                                options[0])))
          {
            continue;
          }
          else if(1 != position)
          {
            return;
          }
        }

        // A directory outside `rootDirs` is added directly to the table; a directory in `rootDirs`
        // is only moved over from the list.
        if(file != null)
        {
          int i = OptionNode.settings.rootDirs.length;

          boolean found = false;

          while(i-- > 0)
          {
            if(file.equals(OptionNode.settings.rootDirs[i]))
            {
              found = true;

              break;
            }
          }

          if(!found)
          {
            // A directory already in the table returns at once, without updating buttons or
            // refreshing the dialog.
            for(i = tableModel.getRowCount(); i-- > 0; )
            {
              if(file.equals(((WritableFileEntry)tableModel.getRow(i)).file))
              {
                return;
              }
            }

            for(i = listModel.getSize(); i-- > 0; )
            {
              if(file.equals(((FileEntry)listModel.getElementAt(i)).file))
              {
                moveEntryToTable(i);

                return;
              }
            }

            // A directory in neither view becomes a new non-writable last row and is selected.
            final WritableFileEntry entry = new WritableFileEntry(false, file);

            tableModel.setValueAt(entry, -1, 0);
            i = tableModel.getRowCount() - 1;
            table.setRowSelectionInterval(i, i);

            try
            {
              // Creates the directory on disk if it is missing; failures are ignored and the row
              // stays.
              file.mkdirs();
            }
            catch(final Exception exc)
            {
            }
          }
          else
          {
            // If no list entry matches, the directory is already in the table and nothing changes.
            for(i = listModel.getSize(); i-- > 0; )
            {
              if(file.equals(((FileEntry)listModel.getElementAt(i)).file))
              {
                moveEntryToTable(i);

                break;
              }
            }
          }
        }

        chosen = true;

        break;
      }

      // The chooser was cancelled before any pick was accepted, so the refresh below is skipped.
      if(!chosen)
      {
        return;
      }
    }

    // Shared tail for every handled button: button states, column width and a refresh of the
    // dialog.
    updateTableButtons();
    updateAddState();
    sizeTableColumn();

    host.dialog.refresh();
  }

  /**
   * Called by `SettingsPanel2.createPanel` after `panel` and `textPane` exist, and before
   * `loadSettings`, which needs the models built here.
   */
  protected final void layoutPanel()
  {
    tableModel = new PathTableModel(new ArrayList(), host.dialog);
    table = new JTable(tableModel);
    table.setShowGrid(false);
    table.setRowMargin(0);
    table.setShowHorizontalLines(false);
    table.setShowVerticalLines(false);
    table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.setAutoscrolls(false);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    table.setTableHeader(null);
    // Column 0 shows the writable flag as a radio button.
    table.getColumnModel().getColumn(0).setCellRenderer(new RadioCellRenderer());

    listModel = new SortedList(new ArrayList(), new EntryComparator());

    list = new JList(listModel);
    list.setCellRenderer(new FileListCellRenderer());
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.addListSelectionListener(new SelectionChangeHandler2(this));

    list.setVisibleRowCount(2);
    table.setPreferredScrollableViewportSize(new Dimension(10, 20));

    addButton = OptionNode.factory.newButton(this);
    tableRemoveButton = OptionNode.factory.newButton(this);
    browseButton = OptionNode.factory.newButton(this);
    listRemoveButton = OptionNode.factory.newButton(this);

    tableLabel = new JLabel("", SwingConstants.CENTER);
    tableLabel.setOpaque(true);
    tableLabel.setBackground(Color.WHITE);
    tableLabel.setBorder(new InsetBevelBorder());

    listLabel = new JLabel("", SwingConstants.CENTER);
    listLabel.setOpaque(true);
    listLabel.setBackground(Color.WHITE);
    listLabel.setBorder(new InsetBevelBorder());

    final JScrollPane tablePagePane = new JScrollPane(table);
    tablePagePane.getViewport().setBackground(Color.WHITE);
    tablePagePane.setOpaque(false);
    
    final CellConstraints outerCons = new CellConstraints();

    final FormLayout tableLayout = new FormLayout("2dlu, max(60dlu;p), max(3dlu;p):g, p, 2dlu", "p, f:p:g, 3dlu, p");

    // Grouping columns 2 and 4 gives the two buttons under each view the same width.
    tableLayout.setColumnGroups(new int[][] { {2, 4} });

    final JPanel tablePanel = new JPanel(tableLayout);

    tablePanel.setOpaque(false);
    tablePanel.add(tableLabel, outerCons.xyw(2, 1, 3));
    tablePanel.add(tablePagePane, outerCons.xyw(2, 2, 3));
    tablePanel.add(browseButton, outerCons.xy(2, 4));
    tablePanel.add(tableRemoveButton, outerCons.xy(4, 4));

    final JScrollPane listPagePane = new JScrollPane(list);
    listPagePane.setOpaque(false);

    final FormLayout listLayout = new FormLayout("2dlu, max(60dlu;p), max(3dlu;p):g, p, 2dlu", "p, f:p:g, 3dlu, p");

    listLayout.setColumnGroups(new int[][] { {2, 4} });

    final JPanel listPanel = new JPanel(listLayout);

    listPanel.setOpaque(false);
    listPanel.add(listLabel, outerCons.xyw(2, 1, 3));
    listPanel.add(listPagePane, outerCons.xyw(2, 2, 3));
    listPanel.add(addButton, outerCons.xy(2, 4));
    listPanel.add(listRemoveButton, outerCons.xy(4, 4));

    // Zero minimum sizes let the split pane divider move all the way to either side.
    final Dimension zeroDim = new Dimension(0, 0);

    tablePanel.setMinimumSize(zeroDim);
    listPanel.setMinimumSize(zeroDim);

    // Table on the left and list on the right; a resize weight of 0.5 shares any size change
    // equally between them.
    final JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, tablePanel, listPanel);

    splitPane.setDividerSize(3);
    splitPane.setBorder(BorderFactory.createEmptyBorder());
    splitPane.setOpaque(false);
    splitPane.setResizeWeight(0.5f);
    splitPane.setDividerLocation(0.5f);

    final FormLayout outerLayout = new FormLayout("d", "p, f:p:g, 3dlu");

    // `panel` and `textPane` come from the superclass; the description text sits above the split
    // pane.
    panel.setLayout(outerLayout);
    panel.add(textPane, outerCons.xy(1, 1));
    panel.add(splitPane, outerCons.xy(1, 2));
  }

  /**
   * Rebuilds the directory array from the table: for rows [B, A (writable), C] the first pass
   * writes A and the second writes B and C, giving [A, B, C].
   */
  protected final void saveSettings(final Settings2 settings)
  {
    final int cnt;

    final File[] files = new File[cnt = tableModel.getRowCount()];
    int have = 0;
    int i;

    // the writable entry always goes first
    for(i = 0; i < cnt; ++i)
    {
      final WritableFileEntry target = (WritableFileEntry)tableModel.getRow(i);
      final FileItem item = target;

      if(target.writable)
      {
        files[have++] = item.file;

        break;
      }
    }

    // The second pass skips the writable row that was already written, keeping the table order for
    // the rest.
    for(i = 0; i < cnt; ++i)
    {
      final WritableFileEntry target = (WritableFileEntry)tableModel.getRow(i);
      final FileItem item = target;

      if(!target.writable)
      {
        files[have++] = item.file;
      }
    }

    settings.directories = files;

    // The array is handed over as built and then normalized by the settings object itself.
    settings.normalizeDirectories();
  }

  /**
   * Expects at least one directory, because `files[0]` is read without a check; the first one
   * becomes the writable row.
   */
  protected final void loadSettings(final Settings2 settings)
  {
    final File[] files = settings.directories;
    final int cnt;
    ArrayList items = new ArrayList((cnt = files.length));

    items.add(new WritableFileEntry(true, files[0]));

    for(int i = 1; i < cnt; ++i)
    {
      items.add(new WritableFileEntry(false, files[i]));
    }

    tableModel.setRows(items);

    boolean exclude;

    final File[] available = OptionNode.settings.rootDirs;

    listModel.clear();

    // Every root directory not already among the configured directories goes to the sorted list; a
    // nested scan, so its cost is roots times directories.
    for(int i = 0, j; i < available.length; ++i)
    {
      final File file = available[i];

      exclude = false;

      for(j = 0; j < cnt; ++j)
      {
        if(file.equals(files[j]))
        {
          exclude = true;

          break;
        }
      }

      if(!exclude)
      {
        listModel.insertSorted(createEntry(available[i]));
      }
    }

    // Row 0 always exists here, since the table was just filled from a non-empty array.
    table.setRowSelectionInterval(0, 0);

    if(listModel.getSize() > 0)
    {
      list.setSelectedIndex(0);
    }

    updateTableButtons();
    updateAddState();
    sizeTableColumn();
  }

  /**
   * Compares the dialog's current directories with the ones just written into `settings`, and also
   * records the result in `checked`.
   */
  public final boolean isModified(final Settings2 settings)
  {
    final Settings2 set = ((SurfSetPanel)host.dialog).currentSet;

    return(checked = Comparisons.differsObjects(set.directories, settings.directories));
  }

  @Override public final void refreshChildren()
  {
    OptionNode.factory.setTextKey(textPane, 984);
    OptionNode.factory.setLabelKeyTip(tableLabel, 983, 982);
    OptionNode.factory.setAccessibleNames(table, Messages.get(983), null);

    OptionNode.factory.setLabelKeyTip(listLabel, 981, 980);
    OptionNode.factory.setAccessibleNames(list, Messages.get(981), null);

    OptionNode.factory.setButtonKeys3(browseButton, 977, 976, 976);

    OptionNode.factory.setButtonKeys3(tableRemoveButton, 975, 974, 974);
    OptionNode.factory.setButtonKeys3(addButton, 973, 972, 972);
    OptionNode.factory.setButtonKeys3(listRemoveButton, 1020, 971, 971);
  }

  /**
   * After the base update, and only once the editor exists, recomputes each list entry's `enabled`
   * flag from `collectDirs()` and repaints the list so the change shows; the remove button is not
   * re-evaluated here.
   */
  @Override public final void setChecked(final boolean checked)
  {
    super.setChecked(checked);

    if(hasEditor())
    {
      final File[] cacheFiles = OptionNode.settings.collectDirs();
      final ListModel model = list.getModel();

      FileEntry entry;

      int i = model.getSize();
      boolean found;

      while(i-- > 0)
      {
        entry = (FileEntry)model.getElementAt(i);
        found = false;

        for(int j = cacheFiles.length;
            j-- > 0;)
        {
          if(entry.file.equals(cacheFiles[j]))
          {
            found = true;

            break;
          }
        }

        entry.enabled = found;
      }

      list.repaint();
    }
  }

  public final int getLabelKey()
  {
    return(986);
  }

  public final int getTooltipKey()
  {
    return(985);
  }

  /**
   * Fixed identifier returned for this panel.
   */
  public final Object getValue()
  {
    return("cacheArchive");
  }
}
