package de.mm3.galrovan.gui;

import com.apple.cocoa.application.NSApplication;
import com.apple.cocoa.application.NSImage;
import com.apple.cocoa.application.NSMenu;
import com.apple.cocoa.application.NSMenuItem;
import com.apple.cocoa.foundation.NSData;
import com.apple.cocoa.foundation.NSSelector;

import java.io.InputStream;

import unnamed.ActionDispatcher;
import unnamed.AppConfig;
import unnamed.ChoiceBox;
import unnamed.ComboSelectRunnable;
import unnamed.ExposedBuffer;
import unnamed.LaterRunner;
import unnamed.LicenseManager;
import unnamed.LongKey;
import unnamed.MainFrame;
import unnamed.Messages;
import unnamed.Settings2;

/**
 * Native Mac OS X menu.
 * <p>
 * Mac OS X only, uses Cocoa.
 */
public class TrayMenuMac
{
     /**
      * Created lazily by getInstance and never reset, so the icon and delegate are set once per
      * process.
      */
     private static TrayMenuMac instance;

     private MainFrame controller;

     /**
      * Every clickable item targets an object answering "run" with no arguments, so each target
      * must provide a no-arg run method.
      */
     private static final NSSelector runSelector = new NSSelector("run", new Class[0]);

     private TrayMenuMac()
     {
     }

     /*
      * Menu instance. Creates it if called the first time.
      */
     public static final TrayMenuMac getInstance()
     {
          // Not synchronized; this assumes it is first called from a single thread.
          if ( instance == null )
          {
               // Assigned before loadIcon runs, because loadIcon reads the static instance to
               // reach getClass.
               instance = new TrayMenuMac();

               NSApplication app;
               (app = NSApplication.sharedApplication()).setApplicationIconImage(loadIcon());
               app.setDelegate(instance);
          }

          return instance;
     }

     private static final NSImage loadIcon()
     {
          try {
               // A missing resource gives a null stream, and the read below then throws; the catch
               // turns that into a null icon.
               InputStream in = instance.getClass().getResourceAsStream("/ico");

               // Both buffers are presized to the same length so that a resource up to that size
               // is read in one pass without growing.
               ExposedBuffer out = new ExposedBuffer(23539);
               byte[] buffer = new byte[23539];
               int bytes;
               while ( (bytes = in.read(buffer, 0, buffer.length)) != -1 )
               {
                    out.write(buffer, 0, bytes);
               }
               in.close();
               out.flush();
               out.close();

               return new NSImage(new NSData(out.toByteArray()));
          }
          catch (Exception e) {
               // Any failure yields no icon rather than aborting delegate setup.
               return null;
          }
     }

     /**
      * Cocoa delegate callback for Quit. Without a controller the process exits with status 130
      * and never returns.
      */
     public boolean applicationShouldTerminate(NSApplication app)
     {
          if ( controller == null )
          {
               System.exit(130);
          }

          controller.exit();
          return true;
     }

     /**
      * Clicking the dock icon shows the main window only when no windows are visible (flag false).
      */
     public boolean applicationShouldHandleReopen(NSApplication app, boolean flag)
     {
          if ( controller != null && !flag )
          {
               controller.setWindowVisible(true);
          }

          return true;
     }

