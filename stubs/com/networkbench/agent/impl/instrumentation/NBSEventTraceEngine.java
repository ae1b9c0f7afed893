/*
 * Stand-in for the networkbench (Tingyun) APM agent, which no registry serves: the event hooks
 * that instrumented code calls around clicks and lifecycle events. They record nothing.
 */
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

public class NBSEventTraceEngine {

    public static void onClickEventEnter(View view, Object listener) {
    }

    public static void onClickEventExit() {
    }

    public static void onItemClickEnter(View view, int position, Object listener) {
    }

    public static void onItemClickExit() {
    }

    public static void onPageSelectedEnter(int position, Object listener) {
    }

    public static void onPageSelectedExit() {
    }

    public static void onPostCreateEvent(String className) {
    }

    public static void onPostResumeEvent(String className) {
    }
}
