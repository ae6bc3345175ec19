/*
 * Checks that the pooled broker hands out no more than its maximum number of connections when
 * requests arrive together. It starts one more thread than the maximum and releases them all at
 * once at a barrier. It expects exactly one request to fail with a database exception, while the
 * rest stay busy.
 */
package com.lanrodex.hl7toolkit.openvista.database.mumps.jumps;

import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseConnection;
import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * The pooled broker against the running Jumps server, with the settings in
 * config/jumps-connection.properties.
 */
public class JumpsServerPooledConnectionBrokerTest {

	@Test
	public void requestsAtTheSameTimeStopAtTheMaximum() throws Exception {
		final JumpsServerPooledConnectionBroker broker = JumpsServerPooledConnectionBroker.getInstance();
		// Starts from an empty pool so the busy count reflects only this test's requests.
		broker.closeAllConnections();
		int max = broker.getMaxConnections();
		// With max + 1 parties, no request starts until every thread has arrived.
		final CyclicBarrier start = new CyclicBarrier(max + 1);
		ExecutorService threads = Executors.newFixedThreadPool(max + 1);
		List<Future<OpenVistaDatabaseConnection>> requests = new ArrayList<Future<OpenVistaDatabaseConnection>>();
		for (int i = 0; i <= max; i++) {
			requests.add(threads.submit(() -> {
				start.await();
				return broker.getConnection();
			}));
		}
		int refused = 0;
		try {
			for (Future<OpenVistaDatabaseConnection> request : requests) {
				try {
					request.get();
				} catch (ExecutionException e) {
					Assert.assertTrue(e.getCause() instanceof OpenVistaDatabaseException, e.getCause().toString());
					refused++;
				}
			}
			// With max + 1 requests against a maximum of max, exactly one is refused; for example,
			// with max 5, six requests give five connections and one error.
			Assert.assertEquals(refused, 1);
			Assert.assertEquals(broker.getNumberOfBusyConnections(), max);
		} finally {
			threads.shutdown();
			// Releases every connection so later tests get a full pool.
			broker.closeAllConnections();
		}
	}
}
