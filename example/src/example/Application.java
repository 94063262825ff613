/*
 * Starts the workbench with no initial perspective and, once startup ends, runs each command-line
 * argument as an action through the IActionService taken from this bundle's context, on a separate
 * thread. Each argument is split at its first '=' into a name and comma-separated strings. After
 * each call the thread waits up to ten seconds for a line in WorkerAction.RAN, and counts a
 * timeout or an interrupt as missed. It then has the UI thread close the workbench, and start
 * returns the missed count once the display is disposed.
 */
package example;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import com.ibm.csi.IActionService;

/**
 * Example host: starts the workbench, then calls IActionService once for each argument,
 * NAME=s1,s2 or NAME; exits with the number of actions that did not run.
 */
public class Application implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		final String[] args = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
		final Display display = PlatformUI.createDisplay();
		// A one-element array lets the postStartup thread write the count that start reads after
		// the workbench closes.
		final int[] missed = { 0 };
		// Blocks until the workbench closes, which the worker thread requests when it is done.
		PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
			public String getInitialWindowPerspectiveId() {
				return null;
			}

			public void postStartup() {
				// the UI thread must stay free for the UI jobs
				new Thread(() -> {
					missed[0] = runActions(args);
					// The close is posted with asyncExec so that it runs on the UI thread.
					display.asyncExec(() -> PlatformUI.getWorkbench().close());
				}).start();
			}
		});
		display.dispose();
		return Integer.valueOf(missed[0]);
	}

	private static int runActions(String[] args) {
		BundleContext context = FrameworkUtil.getBundle(Application.class).getBundleContext();
		IActionService service = context.getService(context.getServiceReference(IActionService.class));
		int missed = 0;
		for (String arg : args) {
			// With limit 2, "A=x,y=z" gives the name "A" and the strings "x" and "y=z". A bare "A"
			// gives one part, so the list stays empty.
			String[] parts = arg.split("=", 2); //$NON-NLS-1$
			ArrayList<String> strings = new ArrayList<String>();
			if (parts.length > 1)
				strings.addAll(Arrays.asList(parts[1].split(","))); //$NON-NLS-1$
			service.runJavaAction(parts[0], strings);
			try {
				if (WorkerAction.RAN.poll(10, TimeUnit.SECONDS) == null) {
					System.out.println(arg + " did not run"); //$NON-NLS-1$
					missed++;
				}
			} catch (InterruptedException e) {
				missed++;
			}
		}
		return missed;
	}

	public void stop() {
	}
}
