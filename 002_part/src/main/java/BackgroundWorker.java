public class BackgroundWorker extends Thread
{
    protected Job	task;
	final WorkerHost		owner;


public BackgroundWorker(WorkerHost owner, Job task)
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
	    task.perform();
	}
	catch (Exception x)
	{
	    Logs.report(x);
	}
}
}
