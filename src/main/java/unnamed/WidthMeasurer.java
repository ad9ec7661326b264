/*
 * Reports a component's preferred width as given by the owning SizeCache.
 */
package unnamed;

import java.awt.Component;

final class WidthMeasurer extends OwnedBase {
   private WidthMeasurer(SizeCache owner, byte ignored) {
      super(owner);
   }

   public final int getPreferredWidth(Component c) {
      return this.owner.getPreferredSize(c).width;
   }

   WidthMeasurer(SizeCache parent) {
      this(parent, (byte)0);
   }
}
