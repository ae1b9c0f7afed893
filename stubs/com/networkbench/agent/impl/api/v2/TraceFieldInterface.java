/*
 * Stand-in for the networkbench (Tingyun) APM agent, which no registry serves: the marker
 * interface that instrumented classes implement. No tracing is done.
 */
package com.networkbench.agent.impl.api.v2;

public interface TraceFieldInterface {
}