     /**
      * Builds the dock menu fresh on every request, so states reflect the current profile. Returns
      * no menu until a controller is set.
      */
     public NSMenu applicationDockMenu(NSApplication app)
     {
          if ( controller == null )
          {
               return null;
          }

          NSMenu menu = new NSMenu();

          /*
           * For daemon item, mirror item and profiles item.
           */
          boolean isDaemon;
          /*
           * For rate, mode and pause items.
           */
          boolean isEnabled;

          // A profile with a framework counts as a daemon. That greys out the mirror and profile
          // items and adds a checked daemon toggle.
          isDaemon = controller.profile.savedDirectories != null;

          if ( LicenseManager.businessMode )
          {
               // Daemon item
               if ( isDaemon )
               {
                    NSMenuItem item;
                    (item = new NSMenuItem(Messages.get(704), TrayMenuMac.runSelector, "")).setState(1);
                    item.setTarget(new ActionDispatcher(controller.serverToggleAction));

                    menu.addItem(item);
               }

               // Mirror item
               NSMenuItem item;
               (item = new NSMenuItem(Messages.get(292), isDaemon ? null : TrayMenuMac.runSelector, "")).setEnabled(!isDaemon);
               if ( !isDaemon )
               {
                    item.setTarget(new ActionDispatcher(controller.mirrorAction));
               }

               menu.addItem(item);
          }

          // Preferences item
          NSMenuItem item;
          (item = new NSMenuItem(Messages.get(796), TrayMenuMac.runSelector, "")).setEnabled(controller.optionAction.isEnabled());
          item.setTarget(new ActionDispatcher(controller.optionAction));

          menu.addItem(item);

          if ( LicenseManager.businessMode )
          {
               // Submenu
               ChoiceBox choice = AppConfig.INSTANCE.rootList;
               NSMenu sub = new NSMenu();

               // The active index is read once, so exactly one profile shows a check mark, or none
               // if nothing is selected.
               for ( int i = 0, active = choice.getSelectedIndex(); i < choice.getSize(); i++ )
               {
                    Settings2 element = (Settings2) choice.getElementAt(i);
                    NSMenuItem pitem;
                    (pitem = new NSMenuItem(element.toString(), TrayMenuMac.runSelector, "")).setState(i == active ? 1 : 0);
                    // Each profile item carries its own element, so a click applies that profile
                    // no matter how the list changes later.
                    pitem.setTarget(new LaterRunner(controller, element));

                    sub.addItem(pitem);
               }

               sub.addItem(new NSMenuItem().separatorItem());

               NSMenuItem pitem;
               (pitem = new NSMenuItem(Messages.get(703), TrayMenuMac.runSelector, "")).setEnabled(controller.prefetchAction.isEnabled());
               pitem.setTarget(new ActionDispatcher(controller.prefetchAction));

               sub.addItem(pitem);

               (item = new NSMenuItem(Messages.get(1003), null, "")).setEnabled(!isDaemon);
               item.setSubmenu(sub);

               menu.addItem(item);
          }
          else
          {
               NSMenuItem pitem;
               (pitem = new NSMenuItem(Messages.get(1003), TrayMenuMac.runSelector, "")).setEnabled(controller.prefetchAction.isEnabled());
               pitem.setTarget(new ActionDispatcher(controller.prefetchAction));

               menu.addItem(pitem);
          }

          // This is read after the profile items, but the profile is not changed in between.
          isEnabled = controller.profile.isOnline;

          if ( LicenseManager.personalMode )
          {
               // Rate submenu
               NSMenu ratesub = new NSMenu();
               NSMenu modesub = new NSMenu();

               long rate = controller.profile.htmlReloadTime;
               long mode = controller.profile.gifReloadTime;

               // Null entries in the delay options become separators, so both submenus keep the
               // same layout.
               for ( int i = 0; i < MainFrame.DELAY_OPTIONS.length; i++ )
               {
                    LongKey sel = MainFrame.DELAY_OPTIONS[i];

                    if ( sel != null )
                    {
                         long key = sel.key;

                         NSMenuItem ritem;
                         (ritem = new NSMenuItem(sel.toString(), TrayMenuMac.runSelector, "")).setState(rate == key ? 1 : 0);
                         // Selecting an item drives the matching combo box, so the menu and window
                         // share one selection path.
                         ritem.setTarget(new ComboSelectRunnable(sel.key, controller.surfModeCombo));

                         ratesub.addItem(ritem);

                         NSMenuItem mitem;
                         (mitem = new NSMenuItem(sel.toString(), TrayMenuMac.runSelector, "")).setState(mode == key ? 1 : 0);
                         mitem.setTarget(new ComboSelectRunnable(sel.key, controller.modeCombo));

                         modesub.addItem(mitem);
                    }
                    else
                    {
                         ratesub.addItem(new NSMenuItem().separatorItem());
                         modesub.addItem(new NSMenuItem().separatorItem());
                    }
               }

               (item = new NSMenuItem(Messages.get(702), null, "")).setSubmenu(ratesub);
               item.setEnabled(isEnabled);

               menu.addItem(item);

               (item = new NSMenuItem(Messages.get(701), null, "")).setSubmenu(modesub);
               item.setEnabled(isEnabled);

               menu.addItem(item);
          }

          (item = new NSMenuItem(Messages.get(700), TrayMenuMac.runSelector, "")).setState(!isEnabled ? 1 : 0);
          item.setTarget(new ActionDispatcher(controller.toggleAction));

          menu.addItem(item);

          return menu;
     }

     /**
      * Register client object for all actions.
      */
     public final void setController(MainFrame controller)
     {
          // Until this is called, the dock menu is empty and Quit exits at once.
          this.controller = controller;
     }

}
