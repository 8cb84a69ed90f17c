/*
 * Checks Library's two queries against the LibraryServer that the rule starts. getData splits a
 * tab-separated answer into one string per line, and getById returns a single value. Pointed at a
 * port where nothing listens, both must answer with a message starting "Network problem" instead
 * of throwing, getData as a one-element array.
 */
package ncu.hcilab.ilc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	@Rule public LibraryStandIn library = new LibraryStandIn();

	@Test
	public void answersComeSplitIntoLinesOrAsOneNetworkProblem() throws IOException {
		String php = library.materialUrl() + DefaultSetting.DefaultLibraryPhpPath;
		assertArrayEquals(new String[] { "1\t國語", "2\t數學", "3\t生活" },
				Library.getData(php, "material=subject", "SelectList.php"));
		assertEquals("蘋果", Library.getById(php, "SelectById.php", "material=scene_prop&target=prop_name&value=1"));

		// A socket is opened only to learn a free port and is closed by try-with-resources, so
		// connections to that port are refused.
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		String nobody = "http://127.0.0.1:" + closedPort + DefaultSetting.DefaultLibraryPhpPath;
		String[] answer = Library.getData(nobody, "material=subject", "SelectList.php");
		assertEquals(1, answer.length);
		assertTrue(answer[0].startsWith("Network problem"));
		assertTrue(Library.getById(nobody, "SelectById.php", "material=scene_prop&target=prop_name&value=1")
				.startsWith("Network problem"));
	}
}
