/*
 * Looks the method up at run time by name and argument count among public methods, inherited ones
 * included.
 */
package wellario.mytask;

import java.lang.reflect.Method;

/**
 * Calls a public method of target by name with the given arguments when run; meant for
 * runOnUiThread. The arguments are passed as they are (an explicit Object[] is the argument list,
 * nulls included). Failures are ignored, since the target may be gone by then.
 */
public class UiTask implements Runnable {
	private Object target;
	private String method;
	private Object[] args;

	public UiTask(Object target, String method, Object... args) {
		this.target = target;
		this.method = method;
		this.args = args;
	}

	@Override
	public void run() {
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
				try {
					m.setAccessible(true);
					// A wrong argument type moves on to the next candidate with the same name. Any
					// other failure, including an exception thrown by the method, ends the search.
					m.invoke(target, args);
					return;
				} catch (IllegalArgumentException e) {
				} catch (Exception e) {
					return;
				}
			}
		}
	}
}
