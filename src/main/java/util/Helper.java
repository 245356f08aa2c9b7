package util;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Call stack helpers that help find the source of a faulty call.
 *
 */
public class Helper
{
	private Helper()
	{
	}
	
	/**
	 * Names the method that called the method invoking this one.
	 * @return - class and method name, e.g. "MyGame.createEntities"
	 */
	public static String findCallingMethod()
	{
		// Frame 0 is this method and frame 1 the method that asks, so frame 2 made its call.
		return StackWalker.getInstance().walk(frames -> frames.skip(2).findFirst())
				.map(f -> f.getClassName() + "." + f.getMethodName()).orElse("unknown");
	}
	
	/**
	 * Checks that the current call stack holds the given chain of methods, e.g.
	 * "setView:onAddEntity": a setView call made, directly or through further calls, from onAddEntity.
	 * @param chain - method names separated by ':', innermost first
	 * @return true if every method of the chain is found, each called from the next
	 */
	public static boolean checkCallStackForSetView(String chain)
	{
		List<String> methods = StackWalker.getInstance()
				.walk(frames -> frames.map(StackWalker.StackFrame::getMethodName).collect(Collectors.toList()));
		int from = 0;
		for (String name : chain.split(":"))
		{
			int at = methods.subList(from, methods.size()).indexOf(name);
			if (at < 0) return false;
			from += at + 1;
		}
		return true;
	}
}
