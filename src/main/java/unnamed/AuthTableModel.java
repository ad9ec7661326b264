/*
 * Presents a list of IndexRecord entries as a four-column editable table of type, host, user and
 * password, and keeps the base class's row list and change events in step. Edits go through
 * setValueAt, which turns blank text into null and writes the field for the column. Sorting
 * reorders the shared row list in place with a comparator chosen by column and direction, then
 * signals a full table change. The removal methods delete from the row list before firing the
 * matching deletion event.
 */
package unnamed;

public final class AuthTableModel extends TableModelList {
   /**
    * Never reassigned in this class, so every cell reports itself editable.
    */
   private boolean editable = true;
   
   public AuthTableModel() { super(null); }
   
   public final boolean isCellEditable(int row, int col) { return this.editable; }
   
   private static Class stringClass;
   
   /**
    * The class is loaded once and cached in stringClass, and every column reports String whatever
    * col is.
    */
   public final Class getColumnClass(int col) { return (stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass); }
   
   public final void removeRow(int row) {
      super.rows.remove(row);
      this.fireRowsDeleted(row, row);
   }
   
   /**
    * Removing from the last index back means each removal leaves the lower indices still to be
    * removed in place; this relies on the indices ascending, and the single deletion event spans
    * the first to the last index.
    */
   public final void removeRows(int[] rows) {
      int i = rows.length;
      
      while (i-- > 0) {
         super.rows.remove(rows[i]);
      }
      this.fireRowsDeleted(rows[0], rows[rows.length - 1]);
   }
   
   public final int getColumnCount() { return 4; }
   
   public final String getColumnName(int col) {
      switch (col) {
         case 0:  return Messages.get(189);
         case 1:  return Messages.get(188);
         case 2:  return Messages.get(187);
         case 3:  return Messages.get(186);
         default: return "???";
      }
   }
   
   public final Object getValueAt(int row, int col) {
      if (super.rows == null || row < 0 || row >= super.rows.size()) {
         return null;
      }
      IndexRecord ent = (IndexRecord)super.rows.get(row);
      
      switch (col) {
         // The stored type is used as an index into AppController.cacheOptionsAlt, so it must stay
         // within that array.
         case 0:  return AppController.cacheOptionsAlt[ent.type];
         case 1:  return ent.host;
         case 2:  return ent.user;
         case 3:  return ent.password;
         default: return null;
      }
   }
   
   public final void setValueAt(Object value, int row, int col) {
      // When addRow returns a non-negative result, the edit ends there and no record field is
      // touched.
      if (this.addRow(value, row, col) >= 0) {
         return;
      }
      String cp = value.toString().trim();
      // Blank or whitespace-only text is stored as null, so the field reads as unset rather than
      // empty.
      if (cp.length() == 0) {
         cp = null;
      }
      
      IndexRecord ent = (IndexRecord)super.rows.get(row);
      
      switch (col) {
         // Column 0 takes the key of an IntKey value instead of the trimmed text.
         case 0:  ent.type = ((IntKey)value).key; break;
         case 1:  ent.setHost(cp); break;
         case 2:  ent.user = cp; break;
         case 3:  ent.password = cp; break;
      }
      this.fireRowUpdated(row, col);
   }    
   
   public final void sortByColumn(int col, boolean asc) {
      RecordComparatorBase cmp;
      
      if (col == 0) {
         if (asc) {
            cmp = new TypeAscComparator();
         } else {
            cmp = new TypeDescComparator();
         }
      } else  if (col == 1) {
         if (asc) {
            cmp = new HostAscComparator();
         } else {
            cmp = new HostDescComparator();
         }
      } else  if (col == 2) {
         if (asc) {
            cmp = new AscendingRecordComparator();
         } else {
            cmp = new DescendingRecordComparator();
         }
      } else  if (asc) {
         cmp = new PartialOrderComparator();
      } else {
         cmp = new PartialOrderDescComparator();
      }
      int rl = super.rows.size();
      
      int i = 0;
      
      // insertion sort
      while (i < rl) {
         int j = i;
         
         while (j > 0) {
            IndexRecord e = (IndexRecord)super.rows.get(j);
            IndexRecord f = (IndexRecord)super.rows.get(j - 1);
            
            // Swapping only when the earlier record compares strictly greater keeps equal records
            // in their existing order. Example with types 2,0,1 ascending: i=1 swaps to 0,2,1; i=2
            // swaps 2 and 1, then 0 against 1 stops, giving 0,1,2.
            if (cmp.compare(f, e) > 0) {
               super.rows.set(j, f);
               super.rows.set(j - 1, e);
               --j;
            } else {
               break;
            }
         }
         ++i;
      }
      
      this.fireTableChanged();
   }
   
   private static Class loadClass(String className) {
      try {
         return Class.forName(className);
      }
      catch (ClassNotFoundException cnfe) {
         // Turns the checked lookup failure into an error, so getColumnClass needs no throws
         // clause.
         throw new NoClassDefFoundError(cnfe.getMessage());
      }
   }
}
