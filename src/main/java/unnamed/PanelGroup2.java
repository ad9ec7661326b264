/*
 * Groups `SettingsPanel2` children so that they can be written, compared and loaded together.
 * Every method iterates the children from last to first and skips any child whose editor has not
 * been built yet. `loadAll` also clears each loaded child's checked state.
 */
package unnamed;

public abstract class PanelGroup2 extends GroupNode
{
  public PanelGroup2(final OptionsDialog owner)
  {
    super(owner);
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
   * Before each child is compared, all built children are written into `settings`, so each
   * comparison sees a fully filled object. The result is true when any child reports a difference,
   * and every child is still visited so each one updates its own checked state.
   */
  public final boolean anyModified(final Settings2 settings)
  {
    int i = children.length;
    boolean changed = false;
    SettingsPanel2 current;

    while(i-- > 0)
    {
      if((current = (SettingsPanel2)children[i]).hasEditor())
      {
        writeAll(settings);

        if(current.isModified(settings))
        {
          changed = true;
        }
      }
    }

    return(changed);
  }

  protected final void writeAll(final Settings2 settings)
  {
    int i = children.length;
    SettingsPanel2 current;

    while(i-- > 0)
    {
      if((current = (SettingsPanel2)children[i]).hasEditor())
      {
        current.saveSettings(settings);
      }
    }
  }

  protected final void loadAll(final Settings2 settings)
  {
    int i = children.length;
    SettingsPanel2 current;

    while(i-- > 0)
    {
      if((current = (SettingsPanel2)children[i]).hasEditor())
      {
        current.loadSettings(settings);
        current.setChecked(false);
      }
    }
  }
}
