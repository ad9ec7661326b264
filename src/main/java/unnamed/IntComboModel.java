/*
 * Combo box model over an int array whose items are shown as strings. Selecting parses the item
 * string back to an int, and only a value that is in the array notifies listeners.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Model for a JComboBox which contains only integer values; the items are handed to the
 * combobox as their String form.
 */
public final class IntComboModel implements ComboBoxModel {

  private int[] values;
  private int selected;
  private transient List listeners = new ArrayList();

  public IntComboModel (final int[] values, final int selected) {
    this.values = values;
    this.selected = selected;
  }

  public final void addListDataListener (final ListDataListener l) {
    listeners.add(l);
  }

  public final void removeListDataListener (final ListDataListener l) {
    listeners.remove(l);
  }

  public final int getSize () {
    return values.length;
  }

  public final void setSelectedItem (final Object item) {
    int value;

    try {
      // A null item fails here with an exception and is handled like a non-numeric string.
      value = Integer.parseInt(item.toString());
    }
    catch (final Exception ignored) {
      // Falls back to the first listed value, for example "abc" selects values[0].
      value = values[0];
    }

    setSelectedValue(value);
  }


  public final void setSelectedValue (final int value) {
    // The value is stored even when it is not listed, so getSelectedItem can report a value that
    // is absent from the list.
    selected = value;
    final int[] values = this.values;
    int i = values.length;

    while (i-- > 0) {
      if (values[i] == value)
        break;
    }

    // not one of the listed values: listeners are not notified
    if (i < 0)
      return;

    // Type 0 is CONTENTS_CHANGED, covering only the matched index i.
    final ListDataEvent event = new ListDataEvent(this, 0, i, i);

    // Listeners are called from the last added to the first.
    for (int n = listeners.size(); n-- > 0;) {
      ((ListDataListener)listeners.get(n)).contentsChanged(event);
    }
  }

  public final Object getElementAt (final int index) {
    return Integer.toString(values[index]);
  }

  public final Object getSelectedItem () {
    return Integer.toString(selected);
  }

  public final int getSelectedValue () {
    return selected;
  }

}
