// Starts the chat server stand-in for tests: Debian's prosody with stubs/prosody/prosody.cfg.lua (XMPP domain
// "android", rooms on jingmen.cluster.openfire, accounts from ApiServer), on port 5222 of the address chat.example
// has. If something already answers there (started by .ci/run or by hand), that one is used.
package stub;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ChatServer {

	public static void start() {
		try {
			InetAddress address = InetAddress.getByName("chat.example");
			if (answers(address)) {
				return;
			}
			new File("target/prosody").mkdirs();
			ProcessBuilder pb = new ProcessBuilder("prosody", "--config", "stubs/prosody/prosody.cfg.lua");
			pb.environment().put("CHAT_ADDR", address.getHostAddress());
			pb.redirectErrorStream(true).redirectOutput(new File("target/prosody/prosody.out"));
			final Process p = pb.start();
			Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
			for (int i = 0; i < 100 && !answers(address); i++) {
				Thread.sleep(100);
			}
			if (!answers(address)) {
				throw new IllegalStateException("prosody did not start, see target/prosody/prosody.out");
			}
		} catch (Exception e) {
			throw new IllegalStateException("chat server stand-in", e);
		}
	}

	private static boolean answers(InetAddress address) {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress(address, 5222), 500);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
