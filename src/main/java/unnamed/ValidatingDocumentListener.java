package unnamed;

import java.awt.Color;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Checks a text field on every change. The subclass sets error (null when the text is valid) and
 * tip, then calls updateField.
 */
abstract class ValidatingDocumentListener implements DocumentListener
{
     JTextComponent field;
     String error;
     String tip;

     ValidatingDocumentListener(AppController panel, JTextComponent field, int mode)
     {
          this.field = field;
     }

     public abstract void validate();

     public final void insertUpdate(DocumentEvent evt)
     {
          validate();
     }

     public final void removeUpdate(DocumentEvent evt)
     {
          validate();
     }

     public final void changedUpdate(DocumentEvent evt)
     {
          validate();
     }

     /**
      * An invalid field is tinted; setFieldEnabled keeps the tint in the disabled shade. The tooltip
      * shows the error, or the tip when there is none.
      */
     final void updateField()
     {
          field.setBackground(error != null ? AppController.invalidColor : Color.WHITE);
          AppController.setFieldEnabled(field, field.isEnabled());
          field.setToolTipText(error != null ? error : tip);
     }
}
