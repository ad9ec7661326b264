package unnamed;

import javax.swing.AbstractAction;

/**
 * An action associated with a column of JTable.
 * <P>
 *
 */
@SuppressWarnings("serial")
abstract class ColumnAction extends AbstractAction {

    int columnIndex;
    int mode;

    /**
     * The key selects the localized action name; state chooses how the action builds its value.
     */
    ColumnAction(int key, int col, int state) {
        super(Messages.get(key));
        columnIndex = col;
        mode = state;
    }

}
