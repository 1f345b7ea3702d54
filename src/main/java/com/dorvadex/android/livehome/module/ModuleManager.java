/*
 * Thin static front to the DeviceScanner singleton, used to start module discovery and to restart
 * it from an empty list.
 */
package com.dorvadex.android.livehome.module;

import com.dorvadex.android.livehome.u.DeviceScanner;

/**
 * The Wi-Fi modules the binding screen can pick from: init starts the LAN discovery (if it is not
 * running yet), reset forgets the modules found before, so the list shows only those answering now.
 */
public class ModuleManager
{
	public static void init()
	{
		// Probes every 10000 ms; the interval is fixed by whichever call actually starts the
		// thread.
		DeviceScanner.getInstance().start(10000);
	}

	public static void reset()
	{
		// Empties the table and asks for a probe within 200 ms; if no scan thread runs, nothing
		// probes until init.
		DeviceScanner.restartScan();
	}
}
