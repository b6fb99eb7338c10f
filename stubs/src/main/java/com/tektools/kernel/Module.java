/*
 * Stand-in for the agent kernel's module base class (the kernel cannot be had).
 * A Loader binds the module's context before it creates the module.
 */
package com.tektools.kernel;

import com.tektools.kernel.load.Loader;
import com.tektools.kernel.trap.TrapProvider;

public abstract class Module {
	private static Loader	s_Loader;
	private static String	s_Type;

	/** Called by the loader that creates a module of this type. */
	public static void bind(Loader loader, String type) {
		s_Loader = loader;
		s_Type = type;
	}

	public static Loader getLoader() {
		return s_Loader;
	}

	public static String getType() {
		return s_Type;
	}

	/** An option of the module's own configuration. */
	public static String getOption(String name) {
		return s_Loader.getLoadRecord(s_Type).getConfiguration().getOption(name);
	}

	public static TrapProvider getTrapProvider() {
		return s_Loader.getCore().m_TrapProvider;
	}

	public abstract void start() throws Exception;

	public abstract void stop() throws Exception;
}
