package ch.quadetia.k2j;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

/** used to initialize modules in a time synchron way.
 * after object construction the user can inquire about how many init
 * steps are needed to fully initialize the instance. animating
 * the user that his computer is still alive is essential and therefore
 * every initializable component should be animated in the initialize method.
 */
public interface DelayedInitializer {
   
   /** the user can inquire before calling initialize so that he knows how
    * many animation points need to be left for init animations.
    * @return the number of init steps before the initializeable is fully
    *  initialized.
    */
   public int getNumberOfInitSteps();
   
   /** initialize the initializeable and animate the panel monitoring its
    * progress.
    * the animation should be done with uniform values from 0 on.
    * @param progressBar the bar to indicating the progress made
    * @param progressLabel label with appropriate text like "working ..."
    * @param progressValue the progress made until now. this value has to be left
    *  as is by the animation process! this is necessary for combining several
    *  initializers together to one progress process.
    * @return the new progress value. 
    */
   public int initialize(JProgressBar progressBar, JLabel progressLabel,
      int progressValue);
}
