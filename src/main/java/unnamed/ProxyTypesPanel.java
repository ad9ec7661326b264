/*
 * Option-tree group node whose children are a SurfModePanel and a CacheArchivePanel, in that
 * order. It answers matchesId with true only for 0 and has fixed label and tooltip keys. Its
 * description is one message, with a second formatted message holding LicenseManager.displayName
 * appended in evaluation mode.
 */
package unnamed;

import java.awt.Image;
import java.awt.Toolkit;

public class ProxyTypesPanel extends PanelGroup2
{
	public ProxyTypesPanel(OptionsDialog owner)
	{
		super(owner);
		
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		
		toolkit.createImage(IconResources.imageData[53]);
		
		image = toolkit.createImage(IconResources.imageData[54]);
		
		// Add children nodes to this panel
		children = new LeafNode[]{new SurfModePanel(this), new CacheArchivePanel(this)};
	}
	
	public final Object getValue()
	{return null;}
	
	public final boolean matchesId(int id)
	{
		if(id == 0)
		{
			return true;
		}
		
		return false;
	}
	
	public final int getLabelKey()
	{return 1000;}
	
	public final int getTooltipKey()
	{return 999;}
	
	public final int getTitleKey()
	{return -1;}
	
	protected final String getDescription()
	{
		StringBuffer buffer;
		String s;
		
		s = Messages.get(998);
		
		if(LicenseManager.evaluationMode)
		{
			buffer = new StringBuffer(100);
			s = buffer.append(s).append(Messages.format(997, LicenseManager.displayName)).toString();
		}
		
		return s;
	}
	
	private Image image;
}
