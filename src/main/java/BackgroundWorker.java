/**
 * Runs one Job on its own thread, sending any exception thrown by execute to ErrorLog.
 */
public class BackgroundWorker extends Thread
{
    protected Job	task;
	final JobHost		owner;


public BackgroundWorker(JobHost owner, Job task)
{
	super();
	this.owner = owner;
	this.task = task;
}

@Override
public void run()
{
	try
	{
	    task.execute();
	}
	catch (Exception x)
	{
	    ErrorLog.report(x);
	}
}
}
