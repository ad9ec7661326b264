package unnamed;

import java.io.Serializable;

//nodes relating to an owner
abstract class OwnedBase implements Serializable, HtmlNode
{
	/**
	 * Fixed at construction; it is passed in by every subclass.
	 */
	protected final SizerOwner owner;
	
	OwnedBase(SizerOwner host)
	{
		super();
		this.owner = host;
	}
}
