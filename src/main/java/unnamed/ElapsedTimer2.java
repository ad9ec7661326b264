/*
 * Runs as a thread that, until stopped is set, sleeps one second per pass and shows the elapsed
 * time as HH:MM:SS text on the progress bar. The time is kept as six digit chars that carry into
 * one another like an odometer, and only the positions that changed are written back into the
 * buffer before it is shown.
 */
package unnamed;

import javax.swing.JProgressBar;

final class ElapsedTimer2 extends Thread {
     long startTime;
     boolean stopped = false;
     private JProgressBar progressBar;

     ElapsedTimer2(JProgressBar pb) {
         super("");
         progressBar = pb;
     }

     public final void run() {
         startTime = System.currentTimeMillis();
         StringBuffer sb = new StringBuffer("00:00:00");
         char h1 = '0', h2 ='0';
         char m1 = '0', m2 ='0';
         char s1 = '0', s2 ='0';
         // Any exception in a pass, an interrupt during sleep included, is swallowed, so the loop
         // keeps going until stopped is true.
         while (!stopped) {
             try {
                 Thread.sleep(1000);
                 if (s1 != '9') s1++;
                 else { 
                     s1 = '0';
                     if (s2 != '5') s2++;
                     else {
                         s2 = '0';
                         if (m1 != '9') m1++;
                         else {
                                 m1 = '0';
                                 if (m2 != '5') m2++;
                                 else {
                                     m2 = '0';
                                     if (h1 != '9') h1++;
                                     else {
                                         h1 = '0'; 
                                         // Hours run to 99 and then wrap, so 99:59:59 is followed
                                         // by 00:00:00.
                                         if (h2 != '9') h2++;
                                         else h2 = '0';
                                         sb.setCharAt(0, h2);
                                     }
                                     sb.setCharAt(1, h1); 
                                 }
                                 sb.setCharAt(3, m2); 
                         }
                         sb.setCharAt(4, m1); 
                     }
                     sb.setCharAt(6, s2);                      
                 }  
                 sb.setCharAt(7, s1);
                 progressBar.setString(sb.toString());
             } catch (Exception ignore) {}
         }
     }
}
