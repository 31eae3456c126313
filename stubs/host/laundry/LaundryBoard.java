/*
 * Stand-in for the laundry's board, a device that can't be had here: an SSH server on a free
 * port of this machine that keeps each GPIO's level and answers the two commands the app sends.
 * It logs in user root with any password. Outputs come from stubs/outputs.txt, all off at start.
 */
package laundry;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.command.AbstractCommandSupport;
import org.apache.sshd.server.command.CommandFactory;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class LaundryBoard {
	/** Each GPIO's level, "0" or "1". */
	public final Map<String, String> levels = new ConcurrentHashMap<>();
	private final List<String[]> outputs;
	private final SshServer sshd = SshServer.setUpDefaultServer();

	public LaundryBoard() throws IOException {
		outputs = LaundryServer.outputs().stream().map(line -> line.split(";")).collect(Collectors.toList());
		for (String[] output : outputs)
			levels.put(output[2], output[4]); // off: level 0, or 1 where invert is 1
		sshd.setHost("127.0.0.1");
		sshd.setPort(0);
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		sshd.setPasswordAuthenticator((user, password, session) -> "root".equals(user));
		sshd.setCommandFactory((channel, command) -> new AbstractCommandSupport(command, null) {
			@Override
			public void run() {
				String answer = answer(CommandFactory.split(command));
				try {
					if (answer == null) {
						getErrorStream().write(("unknown command: " + command + "\n").getBytes(StandardCharsets.UTF_8));
						getErrorStream().flush();
						onExit(127);
						return;
					}
					getOutputStream().write(answer.getBytes(StandardCharsets.UTF_8));
					getOutputStream().flush();
					onExit(0);
				} catch (IOException e) {
					onExit(1, e.getMessage());
				}
			}
		});
		sshd.start();
	}

	public int port() {
		return sshd.getPort();
	}

	private String answer(List<String> words) {
		if (words.size() == 3 && words.get(0).equals("/www/cgi-bin/setgpio")) {
			levels.put(words.get(1), words.get(2));
			return "";
		}
		if (words.equals(List.of("/home/root/laundryOSWhoIsOn/laundryOSWhoISOn"))) // on: level differs from invert
			return outputs.stream().filter(output -> !output[4].equals(levels.get(output[2])))
					.map(output -> output[0]).collect(Collectors.joining(","));
		return null;
	}
}
