/*
 * Quartz job listener that logs a line when a job finishes and ignores the before-run and veto
 * callbacks.
 */
package quaritra.app.framework.scheduler.job;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobListener;

/**
 * BaseJobListener
 * 
 * 
 */
public class BaseJobListener implements JobListener {

	private static final Log log = LogFactory.getLog(BaseJobListener.class);

	/**
	 * Quartz identifies a listener by the value getName returns, so registration and lookup go
	 * through this constant.
	 */
	public static final String LISTENER_NAME = "BASE_JOB_LISTENER";

	public String getName() {
		return LISTENER_NAME;
	}

	public void jobToBeExecuted(JobExecutionContext context) {

	}

	public void jobExecutionVetoed(JobExecutionContext context) {

	}

	/**
	 * jobException is not checked, so a run that failed is also logged as finished.
	 */
	public void jobWasExecuted(JobExecutionContext context, JobExecutionException jobException) {
		String jobName = context.getJobDetail().getKey().toString();
		log.info("Job [" + jobName + "] is finished.");
	}

}
