/*
 * Frame variant of the same revalidation hook; it ignores exceptions from validateTree().
 */
package unnamed;

import javax.swing.JFrame;

final class ValidatingFrame extends JFrame implements Revalidatable {
    public final void rewind() {
        try {
            validateTree();
        } catch (Exception e) {
        }
    }
}
