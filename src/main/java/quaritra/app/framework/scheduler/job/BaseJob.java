/*
 * Logs each Quartz job run's key and start time, then hands the key and context to the subclass's
 * run, so a subclass implements run rather than execute.
 */
package quaritra.app.framework.scheduler.job;

import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobKey;

/**
 * BaseJob
 * 
 * 
 */
public abstract class BaseJob implements Job {

	private static final Log log = LogFactory.getLog(BaseJob.class);

	public void execute(JobExecutionContext context) throws JobExecutionException {
		JobKey jobKey = context.getJobDetail().getKey();
		log.info("스케쥴드 잡 : " + jobKey + " , 실행 시간 : " + new Date());
		this.run(jobKey, context);
	}

	/**
	 * Any JobExecutionException thrown here passes through execute back to Quartz.
	 */
	public abstract void run(JobKey jobKey, JobExecutionContext context) throws JobExecutionException;
}
