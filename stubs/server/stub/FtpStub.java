// Stand-in for the tip-off service's FTP server (Constant.ftp_host, files.example:21), for tests and the start:
// Apache FtpServer (org.apache.ftpserver:ftpserver-core) with the app's account, storing the videos in target/ftp.
package stub;

import java.io.File;
import java.net.InetAddress;
import java.util.Arrays;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class FtpStub {

	public static final File HOME = new File("target/ftp").getAbsoluteFile();
	private static FtpServer server;

	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			Object old = System.getProperties().get("stub.FtpStub");
			if (old instanceof Runnable) {
				((Runnable) old).run();// left by another Robolectric sandbox
			}
			HOME.mkdirs();
			for (File f : HOME.listFiles()) {
				f.delete();// a new server holds no files
			}
			FtpServerFactory factory = new FtpServerFactory();
			ListenerFactory listener = new ListenerFactory();
			listener.setServerAddress(InetAddress.getByName("files.example").getHostAddress());
			listener.setPort(21);
			factory.addListener("default", listener.createListener());
			BaseUser user = new BaseUser();
			user.setName("ttlapp");
			user.setPassword("ttlapp");
			user.setHomeDirectory(HOME.getPath());
			user.setAuthorities(Arrays.<Authority>asList(new WritePermission()));
			factory.getUserManager().save(user);
			server = factory.createServer();
			server.start();
			final FtpServer started = server;
			System.getProperties().put("stub.FtpStub", (Runnable) () -> started.stop());
		} catch (Exception e) {
			throw new IllegalStateException("ftp stand-in could not start", e);
		}
	}
}
