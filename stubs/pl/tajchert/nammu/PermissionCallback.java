/* Stand-in for the Nammu permission library (not served by the reachable registries): its callback. */
package pl.tajchert.nammu;

public interface PermissionCallback {
    void permissionGranted();

    void permissionRefused();
}
