package de.mm3.galrovan.gui;

import unnamed.MacAppHandler;

/**
 * MacOS features.
 */
public class MacOS
{
     /**
      * Private so the class is only used through its static method.
      */
     private MacOS()
     {
     }

     /**
      * Apply the MacOS workarounds.
      */
     public static void mac()
     {
          // Delegates the Mac menu cleanup to the shared handler; it has no effect on other
          // platforms only if that handler guards itself.
          MacAppHandler.getInstance().removeMenuItems();
     }
}
