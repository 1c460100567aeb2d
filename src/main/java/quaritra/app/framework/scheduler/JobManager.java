/*
 * Runs Quartz cron jobs listed in a JSON file under a web app root, through one shared instance.
 * start creates and starts the scheduler, attaches a listener to the job group and schedules each
 * configured entry. getJob, resumeJob and deleteJob address a job by its id within that same
 * group, and stop shuts the scheduler down. start must run before any of these, because they all
 * use the scheduler it creates.
 */
package quaritra.app.framework.scheduler;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.matchers.GroupMatcher;

import quaritra.app.framework.scheduler.job.BaseJobListener;
import quaritra.json.JSONArray;
import quaritra.json.JSONObject;

public class JobManager {
	
	private static final Log log = LogFactory.getLog(JobManager.class);
	
	/**
	 * The holder class is initialised only on the first getInstance call, and JVM class
	 * initialisation makes that creation happen once even across threads.
	 */
	private static class JobManagerHolder {
		static  JobManager instance = new JobManager();
	}
	
	public static JobManager getInstance(){
		return JobManagerHolder.instance;
	}
	
    /**
     * All jobs and triggers share this group, so an id alone names a job, and the listener matches
     * only these jobs.
     */
    private static final String SCHEDULER_GROUP = "PP_APP_SCHEDULER_GROUP";
    private JSONArray config = new JSONArray();
    private Map<String, JobKey> map = new HashMap<String, JobKey>();
    private SchedulerFactory sf;
    private Scheduler scheduler;

    public void start(String root) throws Exception{
    	try{
    		  sf = new StdSchedulerFactory();
    	      scheduler = sf.getScheduler();
    	      // The listener is registered before any job is scheduled, so it sees every run.
    	      scheduler.getListenerManager().addJobListener(new BaseJobListener(), GroupMatcher.jobGroupEquals(SCHEDULER_GROUP));
    	      scheduler.start();
    	      log.info("Job manager configuration loading...");
    	      // For example, a root of "/srv/app" gives "/srv/app/WEB-INF/job/job.json".
    	      String file_path = root + "/WEB-INF/job/job.json";
    	      log.info("Job configuration path = [" + file_path + "]");
    	      // try-with-resources closes the stream even when reading fails.
    	      try (InputStream  stream = new FileInputStream(file_path)) {
    	    	  config = JSONArray.fromObject(IOUtils.toString(stream));
    	      }
    	      log.info("Find total job configuration size = [" + config.size() + "]");
    	      // Each entry needs "id", "job_class" and "cron"; an id of "cleanup" gets a trigger
    	      // named "cleanup_TRIGGER".
    	      for (int i = 0; i < config.size(); i++) {
    	    	 JSONObject job_config = config.getJSONObject(i);
    	    	 @SuppressWarnings("unchecked")
    	    	 Class<Job> job_class = (Class<Job>) Class.forName(job_config.getString("job_class"));
    	         JobKey jobKey = new JobKey(job_config.getString("id"), SCHEDULER_GROUP);
    	         JobDetail job = JobBuilder.newJob(job_class).withIdentity(jobKey).build();
    	         CronTrigger trigger = TriggerBuilder.newTrigger().withIdentity(job_config.getString("id") + "_TRIGGER", SCHEDULER_GROUP)
    	                  .withSchedule(CronScheduleBuilder.cronSchedule(job_config.getString("cron"))).build();
    	         scheduler.scheduleJob(job, trigger);
    	         map.put(job_config.getString("id"), jobKey);
    	         log.info("Scheduled job started : " + job.toString());
    	      }
    	}catch(Exception ex){
    		log.error("Job manager start error : " + ex.getMessage(), ex);
    	}
    }

    public JobDetail getJob(String id) throws SchedulerException {
    	JobKey jobKey = new JobKey(id, SCHEDULER_GROUP);
    	return scheduler.getJobDetail(jobKey);
    }
    
    /**
     * Quartz resumes the job's paused triggers; a job that is not paused keeps running as before.
     */
    public void resumeJob(String id) throws SchedulerException {
    	JobKey jobKey = new JobKey(id, SCHEDULER_GROUP);
    	scheduler.resumeJob(jobKey);
    }

    public void deleteJob(String id) throws SchedulerException {
    	JobKey jobKey = new JobKey(id, SCHEDULER_GROUP);
    	scheduler.deleteJob(jobKey);
    }


	
	 public void stop() throws Exception {
	    // The check makes a repeated stop call do nothing.
	    if(!scheduler.isShutdown()){
	    	scheduler.shutdown();
	    	log.info("Scheduler shutdown.");
	    }
	}

	public Scheduler getScheduler() {
		return scheduler;
	}
	
	
}
