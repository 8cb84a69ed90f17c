// Stand-in for the PC program that shows a presentation steered by the tablet (the host program on
// the "Kinect" address of ConnectSetting). It is not that program: it listens on the port its
// setting gives and prints every line the tablet sends, so that a presentation can be followed.
//
//     java stubs/presentation-pc/src/ilc/stub/PresentationPC.java 8002
package ilc.stub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PresentationPC {
	private final ServerSocket serverSocket;
	private final List<String> lines = new ArrayList<>();

	private PresentationPC(int port) throws IOException {
		serverSocket = new ServerSocket(port);
		Thread acceptor = new Thread(this::acceptConnections, "presentation-pc");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** Listens on the given port; 0 picks a free one. */
	public static PresentationPC start(int port) throws IOException {
		return new PresentationPC(port);
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** Every line received so far, in order, from all connections. */
	public synchronized List<String> receivedLines() {
		return new ArrayList<>(lines);
	}

	public void stop() throws IOException {
		serverSocket.close();
	}

	private void acceptConnections() {
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				Thread reader = new Thread(() -> readLines(socket), "presentation-pc-reader");
				reader.setDaemon(true);
				reader.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void readLines(Socket socket) {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				System.out.println(line);
				synchronized (this) {
					lines.add(line);
				}
			}
		} catch (IOException e) {
			System.out.println("connection closed: " + e.getMessage());
		}
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8002;
		PresentationPC pc = start(port);
		System.out.println("Presentation PC stand-in listening on port " + pc.getPort());
		Thread.currentThread().join();
	}
}
