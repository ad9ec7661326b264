package unnamed;

import javax.swing.text.JTextComponent;

final class TextFieldValidator extends ValidatingDocumentListener
{
     private final AppController panel;

     TextFieldValidator(AppController panel, JTextComponent field)
     {
          super(panel, field, 1);
          this.panel = panel;
     }

     /**
      * An empty or blank value is an error. Otherwise the expanded template text becomes the
      * tooltip, or a template error is shown.
      */
     public final void validate()
     {
          String target = field.getText();

          try {
               if ( (target = target.trim()).length() == 0 )
               {
                    error = Messages.get(232);
               }
               else
               {
                    target = panel.expandTemplate(target);
                    error = null;
               }
          }
          catch (Exception e) {
               error = Messages.get(257);
          }
          tip = error == null ? target : null;

          // The info text always uses the raw trimmed value if expansion failed.
          panel.infoPane.setText(Messages.format(panel.profile instanceof MirrorConfig ? 234 : 233,
               new String[] {AppController.config.getOutputPath(), target}));

          updateField();
     }
}
