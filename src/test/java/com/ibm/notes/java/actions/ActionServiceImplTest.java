/*
 * Builds a private extension registry, made the default, from plugin.xml plus an inline
 * contribution. It starts Activator with a proxy BundleContext that records each registerService
 * call, and takes the registered service from that record. A job listener collects scheduled jobs,
 * and both that list and WorkerAction.RAN are emptied before each test, so each test sees only its
 * own jobs and lines. The tests cover registration and cache contents, runWithEvent or run on a
 * non-UI thread, case-insensitive names, the UIJob for a RunOnMainThread action, and unknown
 * names.
 */
package com.ibm.notes.java.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.ui.progress.UIJob;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.BundleContext;

import com.ibm.csi.IActionService;

import example.WorkerAction;

/** Runs the plug-in on the real extension registry and job manager, without OSGi. */
public class ActionServiceImplTest {

	/**
	 * The third entry names java.util.ArrayList, which is not an Action;
	 * startRegistersServiceAndCachesOnlyActions expects it to be left out of the cache.
	 */
	private static final String CONTRIBUTION = "<plugin><extension point=\"com.ibm.notes.java.action\">" //$NON-NLS-1$
			+ "<action Action=\"example.UiAction\" RunOnMainThread=\"true\"/><action Action=\"example.WorkerAction\"/>" //$NON-NLS-1$
			+ "<action Action=\"java.util.ArrayList\"/></extension></plugin>"; //$NON-NLS-1$

	private static final List<Object[]> registered = new ArrayList<Object[]>();
	/**
	 * Job events can arrive on job threads while a test reads the list, hence a concurrent list.
	 */
	private static final List<Job> scheduled = new CopyOnWriteArrayList<Job>();
	private static IActionService service;

	@BeforeClass
	public static void start() throws Exception {
		Object key = new Object();
		// One key serves as both master and user token, and each addContribution call below must
		// pass it.
		IExtensionRegistry registry = RegistryFactory.createRegistry(null, key, key);
		// Makes RegistryFactory.getRegistry return this registry, so lookups during
		// Activator.start see these contributions.
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
		// Reads the plug-in's own plugin.xml from the working directory and contributes it under
		// the plug-in's id.
		registry.addContribution(new FileInputStream("plugin.xml"), ContributorFactorySimple.createContributor("com.ibm.notes.java.actions"), false, null, null, key); //$NON-NLS-1$ //$NON-NLS-2$
		registry.addContribution(new ByteArrayInputStream(CONTRIBUTION.getBytes()), ContributorFactorySimple.createContributor("example"), false, null, null, key); //$NON-NLS-1$
		// Every proxied method returns null. For registerService the tests read argument 0 as the
		// interface name and argument 1 as the service object.
		BundleContext context = (BundleContext) Proxy.newProxyInstance(BundleContext.class.getClassLoader(), new Class<?>[] { BundleContext.class },
				(proxy, method, args) -> {
					if ("registerService".equals(method.getName())) //$NON-NLS-1$
						registered.add(args);
					return null;
				});
		new Activator().start(context);
		// The first recorded registration is taken to be the action service.
		service = (IActionService) registered.get(0)[1];
		// Added after start, so the list only holds jobs that the tests schedule.
		Job.getJobManager().addJobChangeListener(new JobChangeAdapter() {
			public void scheduled(IJobChangeEvent event) {
				scheduled.add(event.getJob());
			}
		});
	}

	@Before
	public void clear() {
		scheduled.clear();
		WorkerAction.RAN.clear();
	}

	@Test
	public void startRegistersServiceAndCachesOnlyActions() {
		assertEquals(IActionService.class.getName(), registered.get(0)[0]);
		assertTrue(service instanceof ActionServiceImpl);
		assertEquals(new HashSet<String>(Arrays.asList("example.UiAction", "example.WorkerAction")), ActionExtensionsCache.ext_cache.keySet()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void workerActionRunsWithEventOrRun() throws Exception {
		service.runJavaAction("example.WorkerAction", new ArrayList<String>(Arrays.asList("a", "b"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// With strings, event.data is the list and prints as "[a, b]".
		assertEquals("WorkerAction runWithEvent [a, b] uiThread=false", WorkerAction.RAN.poll(10, TimeUnit.SECONDS)); //$NON-NLS-1$
		service.runJavaAction("example.WorkerAction", new ArrayList<String>()); //$NON-NLS-1$
		// An empty list leads to run(), so the data prints as null.
		assertEquals("WorkerAction run null uiThread=false", WorkerAction.RAN.poll(10, TimeUnit.SECONDS)); //$NON-NLS-1$
	}

	@Test
	public void nameInOtherCaseRunsOnFirstCall() throws Exception {
		// A name in another case still finds the action on the first call.
		service.runJavaAction("EXAMPLE.workerAction", new ArrayList<String>()); //$NON-NLS-1$
		assertEquals("WorkerAction run null uiThread=false", WorkerAction.RAN.poll(10, TimeUnit.SECONDS)); //$NON-NLS-1$
	}

	@Test
	public void mainThreadActionGoesToUIJobOnly() throws Exception {
		service.runJavaAction("example.UiAction", new ArrayList<String>()); //$NON-NLS-1$
		// Exactly one job, a UIJob, must be scheduled for the main-thread action.
		assertEquals(1, scheduled.size());
		assertTrue(scheduled.get(0) instanceof UIJob);
		scheduled.get(0).join();
		assertNull(WorkerAction.RAN.poll(1, TimeUnit.SECONDS));
	}

	@Test
	public void unknownNameSchedulesNothing() {
		service.runJavaAction("example.NoSuchAction", new ArrayList<String>(Arrays.asList("a"))); //$NON-NLS-1$ //$NON-NLS-2$
		// Checked right after the call, with no wait.
		assertTrue(scheduled.isEmpty());
	}
}
