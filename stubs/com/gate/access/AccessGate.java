// Stand-in for com.gate.access.AccessGate, which is not served: the gate answers closed. Nothing in
// the app opens it; only a test's own call may.
package com.gate.access;

public class AccessGate
{
    private static boolean open = false;

    public static boolean isOpen()
    {
        return open;
    }

    /** For tests only. */
    public static void setOpenForTest(boolean isOpen)
    {
        open = isOpen;
    }
}
