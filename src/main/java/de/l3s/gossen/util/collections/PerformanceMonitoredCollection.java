/*
 * Wraps a collection so that iterating it ticks an OpenNLP performance monitor once per element.
 * Every other operation is forwarded unchanged to the wrapped collection through Guava's
 * forwarding base. Instances come from create, which stores the given collection and monitor as
 * they are, so every iterator from one wrapper feeds the same monitor.
 */
package de.l3s.gossen.util.collections;

import com.google.common.collect.AbstractIterator;
import com.google.common.collect.ForwardingCollection;

import java.util.Collection;
import java.util.Iterator;

import opennlp.tools.cmdline.PerformanceMonitor;

/**
 * Wrapper for a java.util.Collection that add performance monitoring using the {@link PerformanceMonitoredCollection
 * Opennlp Monitor} functionality.
 * 
 * The performance is updated on every iteration. 
 * 
 * 
 * @param <T> type of the collection elements
 */
public class PerformanceMonitoredCollection<T> extends ForwardingCollection<T> {

	private final Collection<T> delegate;
	private final PerformanceMonitor monitor;

	public class PerformanceMonitoredIterator<U> extends AbstractIterator<U> {

		private final Iterator<U> iterator;

		public PerformanceMonitoredIterator(Iterator<U> iterator) {
			this.iterator = iterator;
		}

		@Override
		protected U computeNext() {
			// The counter is bumped before the wrapped next() runs, so an element whose retrieval
			// throws is still counted; exhaustion calls endOfData and counts nothing.
			if (iterator.hasNext()) {
				monitor.incrementCounter();
				return iterator.next();
			} else {
				endOfData();
				return null;
			}
		}

	}

	private PerformanceMonitoredCollection(Collection<T> delegate, PerformanceMonitor monitor) {
		this.delegate = delegate;
		this.monitor = monitor;
	}

	@Override
	protected Collection<T> delegate() {
		return delegate;
	}

	public static <T> PerformanceMonitoredCollection<T> create(Collection<T> delegate, PerformanceMonitor monitor) {
		return new PerformanceMonitoredCollection<T>(delegate, monitor);
	}

	@Override
	public Iterator<T> iterator() {
		return new PerformanceMonitoredIterator<T>(super.iterator());
	}

}
