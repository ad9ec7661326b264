/*
 * Base class for one settings page. `createPanel` builds the page once and caches it in `panel`.
 * It first creates the watermark panel and the description pane, then calls the subclass
 * `layoutPanel`, loads values from the dialog's `currentSet`, and finally applies the texts.
 * `hasEditor` is false until that first call, and the group methods skip such panels.
 */
package unnamed;

import javax.swing.JComponent;

public abstract class SettingsPanel2 extends LeafNode
{
  private final PanelGroup2 group;

  public SettingsPanel2(final PanelGroup2 owner)
  {
    super(owner);

    group = owner;
  }

  public final boolean hasEditor()
  {
    if(panel != null)
    {
      return(true);
    }

    return(false);
  }

  /**
   * Controls whether the watermark panel is created with a title; subclasses may return false.
   */
  protected boolean hasTitle()
  {
    return(true);
  }

  protected abstract void saveSettings(final Settings2 settings);

  protected abstract void loadSettings(final Settings2 settings);

  protected abstract boolean isModified(final Settings2 settings);

  public final JComponent createPanel()
  {
    if(panel == null)
    {
      panel = new WatermarkPanel(hasTitle(), shouldExpand());
      textPane = OptionNode.factory.newEditorPane(false, 5, 20);
      layoutPanel();
      panel.setOpaque(false);
      // Requires the group's dialog to be a `SurfSetPanel`; the values are loaded only after
      // `layoutPanel` has created the controls they fill.
      loadSettings(((SurfSetPanel)(group).dialog).currentSet);
      refreshChildren();
    }


    return(panel);
  }
}
