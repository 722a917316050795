package standin;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.Properties;

import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.db.struct.FieldInfos;
import com.veldania.search.core.db.struct.FieldInfosUtil;

/**
 * Starts a stand-in server on free loopback ports and writes the SearchSystem.conf (or
 * PrismSystem.conf) that points the programs at it into the working folder.
 */
public class StandIn {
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
		Properties p = new Properties();
		p.setProperty("system.net.sock.ip", "127.0.0.1");
		p.setProperty("system.net.sock.query.port", String.valueOf(freePort()));
		p.setProperty("system.net.sock.index.port", String.valueOf(freePort()));
		p.setProperty("socket.timeout.second", "30");
		for (String kv : extra)
			p.setProperty(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
		FileOutputStream out = new FileOutputStream(new File(confName));
		p.store(out, "written by the test for the stand-in");
		out.close();
		FieldInfos infos = layout == null ? null : FieldInfosUtil.loadFromFile(layout);
		StandInServer s = new StandInServer(new Configuration(p), infos, mode);
		s.start();
		return s;
	}
}
