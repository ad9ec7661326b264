/*
 * Combo box model over Matchable items that selects by key rather than by display text.
 * setSelectedIndex takes a key when the first item is an IntKey and a list position otherwise, and
 * setSelectedItem compares items with matches; both notify listeners.
 */
package unnamed;

import java.util.ArrayList;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * A model for IntKey instances used in comboboxes to avoid selection dependency on the String
 * representation of the item instead of its prime key (which is typically a numeric identifier
 * in database or a code inside a program).
 */
public final class MatchableComboModel implements ComboBoxModel {

  private int selectedIndex = -1;
  private Matchable[] items;
  private ArrayList listeners = new ArrayList();

  /**
   * setItems first selects index 0, so a key that matches nothing leaves the first item selected.
   */
  public MatchableComboModel (final int selectedKey, final Matchable[] items) {
    super();
    setItems(items);
    setSelectedIndex(selectedKey);
  }

  public final Object getSelectedItem () {
    return items != null && selectedIndex != -1 ? items[selectedIndex] : null;
  }

  public final void setSelectedItem (final Object anItem) {

    // A null or non-Matchable item clears the selection and sends no event.
    if (items != null && anItem != null && anItem instanceof Matchable) {
      final Matchable keyObject = (Matchable)anItem;

      // The scan runs from the end, so with duplicate keys the last match wins. If nothing
      // matches, the previous index stays, but listeners are still notified.
      for (int i = items.length; i-- > 0;) {
        final Matchable key;
        if ((key = items[i]) != null && key.matches(keyObject)) {
          selectedIndex = i;
          break;
        }
      }

      fireContentsChanged();
    }
    else
      selectedIndex = -1;
  }

  public final void setSelectedIndex (final int index) {
    if (items == null)
      selectedIndex = -1;
    else {
      // given integer index is a list index (no assumption can be made about primary keys)
      if (!(items[0] instanceof IntKey)) {
        if (index >= 0 && index < items.length)
          selectedIndex = index;
      }
      // given integer index is a primary key in an IntKey object
      else {
        IntKey key;

        // For example, with IntKey items keyed 10, 20 and 30, passing 20 selects index 1; a
        // StringKey counts as an IntKey here.
        for (int i = items.length; i-- > 0;) {
          if ((key = (IntKey)items[i]) != null && key.matchesInt(index)) {
            selectedIndex = i;
            break;
          }
        }
      }

      fireContentsChanged();
    }
  }

  public final int indexOf (final Matchable item) {

    for (int i = items.length; i-- > 0;) {
      final Matchable key;

      if ((key = items[i]) != null && key.matches(item))
        return i;
    }

    // No match also returns 0, which looks the same as a match on the first item.
    return 0;
  }

  public final Object getElementAt (final int index) {
    return items != null ? items[index] : null;
  }

  public final int getSize () {
    return items != null ? items.length : 0;
  }

  public final void addListDataListener (final ListDataListener l) {
    listeners.add(l);
  }

  public final void removeListDataListener (final ListDataListener l) {
    listeners.remove(l);
  }

  private void fireContentsChanged () {
    // Indices -1 to -1 mark no particular range, so listeners reread the whole list.
    final ListDataEvent event = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, -1, -1);

    for (int i = listeners.size(); i-- > 0;) {
      ((ListDataListener)listeners.get(i)).contentsChanged(event);
    }
  }

  private void fireIntervalAdded (final int count) {
    // The range runs from 0 up to the item count.
    final ListDataEvent event = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, 0, count);

    for (int i = listeners.size(); i-- > 0;) {
      ((ListDataListener)listeners.get(i)).intervalAdded(event);
    }
  }

  private void fireIntervalRemoved (final int count) {
    final ListDataEvent event = new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, 0, count);

    for (int i = listeners.size(); i-- > 0;) {
      ((ListDataListener)listeners.get(i)).intervalRemoved(event);
    }
  }

  /**
   * Listeners hear that the old items were removed before the new array is set and announced as
   * added.
   */
  private void setItems (final Matchable[] items) {
    selectedIndex = -1;

    if (this.items != null)
      fireIntervalRemoved(this.items.length);

    this.items = items;

    if (this.items != null) {
      fireIntervalAdded(this.items.length);
      this.selectedIndex = 0;
    }
  }

}
