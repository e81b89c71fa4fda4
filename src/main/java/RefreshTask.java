/*
 * Timer task that calls refresh on the Scheduler given at construction each time its timer runs
 * it.
 */
import java.util.TimerTask;

class RefreshTask extends TimerTask
{
 final Scheduler scheduler;

//=========================================================================
 RefreshTask (Scheduler scheduler)
{
 super();
 this.scheduler = scheduler;
}//end constructor()

//-------------------------------------------------------------------------
 @Override
 public void run()
{
 scheduler.refresh();
}//end run()

}//end class
