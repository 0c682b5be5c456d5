package standin;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in support: what the stand-ins of outside SDKs in stubs/ were told, one line a call,
 * "Class.method arg arg" (a Context shows as its class's simple name).
 */
public class Calls {
	public static final List<String> log = Collections.synchronizedList(new ArrayList<String>());

	public static void add(String call, Object... args) {
		StringBuilder line = new StringBuilder(call);
		for (Object arg : args) {
			line.append(' ').append(arg instanceof Context ? arg.getClass().getSimpleName() : String.valueOf(arg));
		}
		log.add(line.toString());
	}
}
