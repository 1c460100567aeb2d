/*
 * Drives JobManager directly, without Tomcat. Each test writes a temporary webroot whose
 * WEB-INF/job/job.json lists jobs by id, class and Quartz cron, starts the manager on it, and
 * after each test stop must shut the scheduler down. Jobs are found in group
 * PP_APP_SCHEDULER_GROUP under their id, and each trigger is named id_TRIGGER. The failure tests
 * expect entries to load in order, loading to stop at the first bad one, and earlier entries to
 * stay scheduled.
 */
package quaritra.app.framework.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static quaritra.app.framework.TestPlatform.logged;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.quartz.JobExecutionContext;
import org.quartz.JobKey;
import org.quartz.Trigger.TriggerState;
import org.quartz.TriggerKey;

import quaritra.app.framework.TestPlatform;
import quaritra.app.framework.scheduler.job.BaseJob;

public class JobManagerTest {

	/**
	 * Static and shared: each TickJob run counts it down, and the first test waits for two runs of
	 * its every-second cron.
	 */
	static final CountDownLatch RUNS = new CountDownLatch(2);

	public static class TickJob extends BaseJob {
		@Override
		public void run(JobKey jobKey, JobExecutionContext context) {
			RUNS.countDown();
		}
	}

	private static final String GROUP = "PP_APP_SCHEDULER_GROUP";

	private final JobManager jobs = JobManager.getInstance();

	private static String root(String... entries) throws Exception {
		File root = Files.createTempDirectory("web").toFile();
		File file = new File(root, "WEB-INF/job/job.json");
		file.getParentFile().mkdirs();
		// Entries are joined into one JSON array; entry("a", cls, cron) gives
		// {"id":"a","job_class":cls,"cron":cron}.
		Files.writeString(file.toPath(), "[" + String.join(",", entries) + "]");
		return root.getPath();
	}

	private static String entry(String id, String job_class, String cron) {
		return "{\"id\":\"" + id + "\",\"job_class\":\"" + job_class + "\",\"cron\":\"" + cron + "\"}";
	}

	@After
	public void stop() throws Exception {
		jobs.stop();
		assertTrue(jobs.getScheduler().isShutdown());
	}

	@Test
	public void jobsRunOnTheirScheduleAndAreManagedById() throws Exception {
		// The cron * * * * * ? fires every second, so two runs fit well inside the five-second
		// wait.
		jobs.start(root(entry("tick", TickJob.class.getName(), "* * * * * ?")));
		assertTrue(RUNS.await(5, TimeUnit.SECONDS));
		// The finished message names the job as group.id.
		TestPlatform.await(() -> logged("Job [" + GROUP + ".tick] is finished."));
		assertEquals(TickJob.class, jobs.getJob("tick").getJobClass());

		TriggerKey trigger = new TriggerKey("tick_TRIGGER", GROUP);
		// The job is paused through Quartz and then resumed by id alone; its trigger must be back
		// in NORMAL.
		jobs.getScheduler().pauseJob(new JobKey("tick", GROUP));
		jobs.resumeJob("tick");
		assertEquals(TriggerState.NORMAL, jobs.getScheduler().getTriggerState(trigger));
		jobs.deleteJob("tick");
		assertNull(jobs.getJob("tick"));
	}

	@Test
	public void anUnknownClassIsLoggedAndStopsTheRemainingEntries() throws Exception {
		String tick = TickJob.class.getName();
		// a loads, b names no class and ends the loading, so c is never scheduled though it is
		// valid.
		jobs.start(root(entry("a", tick, "0 0 * * * ?"), entry("b", "no.such.Job", "0 0 * * * ?"), entry("c", tick, "0 0 * * * ?")));
		assertTrue(logged("Job manager start error : no.such.Job"));
		assertNotNull(jobs.getJob("a"));
		assertNull(jobs.getJob("c"));
	}

	@Test
	public void aBadCronIsLoggedAndStopsTheRemainingEntries() throws Exception {
		String tick = TickJob.class.getName();
		// The bad cron fails the first entry itself, so neither d nor e exists; the log carries
		// Quartz's parse message.
		jobs.start(root(entry("d", tick, "every hour"), entry("e", tick, "0 0 * * * ?")));
		assertTrue(logged("Job manager start error : CronExpression 'every hour' is invalid."));
		assertNull(jobs.getJob("d"));
		assertNull(jobs.getJob("e"));
	}
}
