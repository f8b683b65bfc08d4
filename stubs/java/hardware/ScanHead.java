// Stand-in for the POS device's built-in scan head (a device, absent here): ManagerApp.scanner
// stays null, so DeviceFlags reports no scan head and nothing releases it.
package hardware;

public class ScanHead {
    /** Frees the scan module for another screen. */
    public void release() {
    }
}
