/*
 * Edits the mode and reload settings. Two radio buttons set `isOnline`, two delay combos set the
 * HTML and GIF reload times, and two check boxes set the reload-size flags. In trial mode the
 * option controls are disabled once, in `layoutPanel`, and a license description panel is added
 * below them. In personal mode `updateEnabledState` keeps the option controls in step with the
 * second radio button and the chosen delays.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

final class SurfModePanel extends SettingsPanel2
  implements
    SurfSetKeys,
    ActionListener
{
  private TitledPanel outerPanel;
  private TitledPanel optionsPanel;
  private JRadioButton[] modeButtons;
  private JLabel firstLabel;
  private JLabel secondLabel;
  private JLabel firstIcon;
  private JLabel secondIcon;
  private JComboBox firstCombo;
  private JComboBox secondCombo;
  private JCheckBox firstCheck;
  private JCheckBox secondCheck;
  private TitledPanel editorPanel;
  private JEditorPane descriptionPane;
  
  private final ProxyTypesPanel host;

  SurfModePanel(final ProxyTypesPanel parent)
  {
    super(parent);

    host = parent;
  }

  /**
   * Only the radio buttons and combos can change which controls are enabled; every action,
   * including the check boxes, refreshes the dialog.
   */
  public final void actionPerformed(final ActionEvent event)
  {
    final Object source = event.getSource();

    if(modeButtons[0] == source ||
       modeButtons[1] == source ||
       firstCombo == source ||
       secondCombo == source)
    {
      updateEnabledState();
    }

    host.dialog.refresh();
  }

  protected final void layoutPanel()
  {
    // Index 1 is the button that maps to `isOnline` = true in `saveSettings` and `loadSettings`.
    modeButtons = OptionNode.factory.newRadioGroup(2, this);

    int i = 2;

    while(i-- > 0)
    {
      modeButtons[i].setVerticalTextPosition(SwingConstants.TOP);
    }

    firstLabel = new JLabel();
    secondLabel = new JLabel();

    firstIcon = new JLabel(IconResources.iconAt(16));
    secondIcon = new JLabel(IconResources.iconAt(35));

    // Both combos list the same `MainFrame.DELAY_OPTIONS`, and the row count is set so that every
    // option shows without scrolling.
    firstCombo = new TooltipComboBox(new MatchableComboModel(0, MainFrame.DELAY_OPTIONS), 1071);
    firstCombo.setMaximumRowCount(MainFrame.DELAY_OPTIONS.length);
    firstCombo.addActionListener(this);
    firstCombo.setOpaque(false);

    secondCombo = new TooltipComboBox(new MatchableComboModel(0, MainFrame.DELAY_OPTIONS), 1069);
    secondCombo.setMaximumRowCount(MainFrame.DELAY_OPTIONS.length);
    secondCombo.addActionListener(this);
    secondCombo.setOpaque(false);

    firstCheck = OptionNode.factory.newCheckBox(this);
    secondCheck = OptionNode.factory.newCheckBox(this);

    final CellConstraints cons = new CellConstraints();

    descriptionPane = OptionNode.factory.newEditorPane(false, 0, 0);

    final FormLayout editorLayout = new FormLayout("p:g", "p");
    
    editorPanel = new TitledPanel(editorLayout);
    editorPanel.add(descriptionPane, cons.xy(1, 1));

    final FormLayout optionsLayout = new FormLayout("p, 3dlu, min, 1dlu, p, 3dlu, p", "p, 3dlu, p");

    // Grouping rows 1 and 3 gives the two option rows equal height.
    optionsLayout.setRowGroups(new int[][] { {1, 3} });

    optionsPanel = new TitledPanel(optionsLayout);

    optionsPanel.add(firstLabel, cons.xy(1, 1));
    optionsPanel.add(firstIcon, cons.xy(3, 1));
    optionsPanel.add(firstCombo, cons.xy(5, 1));
    optionsPanel.add(firstCheck, cons.xy(7, 1));

    optionsPanel.add(secondLabel, cons.xy(1, 3));
    optionsPanel.add(secondIcon, cons.xy(3, 3));
    optionsPanel.add(secondCombo, cons.xy(5, 3));
    optionsPanel.add(secondCheck, cons.xy(7, 3));

    final FormLayout modeLayout = new FormLayout("p", "p, 3dlu, p");
    final JPanel modePanel = new JPanel(modeLayout);

    modePanel.setOpaque(false);
    modePanel.add(modeButtons[0], cons.xy(1, 1));
    modePanel.add(modeButtons[1], cons.xy(1, 3));

    final FormLayout outerLayout = new FormLayout("10dlu, p:g", "p, 10dlu, p");

    outerPanel = new TitledPanel(outerLayout);
    outerPanel.add(modePanel, cons.xyw(1, 1, 2));
    outerPanel.add(optionsPanel, cons.xy(2, 3));

    final FormLayout panelLayout = new FormLayout("p:g", "p, p");

    panel.setLayout(panelLayout);
    panel.add(textPane, cons.xy(1, 1));
    panel.add(outerPanel, cons.xy(1, 2));

    // Three rows are appended (a 15dlu gap, the description row 4, a 3dlu margin), and all option
    // controls are disabled. Outside personal mode nothing in this class re-enables them.
    if(LicenseManager.trialMode)
    {
      panelLayout.appendRow(RowSpec.decode("15dlu"));
      panelLayout.appendRow(RowSpec.decode("p"));
      panelLayout.appendRow(RowSpec.decode("3dlu"));
      panel.add(editorPanel, cons.xy(1, 4));

      OptionNode.factory.setEnabledWithFocus(optionsPanel, false);
      OptionNode.factory.setEnabledWithFocus(firstLabel, false);
      OptionNode.factory.setEnabledWithFocus(firstIcon, false);
      OptionNode.factory.setEnabledWithFocus(firstCombo, false);
      OptionNode.factory.setEnabledWithFocus(firstCheck, false);
      OptionNode.factory.setEnabledWithFocus(secondLabel, false);
      OptionNode.factory.setEnabledWithFocus(secondIcon, false);
      OptionNode.factory.setEnabledWithFocus(secondCombo, false);
      OptionNode.factory.setEnabledWithFocus(secondCheck, false);
    }
  }

  /**
   * Does nothing unless personal mode is set. Options are enabled only while the second radio
   * button is selected. Each check box additionally needs its combo's key to be neither 0 nor
   * 290304000000L; for example, a key of 0 disables that check box even in online mode.
   */
  private void updateEnabledState()
  {
    if(LicenseManager.personalMode)
    {
      final boolean enable;

      OptionNode.factory.setEnabledWithFocus(firstLabel, (enable = modeButtons[1].isSelected()));
      OptionNode.factory.setEnabledWithFocus(firstCombo, enable);
      OptionNode.factory.setEnabledWithFocus(secondLabel, enable);
      OptionNode.factory.setEnabledWithFocus(secondCombo, enable);
      OptionNode.factory.setEnabledWithFocus(firstIcon, enable);
      OptionNode.factory.setEnabledWithFocus(secondIcon, enable);
      OptionNode.factory.setEnabledWithFocus(optionsPanel, enable);

      final long firstKey = ((LongKey)firstCombo.getSelectedItem()).key;

      OptionNode.factory.setEnabledWithFocus(firstCheck, enable &&
                                                         0L != firstKey &&
                                                         firstKey != 290304000000L);

      final long secondKey = ((LongKey)secondCombo.getSelectedItem()).key;

      OptionNode.factory.setEnabledWithFocus(secondCheck, enable &&
                                                          0L != secondKey &&
                                                          secondKey != 290304000000L);
    }
  }

  /**
   * Copies the five control values into `settings`; the combos store the `key` of the selected
   * `LongKey`.
   */
  protected final void saveSettings(final Settings2 settings)
  {
    settings.isOnline = modeButtons[1].isSelected();
    settings.htmlReloadTime = ((LongKey)firstCombo.getSelectedItem()).key;
    settings.gifReloadTime = ((LongKey)secondCombo.getSelectedItem()).key;
    settings.isHtmlReloadSize = firstCheck.isSelected();
    settings.isGifReloadSize = secondCheck.isSelected();
  }

  protected final void loadSettings(final Settings2 settings)
  {
    modeButtons[settings.isOnline ? 1 : 0].setSelected(true);
    // The combo is located through a `LongKey` built from the stored time, so the saved value must
    // be one of the listed options for `indexOf` to find it.
    firstCombo.setSelectedIndex(((MatchableComboModel)firstCombo.getModel()).indexOf(new LongKey(settings.htmlReloadTime,
                                                                                                 0)));
    secondCombo.setSelectedIndex(((MatchableComboModel)secondCombo.getModel()).indexOf(new LongKey(settings.gifReloadTime,
                                                                                                   0)));
    firstCheck.setSelected(settings.isHtmlReloadSize);
    secondCheck.setSelected(settings.isGifReloadSize);
    // Called last so that the enabled state matches the freshly loaded radio button and combo
    // values.
    updateEnabledState();
  }

  /**
   * Compares the same five fields that `saveSettings` writes, and stores the result in `checked`.
   */
  public final boolean isModified(final Settings2 settings)
  {
    final Settings2 currentSet = ((SurfSetPanel)host.dialog).currentSet;

    return(checked = ((currentSet.isOnline != settings.isOnline) ||
                      (currentSet.htmlReloadTime != settings.htmlReloadTime) ||
                      (currentSet.gifReloadTime != settings.gifReloadTime) ||
                      (currentSet.isHtmlReloadSize != settings.isHtmlReloadSize) ||
                      (currentSet.isGifReloadSize != settings.isGifReloadSize)));
  }

  @Override public final void refreshChildren()
  {
    OptionNode.factory.setTextKey(textPane, 995);
    outerPanel.setTitle(996, 996);
    OptionNode.factory.setButtonKeys(modeButtons[0], 994, 993);
    OptionNode.factory.setButtonKeys(modeButtons[1], 992, 991);
    optionsPanel.setTitle(990, 990);
    OptionNode.factory.setLabelKey(firstLabel, 989);
    OptionNode.factory.setLabelKey(secondLabel, 988);
    OptionNode.factory.setComboKeys(firstCombo, 989, -1);
    OptionNode.factory.setComboKeys(secondCombo, 988, -1);
    OptionNode.factory.setButtonKey(firstCheck, 987);
    OptionNode.factory.setButtonKey(secondCheck, 987);

    editorPanel.setTitle(788, 788);
    // The description text is chosen by the license level; the panel holding it is only shown in
    // trial mode.
    OptionNode.factory.setTextKey(descriptionPane, GroupNode.getLicenseLevel());
  }

  public final int getLabelKey()
  {
    return(996);
  }

  public final int getTooltipKey()
  {
    return(996);
  }

  /**
   * Fixed identifier returned for this panel.
   */
  public final Object getValue()
  {
    return("surfMode");
  }
}
