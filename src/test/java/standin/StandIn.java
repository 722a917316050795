package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.ServerSocket;
import java.util.Map;
import java.util.Properties;

import cnm.hither.search.prism.PrismSystem;

import com.veldania.search.core.SearchSystem;

import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.db.struct.FieldInfos;
import com.veldania.search.core.db.struct.FieldInfosUtil;

/**
 * Starts a stand-in server on free loopback ports (new ones should a port be taken meanwhile) and
 * writes the SearchSystem.conf (or PrismSystem.conf) that points the programs at it into the
 * working folder.
 */
public class StandIn {
	/**
	 * The port is released before the server binds it, so another process may take it first; start
	 * retries for that case.
	 */
	static int freePort() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int p = s.getLocalPort();
		s.close();
		return p;
	}

	/**
	 * @param layout a searchlib.config file as develop.CreateConfig writes it, or null for no DB
	 * @param extra settings added to the conf, key=value
	 */
	public static StandInServer start(String confName, String layout, String mode, String... extra) throws Exception {
		FieldInfos infos = layout == null ? null : FieldInfosUtil.loadFromFile(layout);
		// Each try takes new ports and rewrites the conf. The BindException of the fifth try is
		// thrown.
		for (int tries = 1;; tries++) {
			Properties p = new Properties();
			p.setProperty("system.net.sock.ip", "127.0.0.1");
			p.setProperty("system.net.sock.query.port", String.valueOf(freePort()));
			p.setProperty("system.net.sock.index.port", String.valueOf(freePort()));
			p.setProperty("socket.timeout.second", "30");
			for (String kv : extra)
				p.setProperty(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
			// The conf is written before the server starts, because the programs read it from the
			// working folder.
			FileOutputStream out = new FileOutputStream(new File(confName));
			p.store(out, "written by the test for the stand-in");
			out.close();
			StandInServer s = new StandInServer(new Configuration(p), infos, mode);
			try {
				s.start();
				return s;
			} catch (BindException e) {
				s.stop();
				if (tries == 5)
					throw e;
			}
		}
	}

	public interface Job {
		void run() throws Exception;
	}

	/**
	 * What the job prints.
	 */
	public static String capture(Job job) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bo, true, "UTF-8"));
		try {
			job.run();
		} finally {
			System.setOut(old);
		}
		String r = bo.toString("UTF-8");
		// The captured text is also echoed to the real output, so it still shows in the test log.
		old.print(r);
		return r;
	}

	/**
	 * Drops the SearchSystem and PrismSystem instances that programs made with init, so the next
	 * program of the same test can init its own.
	 */
	public static void forgetSystems() throws Exception {
		for (Class<?> c : new Class<?>[] { SearchSystem.class, PrismSystem.class }) {
			// Both maps are private statics found by name, so renaming them makes getDeclaredField
			// throw NoSuchFieldException.
			Field f = c.getDeclaredField(c == SearchSystem.class ? "ssmap" : "psmap");
			f.setAccessible(true);
			((Map<?, ?>) f.get(null)).clear();
		}
	}
}
