package unnamed;

import javax.swing.text.JTextComponent;

final class UrlValidator extends ValidatingDocumentListener
{
     private final AppController panel;

     UrlValidator(AppController panel, JTextComponent field)
     {
          super(panel, field, 0);
          this.panel = panel;
     }

     /**
      * The Add button is enabled only when the field holds lines and every one passes.
      */
     public final void validate()
     {
          boolean enabled;
          String[] urls = AppController.splitLines(field);
          // A null split result counts as invalid input.
          if ( enabled = (urls == null) ? false : true )
          {
               for ( int i = urls.length; i-- > 0; )
               {
                    String url = urls[i];

                    if ( "http://www.".startsWith(url) || !url.startsWith("http://") && !url.startsWith("ftp://") && !url.startsWith("https://") )
                    {
                         enabled = false;
                         break;
                    }

                    String host;
                    // The host part must be longer than 4 characters and contain a dot that is not
                    // its first character, for example "ab.cd".
                    if ( (host = url.substring(url.indexOf("://") + 3)).length() > 4 && host.indexOf('.', 1) != -1 )
                    {
                         continue;
                    }

                    enabled = false;
                    break;
               }
          }
          AppController.setFieldEnabled(panel.addButton, enabled);
          error = enabled ? null : Messages.get(281);
          updateField();
     }
}
