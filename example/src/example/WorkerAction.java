package example;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

/**
 * Example action contributed without RunOnMainThread: prints which method ran, event.data and
 * whether it ran on the UI thread.
 */
public class WorkerAction extends Action {

	/** One line for each run, read by Application and by the tests. */
	public static final BlockingQueue<String> RAN = new LinkedBlockingQueue<String>();

	public void run() {
		ran("run", null); //$NON-NLS-1$
	}

	public void runWithEvent(Event event) {
		ran("runWithEvent", event.data); //$NON-NLS-1$
	}

	private void ran(String method, Object data) {
		String line = new StringBuilder(getClass().getSimpleName()).append(' ').append(method).append(' ').append(data)
				.append(" uiThread=").append(Display.getCurrent() != null).toString(); //$NON-NLS-1$
		System.out.println(line);
		RAN.add(line);
	}
}
