package unnamed;

/**
 * Shows the window's help page at the topic of the given tab.
 */
final class FileTask implements Runnable
{
     private final AppController panel;
     private final String name;

     FileTask(AppController panel, String name)
     {
          this.panel = panel;
          this.name = name;
     }

     public final void run()
     {
          HelpDisplay.show(AppController.config.browserProgram,
               AppController.config.resolveDocUrl(panel.initialEntries, name));
     }
}
