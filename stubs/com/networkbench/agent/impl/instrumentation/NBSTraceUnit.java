/*
 * Stand-in for the networkbench (Tingyun) APM agent, which no registry serves: the trace unit
 * field type of instrumented classes. No tracing is done.
 */
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
