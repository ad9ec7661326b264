/*
 * Table model showing each MediaRange row as six columns: priority choice, name pattern, path,
 * type name, types and parameters. Reads format the rule as strings, writes parse the edited
 * string back into the rule and fire a row update, and sorting picks a comparator from the column
 * and direction.
 */
package unnamed;

public final class EntryTableModel2 extends RowTableModel
{
   /**
    * Column 0 shows choices[priority], so each rule priority must be a valid index into this
    * array.
    */
   private IntKey[] choices;

   public EntryTableModel2(IntKey[] choices)
   {
      super(true);
      this.choices = choices;
   }

   public final int getColumnCount()
   {
      return 6;
   }

   public final String getColumnName(int column)
   {
      switch (column)
      {
         case  0:
            return Messages.get(207);
         case  1:
            return Messages.get(859);
         case  2:
            return Messages.get(858);
         case  3:
            return Messages.get(856);
         case  4:
            return Messages.get(855);
         case  5:
            return Messages.get(854);
         default:
            return "???";
      }
   }

   public final Object getValueAt(int row, int column)
   {
      // Out-of-range rows, or no rows yet, read as null instead of throwing.
      if (rows == null || row < 0 || row >= rows.size())
         return null;

      MediaRange entry = (MediaRange) rows.get(row);
      switch (column)
      {
         case 0:
            return choices[entry.getPriority()];
         case 1:
            return entry.toPattern();
         case 2:
            return entry.toPathPattern();
         case  3:
            return entry.toTypeNamePattern();
         case  4:
            return entry.typesToString();
         case 5:
            return entry.parametersToString();
         default:
            return null;
      }
   }

   public final void setValueAt(Object value, int r, int c)
   {
      // When addRow returns a nonnegative index the call ends here; addEntry uses this path with
      // column -1 to insert a new rule.
      if (addRow(value, r, c) >= 0)
         return;

      MediaRange entry = (MediaRange) rows.get(r);

      switch (c)
      {
         case 0:
            // Column 0's combo-box editor yields an IntKey, whose key becomes the new priority.
            IntKey ik = (IntKey) value;
            entry.setPriority(ik.key);
            break;
         case 1:
            entry.parseName(value.toString());
            break;
         case 2:
            entry.setPath(value.toString());
            break;
         case  3:
            entry.setTypeName(value.toString());
            break;
         case  4:
            entry.parseTypes(value.toString());
            break;
         case  5:
            entry.parseParameters(value.toString());
            break;
         default:
            break;
      }
      fireRowUpdated(r, c);
   }

   public final void setRowFlag(int choice, boolean ascending)
   {
      RowComparator comparator = null;
      // Column 0 uses the priority-first comparators; other columns go to RowComparator.create
      // shifted down by one, so column 1 asks for comparator 0.
      if  (choice == 0 && ascending)
         comparator = new AscendingComparator3();
      else if (choice == 0 && ! ascending)
         comparator = new DescendingComparator3();
      else
         comparator = RowComparator.create(choice - 1, ascending);

      // If create has nothing for that index, sorting falls back to comparator 0.
      if (comparator == null)
         comparator = RowComparator.create(0, ascending);

      sortBy(comparator);
   }
}
