/*
 * Runs a simple in-memory map-reduce: all inputs go into one shared queue, mapTasks threads each
 * take items from it and add their mapper results to one shared output queue, and once every
 * thread has counted down the latch the reducer is applied to all collected output.
 */
package de.l3s.gossen.util;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleMRRunner
{
	private static final class MapperRunnable<MAPIN, MAPOUT> implements Runnable
	{
		private final Function<MAPIN, Collection<MAPOUT>> mapper;
		private final CountDownLatch finished;
		private final ConcurrentLinkedQueue<MAPIN> workQueue;
		private final ConcurrentLinkedQueue<MAPOUT> mapperOutput;
		private volatile boolean interrupted = false;

		private MapperRunnable(Function<MAPIN, Collection<MAPOUT>> mapper, CountDownLatch finished,
				ConcurrentLinkedQueue<MAPIN> workQueue, ConcurrentLinkedQueue<MAPOUT> mapperOutput)
		{
			this.mapper = mapper;
			this.finished = finished;
			this.workQueue = workQueue;
			this.mapperOutput = mapperOutput;
		}

		@Override
		public void run()
		{
			try
			{
				MAPIN input;
				// Each thread polls until the queue is empty; the interrupt flag is checked only
				// between items, so the current item still finishes.
				while (!interrupted && (input = workQueue.poll()) != null)
				{
					mapperOutput.addAll(mapper.apply(input));
				}
			}
			finally
			{
				// Counting down in finally lets await return even when a mapper throws, though
				// that exception ends only its own thread.
				finished.countDown();
			}

		}

		public void interrupt()
		{
			interrupted = true;
		}
	}

	private static Logger logger = LoggerFactory.getLogger(SimpleMRRunner.class);

	public static <MAPIN, MAPOUT, REDOUT> REDOUT runInParallel(int mapTasks, Provider<Function<MAPIN, Collection<MAPOUT>>> mapperProvider,
			Function<Collection<MAPOUT>, REDOUT> reducer, Collection<MAPIN> input)
	{

		ConcurrentLinkedQueue<MAPIN> workQueue = new ConcurrentLinkedQueue<MAPIN>(input);
		CountDownLatch finished = new CountDownLatch(mapTasks);
		ConcurrentLinkedQueue<MAPOUT> mapperOutput = new ConcurrentLinkedQueue<MAPOUT>();
		Collection<MapperRunnable<?, ?>> runnables = Lists.newArrayList();
		for (int i = 0; i < mapTasks; i++)
		{
			// Each thread gets its own mapper from the provider, so mappers are not shared across
			// threads.
			MapperRunnable<MAPIN, MAPOUT> runnable = new MapperRunnable<MAPIN, MAPOUT>(mapperProvider.get(), finished, workQueue, mapperOutput);
			runnables.add(runnable);
			new Thread(runnable, "mapper-" + i).start();
		}
		try
		{
			finished.await();
		}
		catch (InterruptedException e)
		{
			logger.info("Interrupted, stopping mapper threads");
			// After an interrupt the flag is restored and mappers are asked to stop, but the
			// reducer runs at once on whatever output is already there.
			Thread.currentThread().interrupt();
			for (MapperRunnable<?, ?> runnable : runnables)
				runnable.interrupt();
		}
		return reducer.apply(mapperOutput);
	}
}
